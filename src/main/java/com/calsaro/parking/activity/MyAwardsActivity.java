/*
 * Fetches the user's prize list on a background thread and passes the outcome to a main-thread
 * Handler. The handler hides the loading spinner, stops the swipe-refresh indicator, and then
 * either shows a toast or swaps the new prizes into the list the adapter draws from. initView must
 * run before any fetch, because the handler uses the refresh layout, list and adapter that
 * initView creates.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.adapter.CommonListViewAdapter2;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.SignPrize;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyAwardsActivity extends Activity{

	private List<SignPrize> mList;
	private ListView mListView;
	private MyAdapter mAdapter;
	private Context mContext;
	private SwipeRefreshLayout mRefreshLayout;
	
	
	private static final int NETWORK_ERROR = 0;
	private static final int GET_AWARDS_FAILED=1;
	private static final int GET_AWARDS_SUCCESS=2;
	/**
	 * Created in a field initializer on the main thread, so handleMessage also runs there, which
	 * is what lets it touch views and the adapter's backing list.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(findViewById(R.id.pb_loading).getVisibility()==View.VISIBLE){
				findViewById(R.id.pb_loading).setVisibility(View.GONE);
			}
			mRefreshLayout.setRefreshing(false);
			switch(msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(mContext, "网络不给力");
				break;
			case GET_AWARDS_FAILED:
				// The object is null only when reading status or msg threw, since the failure
				// message is attached right after both are read; in that case a fixed text is
				// shown.
				CommonUtils.showToast(mContext, msg.obj != null ? ((MsgContentObject) msg.obj).getMsg() : "获取奖品失败");
				break;
			case GET_AWARDS_SUCCESS:
				// mList is the same list object the adapter holds, so it is emptied and refilled
				// in place before the adapter is told to redraw; each load replaces the rows
				// instead of appending to them.
				mList.clear();
				mList.addAll((List<SignPrize>)msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	class MyAdapter extends CommonListViewAdapter2<SignPrize>{

		protected MyAdapter(Context context, List<SignPrize> list, int resId) {
			super(context, list, resId);
		}

		@Override
		protected void setValueforItemView(ViewHolder holder, SignPrize item) {
			if(item.getSignActivityPrize().getPrizeContent()!=null){
			((TextView)holder.getItemView(R.id.tv_prize_name)).setText(item.getSignActivityPrize().getPrizeContent());
			}
			// Only the first picture URL is shown, with a placeholder drawable while Picasso loads
			// it; a null or empty URL list leaves the image view as it was.
			if(item.getSignActivityPrize().getPicUrlList()!=null && !item.getSignActivityPrize().getPicUrlList().isEmpty() && item.getSignActivityPrize().getPicUrlList().get(0)!=null){
			Picasso.with(mContext).load(item.getSignActivityPrize().getPicUrlList().get(0))
			.placeholder(R.drawable.default_parkinglot).into(((ImageView)holder.getItemView(R.id.iv_prize_header)));
			}
			if(item.getSignTimeStr()!=null)
			((TextView)holder.getItemView(R.id.tv_time)).setText(item.getSignTimeStr().split(" ")[1].split(":")[0]+":"+item.getSignTimeStr().split(" ")[1].split(":")[1]);
			if(item.getSignTimeStr()!=null)
			((TextView)holder.getItemView(R.id.tv_date)).setText(item.getSignTimeStr().split(" ")[0].replace('-', '.'));
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_awards);
		initView();
		getAwards(0, 15);
		// Showing the spinner after starting the thread still works, because the reply is queued
		// to this same main thread and cannot be handled before onCreate returns.
		findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
	}
	
	private void initView(){
		mContext=this;
		findViewById(R.id.view_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.srfl);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				mRefreshLayout.setRefreshing(true);
				getAwards(0, 15);
			}
		});
		mListView=(ListView)findViewById(R.id.lv_awards);
		mList=new ArrayList<SignPrize>();
		mAdapter=new MyAdapter(mContext,mList, R.layout.item_prize);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * The message starts as NETWORK_ERROR and keeps that value when no JSON comes back; a status
	 * of 200, compared without case, is the only success. The data field is parsed with a
	 * TypeToken so Gson knows the list's element type, and any exception while reading or parsing
	 * turns the message into GET_AWARDS_FAILED.
	 */
	private void getAwards(final Integer start,final Integer range){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=NETWORK_ERROR;
				JSONObject result=NetworkOperation.getPrize(start, range);
				if(result!=null){
					try{
						String status=result.getString("status");
						String msgstr=result.getString("msg");
						msg.what=GET_AWARDS_FAILED;
						msg.obj=new MsgContentObject(status, msgstr);
						if(status.equalsIgnoreCase("200")){
							Gson gson=new Gson();
							List<SignPrize> signTempList=gson.fromJson(result.getString("data"), new TypeToken<List<SignPrize>>(){}.getType());
							msg.obj=signTempList;
							msg.what=GET_AWARDS_SUCCESS;
						}
					}catch(Exception e){
						msg.what=GET_AWARDS_FAILED;
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(msg);				
			}
		}).start();
	}
}
