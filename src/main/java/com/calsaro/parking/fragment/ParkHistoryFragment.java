/*
 * Shows the user's parking records in a pull-to-refresh list and lets them archive a current
 * record or go on to pay for it. Loads run on worker threads that call NetworkOperation, turn the
 * JSON into ParkHistoryItem lists and post a Message to mUIHandler. The handler, on the thread
 * that built the fragment, updates historyList and the list footer. The message code also says
 * whether the list is replaced or appended to. The adapter calls back through
 * ParkingHistoryHandler for archiving and paying. An archive that succeeds triggers a fresh reload
 * from offset 0.
 */
package com.calsaro.parking.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.calsaro.parking.activity.DepartPayActivity;
import com.calsaro.parking.adapter.ParkHistoryAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.customwidget.PullDownView.OnPullDownListener;
import com.calsaro.parking.handler.ParkingHistoryHandler;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.ParkHistoryItem;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's pull-down and item listener and as the adapter's action callback, so every
 * list event comes back to this one object.
 */
public class ParkHistoryFragment extends Fragment implements OnClickListener,
		OnPullDownListener,OnItemClickListener,ParkingHistoryHandler {

	/**
	 * Shown during the first load and cancelled on every handler message, whether it reports
	 * success or failure.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Message codes for mUIHandler. The two LOAD_PARKING_SUCCESS values are also passed to
	 * getParkingHistory as the load type and come back unchanged as msg.what.
	 */
	private static final int NETWORK_ERROR=0;
	private static final int LOAD_PARKING_FAIL=1;
	private static final int LOAD_PARKING_SUCCESS_MORE=2;
	private static final int LOAD_PARKING_SUCCESS_REFRESH= 3;
	private static final int MOVE_PARKING_TOHISTORY_SUCCESS=4;
	private static final int MOVE_PARKING_TOHISTORY_FAIL=5;
	private List<ParkHistoryItem> historyList;
	private PullDownView mPullDownView;
	private ListView listview;
	private ParkHistoryAdapter adapter;
	private View mView;
	private Context context;
	private Dialog confirmDialog;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. Every worker result reaches the views through here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler()		
	{
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
		{

			// Ends any running pull-down or load-more and hides the spinner before dispatching. An
			// error therefore still leaves the list ready for another pull.
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			mProgressDialog.cancel();
			switch(msg.what)
			{
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			case LOAD_PARKING_FAIL:
			case MOVE_PARKING_TOHISTORY_FAIL:
				// msg.obj can be null when JSON parsing failed before the status and msg fields
				// were read, hence the check.
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				if (msgObj != null) CommonUtils.showToast(context, msgObj.getMsg());
				break;			
			// Deliberate fall-through: a refresh empties the list and then runs the same append
			// path as load-more.
			case LOAD_PARKING_SUCCESS_REFRESH:
				historyList.clear();
			case LOAD_PARKING_SUCCESS_MORE:
				historyList.addAll((List<ParkHistoryItem>)msg.obj);
				// Pages are requested 10 at a time. A page of 7 items means no more data, so the
				// footer is hidden. A page of exactly 10 keeps the footer so onMore can fire
				// again.
				if(((List<ParkHistoryItem>) msg.obj).size()<10)//10 count
				{
					mPullDownView.setHideFooter();
				}
				else
				{
					mPullDownView.setShowFooter();
					mPullDownView.notifyDidMore();
				}	
				// Checked after merging, so the toast appears only when the whole list is empty,
				// not just when one page is.
				if(historyList.isEmpty())
				{
					CommonUtils.showToast(context, "暂无停车记录");
				}
					
				adapter.notifyDataSetChanged();
				break;
				// After a record is archived, reloads the first page so the moved entry shows in
				// its new place.
				case MOVE_PARKING_TOHISTORY_SUCCESS:
					onRefresh();
					break;
			}
		}};

		@Override
		@Nullable
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container,
				@Nullable Bundle savedInstanceState) {
			// Builds all views, the adapter and the dialogs here. mUIHandler relies on
			// mPullDownView, adapter and mProgressDialog, so no load may start before these are
			// set.
			mView =  inflater.inflate(R.layout.fragment_parkhistory, container, false);
			context = getActivity();
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage("加载中...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			historyList=new ArrayList<ParkHistoryItem>();
			adapter=new ParkHistoryAdapter(context, R.layout.item_parkhistory, historyList,this);
			mPullDownView = (PullDownView) mView.findViewById(R.id.pullDownListview);
			mPullDownView.setOnPullDownListener(this);
			listview = mPullDownView.getListView();
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(this);
			listview.setSelector(R.drawable.selector_listview);	
			mPullDownView.setHideFooter();
			mPullDownView.setShowHeader();
			// Starts the first page (offset 0, count 10) in "all" mode. The spinner is shown right
			// after and the handler cancels it when the result arrives.
			getParkingHistory(LOAD_PARKING_SUCCESS_REFRESH,0,10);
			mProgressDialog.show();
			// One dialog instance is reused for every archive confirmation.
			confirmDialog = new AlertDialog.Builder(context).create();
			return mView;
		}
		
		/**
		 * The custom layout is set after show(), once the dialog's window exists. The button
		 * listeners are rebound on every call so each captures the current record id.
		 */
		private void showConfirmDialog(final String id){
			confirmDialog.show();
			confirmDialog.setCanceledOnTouchOutside(true);

			confirmDialog.getWindow().setContentView(R.layout.dialog_confirm_move2history);
			LayoutParams lp = confirmDialog.getWindow().getAttributes();	
			// Stretches the dialog to the full display width.
			lp.width =((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			confirmDialog.getWindow().setAttributes(lp);
			confirmDialog.getWindow().findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					moveHistory(id);
					confirmDialog.cancel();
				}
			});
			confirmDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDialog.cancel();
				}
			});
		}
		
		/**
		 * Defaults to NETWORK_ERROR, so a null response sends that code. A status of "Y", in any
		 * case, counts as success. Any other status is reported with the server message.
		 */
		private void moveHistory(final String chargeCostId) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = NETWORK_ERROR;
					JSONObject result = NetworkOperation.moveParkingRecord2History(MyInfoPersist.id,chargeCostId);
					if (result != null) {
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							msg.obj = new MsgContentObject(status, msgstr);
							if (status.equalsIgnoreCase("Y")) {
								msg.what = MOVE_PARKING_TOHISTORY_SUCCESS;
							}else {
								msg.what = MOVE_PARKING_TOHISTORY_FAIL;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A missing status or msg field leaves msg.obj null, which the handler
							// tolerates.
							msg.what = MOVE_PARKING_TOHISTORY_FAIL;
						}
					}
					mUIHandler.sendMessage(msg);
				}
			}).start();
		}
		
		
		/**
		 * type does two jobs: it picks the server scope ("history" for load-more, "all" otherwise)
		 * and becomes msg.what on success. For example, onMore with 23 items loaded asks for start
		 * 23, range 10, scope "history".
		 */
		private void getParkingHistory(final int type,final int start,final int range){
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = NETWORK_ERROR;
					JSONObject result = NetworkOperation
							.getParkingHistory(start,range,type==LOAD_PARKING_SUCCESS_MORE?"history":"all");
					if (result != null) {
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							// Set to failure before parsing, so a non-"Y" status is reported with
							// its message and never reaches the list code.
							msg.what = LOAD_PARKING_FAIL;
							msg.obj = new MsgContentObject(status, msgstr);
							// 判断成功还是失败
							List<ParkHistoryItem> parkHistoryTempList = new ArrayList<ParkHistoryItem>();
							// On success, current-parking entries are added first and history
							// entries after them, so ongoing records lead the page.
							if (status.equalsIgnoreCase("Y")) {
								//正在停车的停车记录
								JSONArray parkNowListJsonArray = result
										.getJSONArray("nowChargeCostList");
								for (int i = 0; i < parkNowListJsonArray.length(); i++) {
									JSONObject parkHistory = parkNowListJsonArray
											.getJSONObject(i);
									ParkHistoryItem item = new ParkHistoryItem();
									item.type = parkHistory.getString("costType");
									item.parkName = parkHistory.getString("parkName");
									item.parkAddress = parkHistory.getString("parkAddress");
									item.parkId = parkHistory.getString("parkId");
									item.inTime = parkHistory.getString("inTimeStr");
									item.outTime = parkHistory.getString("outTimeStr");
									
									item.plateNumber = parkHistory.getString("plate");
									item.chargeOrderId = parkHistory.getString("chargeOrderId");
									item.id = parkHistory.getString("id");
									item.isNowParkingHistory = true;
									item.isSync = parkHistory.getString("isSync");
									item.exitTime = parkHistory.getString("exitTime");
									item.isOnlinePay = parkHistory.getString("isOnlinePay");
									item.parkStatus = parkHistory.getString("parkStatus");
									item.costType = parkHistory.getString("costType");
									item.isComment = parkHistory.getString("isComment");
									
									// Order details are read only when the record has a charge
									// order id. Otherwise orderInfo keeps its default values.
									if(!TextUtils.isEmpty(item.chargeOrderId)){
										JSONObject chargeJsonObj = parkHistory.getJSONObject("chargeOrder");
										item.orderInfo.id = chargeJsonObj.getString("id");
										item.orderInfo.parkName = chargeJsonObj.getString("parkName");
										item.orderInfo.parkTelephone = chargeJsonObj.getString("parkTelephone");
										item.orderInfo.platenumber = chargeJsonObj.getString("platenumber");
										item.orderInfo.validfrom = chargeJsonObj.getString("validfrom");
										item.orderInfo.validto = chargeJsonObj.getString("validto");
										item.orderInfo.parkLatitude = chargeJsonObj.getDouble("parkLatitude");
										item.orderInfo.parkLongitude = chargeJsonObj.getDouble("parkLongitude");										
									}																		
									parkHistoryTempList.add(item);
								}
								
								JSONArray parkListJsonArray = result
										.getJSONArray("historyChargeCostList");
								for (int i = 0; i < parkListJsonArray.length(); i++) {
									JSONObject parkHistory = parkListJsonArray
											.getJSONObject(i);
									ParkHistoryItem item = new ParkHistoryItem();
									item.type = parkHistory.getString("costType");
									item.id = parkHistory.getString("id");
									item.parkName = parkHistory.getString("parkName");
									item.parkAddress = parkHistory.getString("parkAddress");
									item.parkId = parkHistory.getString("parkId");
									item.plateNumber = parkHistory.getString("plate");
									item.inTime = parkHistory.getString("inTimeStr");
									item.outTime = parkHistory.getString("outTimeStr");
									item.isNowParkingHistory = false;
									item.isSync = parkHistory.getString("isSync");
									item.exitTime = parkHistory.getString("exitTime");
									item.isOnlinePay = parkHistory.getString("isOnlinePay");
									item.parkStatus = parkHistory.getString("parkStatus");
									item.costType = parkHistory.getString("costType");
									item.isComment = parkHistory.getString("isComment");
									parkHistoryTempList.add(item);
								}
								// The list replaces the MsgContentObject and the code switches to
								// type only after both arrays have parsed. A missing key in any
								// entry drops the whole page as LOAD_PARKING_FAIL.
								msg.obj = parkHistoryTempList;								
								
								msg.what = type;
							}
						} catch (JSONException e) {
							msg.what = LOAD_PARKING_FAIL;
							e.printStackTrace();
						}
					}
					mUIHandler.sendMessage(msg);
				}
			}).start();
		}
		@Override
		public void onClick(View v) {
			v.getId();
		}
		
		@Override
		public void onRefresh() {
			// Pull-down always reloads from offset 0 and replaces the list.
			getParkingHistory(LOAD_PARKING_SUCCESS_REFRESH,0,10);
		}
		@Override
		public void onMore() {
			// Uses the current list size as the offset, so each load-more continues where the last
			// page ended.
			getParkingHistory(LOAD_PARKING_SUCCESS_MORE,historyList.size(),10);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter index is position minus one, so row 0 of the list is not treated as an
			// adapter item.
			if(((ParkHistoryItem)adapter.getItem(position - 1)).isNowParkingHistory && 
					TextUtils.isEmpty(((ParkHistoryItem)adapter.getItem(position - 1)).chargeOrderId)){
			}
		}		
		
		@Override
		public void onPause() {
		  super.onPause();
		  // Umeng analytics page-session tracking, paired with onResume.
		  MobclickAgent.onPause(context);
		}
		@Override
		public void onResume() {
		  super.onResume();
		  MobclickAgent.onResume(context);
		  // Reloads the first page on every resume, for example after coming back from
		  // DepartPayActivity.
		  getParkingHistory(LOAD_PARKING_SUCCESS_REFRESH,0,10);
		}
		@Override
		public void move2History(ParkHistoryItem item) {
			// The adapter's archive action goes through confirmation first; moveHistory runs only
			// if the user taps confirm.
			showConfirmDialog(item.id);
		}
		@Override
		public void departPay(ParkHistoryItem item) {
			// Passes the record's own id as chargeCostId, the same id moveHistory sends. picUrl is
			// always the fixed value "*".
			Intent i = new Intent(context, DepartPayActivity.class);
			i.putExtra("parkName", item.parkName);
			i.putExtra("parkAddress", item.parkAddress);
			i.putExtra("parkId",item.parkId);
			i.putExtra("picUrl","*");
			i.putExtra("inTime",item.inTime);
			i.putExtra("plateNumber", item.plateNumber);
			i.putExtra("chargeCostId",item.id);
			startActivity(i);
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The result code is not acted on; fresh data comes from the reload in onResume.
			switch(resultCode){
				default:
					break;
			}
		}
}
