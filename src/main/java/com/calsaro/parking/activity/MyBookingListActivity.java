/*
 * Loads the member's booking records (MemberApply) in a single request of up to 100 entries and
 * shows them in a list inside a PullDownView, where pulling down reloads the same range. Results
 * travel from a background thread to a main-thread Handler that closes the progress dialog, ends
 * the pull refresh, and then shows a toast or replaces the list. initVar must run before initView,
 * because the adapter set on the list and the dialog used by the handler are made in initVar.
 * Tapping a row whose status is not INVALID opens that booking's detail screen.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.adapter.MyBookingListAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.MemberApply;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyBookingListActivity extends Activity{
	private Context mContext;
	private MyBookingListAdapter mAdapter;
	private ListView mListView;
	private List<MemberApply> mList;
	private PullDownView llMyBooking ;
	private ProgressDialog mProgressDialog=null;
	
	
	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_BOOKING_FAIL=1;
	private static final int FIRST_LOAD_BOOKING=2;
	/**
	 * Every message, whether success or failure, closes the dialog and ends the pull refresh, so
	 * neither is left spinning after a failed load.
	 */
	private Handler mHandler=new Handler(){

			public void handleMessage(android.os.Message msg) {
			mProgressDialog.dismiss();
			llMyBooking.RefreshComplete();
			switch(msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(mContext, "网络不给力");
				break;
			case LOAD_BOOKING_FAIL:
				// getBookings only sends LOAD_BOOKING_FAIL after attaching the MsgContentObject
				// built from status and msg, so this cast holds.
				MsgContentObject msgContentObject=(MsgContentObject)msg.obj;
				CommonUtils.showToast(mContext, msgContentObject.getMsg());
				break;
			case FIRST_LOAD_BOOKING:
				// The type passed to getBookings comes back as msg.what on success, so
				// FIRST_LOAD_BOOKING replaces the whole list rather than adding to it.
				List<MemberApply> temp=(List<MemberApply>)msg.obj;
				mList.clear();
				mList.addAll(temp);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybooking_list);
		initVar();
		initView();
		initEvent();
		getBookings(FIRST_LOAD_BOOKING, 0,100);
		mProgressDialog.show();
	}
	
	private void initVar(){
		mContext=this;
		mProgressDialog=new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false); 
		mProgressDialog.setCanceledOnTouchOutside(false); 
		mList=new ArrayList<MemberApply>();
		mAdapter=new MyBookingListAdapter(mContext, mList, R.layout.item_mybookinglist);
	}
	
	private void initView(){
		llMyBooking=(PullDownView)findViewById(R.id.ll_mybooking);
		llMyBooking.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			
			@Override
			public void onRefresh() {
				getBookings(FIRST_LOAD_BOOKING, 0,100);
			}
			
			@Override
			public void onMore() {
			}
		});
		// The footer stays hidden and onMore does nothing, so there is no paging beyond the first
		// 100 records.
		llMyBooking.setHideFooter();
		mListView=llMyBooking.getListView();
		mListView.setFooterDividersEnabled(false);
		mListView.setAdapter(mAdapter);
		// Rows are separated by a light grey divider 10 pixels high.
		mListView.setDivider(new ColorDrawable(Color.parseColor("#f7f7f7")));
		mListView.setDividerHeight(10);
	}
	
	private void initEvent(){
		findViewById(R.id.view_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is position minus one, which treats position 0 as a non-data
				// row. Putting the constant first means a null status counts as not INVALID, so
				// such rows still open.
				if(!("INVALID").equals(((MemberApply)mAdapter.getItem(position-1)).getStatus())){
				Intent intent=new Intent(mContext, WholeBookingActivity.class);
				intent.putExtra("type", "fromBookingList");
				// The item is sent as a Parcelable extra, so MemberApply must implement Parcelable
				// or this cast throws.
				intent.putExtra("apply", (Parcelable)mAdapter.getItem(position-1));
				startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Success requires status Y, compared without case, and the list is read from the
	 * memberApplyList field with a Gson TypeToken. An exception thrown before status and msg are
	 * stored reports a network error; one thrown after that reports LOAD_BOOKING_FAIL with the
	 * server's text.
	 */
	private void getBookings(final int type,final int start,final int range){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=NETWORK_ERROR;
				JSONObject result=NetworkOperation.getMyBookingList(start, range);
				if(result!=null){
					try{
						String status=result.getString("status");
						String msgstr=result.getString("msg");
						msg.what=LOAD_BOOKING_FAIL;
						msg.obj=new MsgContentObject(status, msgstr);
						if(status.equalsIgnoreCase("Y")){

							String parkJsons=result.getString("memberApplyList");
							
							Gson gson=new Gson();
							
							List<MemberApply> tempMembers=gson.fromJson(parkJsons, new TypeToken<List<MemberApply>>(){}.getType());
							msg.obj=tempMembers;
							msg.what=type;
						}
					}catch(Exception e){
						msg.what=msg.obj==null?NETWORK_ERROR:LOAD_BOOKING_FAIL;
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(msg);				
			}
		}).start();
	}
	
}
