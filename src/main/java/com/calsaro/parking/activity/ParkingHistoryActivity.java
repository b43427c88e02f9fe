/*
 * Shows the user's parking records in a pull-down list, fetching pages on background threads and
 * applying results on the UI thread through mUIHandler. getParkingHistory and moveHistory each
 * build a Message whose what code picks the handler branch and whose obj carries either a
 * MsgContentObject with the server status and message or the parsed item list. historyList is
 * shared by the adapter and the handler: a refresh clears it, a "more" load appends to it, and its
 * size is the offset for the next page. Moving a record first asks for confirmation and, on
 * success, reloads the first page.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsaro.parking.adapter.ParkHistoryAdapter;
import com.calsaro.parking.customwidget.PullDownView;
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

@SuppressLint("HandlerLeak")
public class ParkingHistoryActivity extends Activity implements
		View.OnClickListener, PullDownView.OnPullDownListener, AdapterView.OnItemClickListener,
		ParkingHistoryHandler {
	/**
	 * LOAD_PARKING_SUCCESS_MORE and LOAD_PARKING_SUCCESS_REFRESH also serve as the type argument
	 * of getParkingHistory, which copies it into msg.what on success so the handler knows whether
	 * to append or to replace.
	 */
	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_PARKING_FAIL = 1;
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;
	private static final int MOVE_PARKING_TOHISTORY_SUCCESS = 4;
	private static final int MOVE_PARKING_TOHISTORY_FAIL = 5;
	private Context context;
	private PullDownView mPullDownView;
	/**
	 * Shown only for the load started in onCreate, but cancelled by every message the handler
	 * receives.
	 */
	private ProgressDialog mProgressDialog = null;
	private ListView listview;
	private ParkHistoryAdapter adapter;
	/**
	 * Backing list handed to the adapter; it is changed only inside mUIHandler, so on the main
	 * thread.
	 */
	private List<ParkHistoryItem> historyList;
	/**
	 * Created once and reused for every confirmation; showConfirmDialog rebinds its buttons on
	 * each show.
	 */
	private Dialog confirmDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parkhistory);
		context = this;
		findViewById(R.id.view_return).setOnClickListener(this);
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		historyList = new ArrayList<ParkHistoryItem>();
		adapter = new ParkHistoryAdapter(context,
				R.layout.item_parkhistory, historyList, this);
		mPullDownView = (PullDownView) findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);
		listview = mPullDownView.getListView();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setSelector(R.drawable.selector_listview);
		// The footer stays hidden until a full page of 10 items arrives.
		mPullDownView.setHideFooter();
		mPullDownView.setShowHeader();
		// 3 equals LOAD_PARKING_SUCCESS_REFRESH, so this asks for the "all" scope from offset 0,
		// 10 items, and replaces the list.
		getParkingHistory(3, 0, 10);
		mProgressDialog.show();
		confirmDialog = new AlertDialog.Builder(this).create();
		
	}
	private void showConfirmDialog(final String id){
		confirmDialog.show();
		confirmDialog.setCanceledOnTouchOutside(true);
		// The window content is set after show() because an AlertDialog installs its own layout
		// when it is first shown, which would otherwise replace this one.
		confirmDialog.getWindow().setContentView(R.layout.dialog_confirm_move2history);
        WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width.
        lp.width =getWindowManager().getDefaultDisplay().getWidth();
        confirmDialog.getWindow().setAttributes(lp);
        // The listeners are set again on each call, so the confirm button captures the id of the
        // record that opened the dialog.
        confirmDialog.getWindow().findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// moveHistory only starts a thread, so the dialog closes at once; the result
				// arrives later through mUIHandler.
				moveHistory(id);
				confirmDialog.cancel();
			}
        });
        confirmDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				confirmDialog.cancel();
			}
        });
	}
	private void moveHistory(final String chargeCostId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Stays NETWORK_ERROR when the request returns null.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.moveParkingRecord2History(
						MyInfoPersist.id, chargeCostId);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// obj is set before the status check so the fail branch can show the
						// server's message.
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							msg.what = MOVE_PARKING_TOHISTORY_SUCCESS;
						} else {
							msg.what = MOVE_PARKING_TOHISTORY_FAIL;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// If getString threw, obj may still be null, which the handler checks
						// before showing a toast.
						msg.what = MOVE_PARKING_TOHISTORY_FAIL;
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * type picks both the request scope and the success code: onMore passes 2, giving "history"
	 * from the current list size; onRefresh, onCreate and onResume pass 3, giving "all" from 0.
	 */
	private void getParkingHistory(final int type, final int start,
			final int range) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getParkingHistory(start,
						range, type == LOAD_PARKING_SUCCESS_MORE ? "history"
								: "all");
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Once status and msg are read, any outcome other than a full parse with
						// status "Y" is reported as LOAD_PARKING_FAIL with the server message.
						msg.what = LOAD_PARKING_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<ParkHistoryItem> parkHistoryTempList = new ArrayList<ParkHistoryItem>();
						if (status.equalsIgnoreCase("Y")) {
							// Current records are parsed before historical ones, so they come
							// first in the page.
							JSONArray parkNowListJsonArray = result
									.getJSONArray("nowChargeCostList");
							for (int i = 0; i < parkNowListJsonArray.length(); i++) {
								JSONObject parkHistory = parkNowListJsonArray
										.getJSONObject(i);
								ParkHistoryItem item = new ParkHistoryItem();
								item.type = parkHistory.getString("costType");
								item.parkName = parkHistory
										.getString("parkName");
								item.parkAddress = parkHistory
										.getString("parkAddress");
								item.parkId = parkHistory.getString("parkId");
								item.inTime = parkHistory
										.getString("inTimeStr");
								item.outTime = parkHistory
										.getString("outTimeStr");
								item.plateNumber = parkHistory
										.getString("plate");
								item.chargeOrderId = parkHistory
										.getString("chargeOrderId");
								item.id = parkHistory.getString("id");
								item.isNowParkingHistory = true;
								item.isSync = parkHistory
										.getString("isSync");
								item.exitTime= parkHistory
										.getString("exitTime");
								item.isOnlinePay = parkHistory
										.getString("isOnlinePay");
								item.parkStatus = parkHistory
										.getString("parkStatus");
								item.costType = parkHistory.getString("costType");
								item.isComment = parkHistory.getString("isComment");
								// Order details are read only when chargeOrderId is non-empty; a
								// missing chargeOrder object then throws and fails the whole page.
								if (!TextUtils.isEmpty(item.chargeOrderId)) {
									JSONObject chargeJsonObj = parkHistory
											.getJSONObject("chargeOrder");
									item.orderInfo.id = chargeJsonObj
											.getString("id");
									item.orderInfo.parkName = chargeJsonObj
											.getString("parkName");
									item.orderInfo.parkTelephone = chargeJsonObj
											.getString("parkTelephone");
									item.orderInfo.platenumber = chargeJsonObj
											.getString("platenumber");
									item.orderInfo.validfrom = chargeJsonObj
											.getString("validfrom");
									item.orderInfo.validto = chargeJsonObj
											.getString("validto");
									item.orderInfo.parkLatitude = chargeJsonObj
											.getDouble("parkLatitude");
									item.orderInfo.parkLongitude = chargeJsonObj
											.getDouble("parkLongitude");
								}
								parkHistoryTempList.add(item);
							}
							// Historical records leave chargeOrderId and orderInfo unset.
							JSONArray parkListJsonArray = result
									.getJSONArray("historyChargeCostList");
							for (int i = 0; i < parkListJsonArray.length(); i++) {
								JSONObject parkHistory = parkListJsonArray
										.getJSONObject(i);
								ParkHistoryItem item = new ParkHistoryItem();
								item.type = parkHistory.getString("costType");
								item.id = parkHistory.getString("id");
								item.parkName = parkHistory
										.getString("parkName");
								item.parkAddress = parkHistory
										.getString("parkAddress");
								item.parkId = parkHistory.getString("parkId");
								item.plateNumber = parkHistory
										.getString("plate");
								item.inTime = parkHistory
										.getString("inTimeStr");
								item.outTime = parkHistory
										.getString("outTimeStr");
								item.isNowParkingHistory = false;
								item.isSync = parkHistory
										.getString("isSync");
								item.exitTime= parkHistory
										.getString("exitTime");
								item.isOnlinePay = parkHistory
										.getString("isOnlinePay");
								item.parkStatus = parkHistory
										.getString("parkStatus");
								item.costType = parkHistory.getString("costType");
								item.isComment = parkHistory.getString("isComment");
								parkHistoryTempList.add(item);
							}
							// Replaces the MsgContentObject with the item list; with type 3 the
							// handler replaces the list, with 2 it appends.
							msg.obj = parkHistoryTempList;
							msg.what = type;
						}
					} catch (JSONException e) {
						// Any missing key or wrong value type discards the whole page, not just
						// the one item.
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
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there even though the messages are sent
	 * from worker threads. Every message first ends the pull-down and "more" states and cancels
	 * the spinner, whatever the outcome.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			mProgressDialog.cancel();
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			case LOAD_PARKING_FAIL:
			case MOVE_PARKING_TOHISTORY_FAIL:
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				if (msgObj != null) {
					CommonUtils.showToast(context, msgObj.getMsg());
				}
				break;
			case LOAD_PARKING_SUCCESS_REFRESH:
				// A refresh replaces the whole list, while a "more" load only appends.
				historyList.clear();
				// falls through to append the freshly loaded items
			case LOAD_PARKING_SUCCESS_MORE:
				historyList.addAll((List<ParkHistoryItem>) msg.obj);
				// A page shorter than the requested 10 is taken as the last one: 7 items hide the
				// footer, while 10 show it so the user can load more.
				if (((List<ParkHistoryItem>) msg.obj).size() < 10) {
					mPullDownView.setHideFooter();
				} else {
					mPullDownView.setShowFooter();
					mPullDownView.notifyDidMore();
				}
				// Checked after appending, so the toast appears only when the combined list is
				// empty, not when a "more" page returns nothing.
				if (historyList.isEmpty()) {
					CommonUtils.showToast(context, "暂无停车记录");
				}
				adapter.notifyDataSetChanged();
				break;
			case MOVE_PARKING_TOHISTORY_SUCCESS:
				// Reloads the first page so the moved record appears in its new state.
				ParkingHistoryActivity.this.onRefresh();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		getParkingHistory(3, 0, 10);
	}

	@Override
	public void onMore() {
		// The offset is the count already loaded; with 10 items shown, the next request starts at
		// 10.
		getParkingHistory(LOAD_PARKING_SUCCESS_MORE, historyList.size(), 10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is the clicked list position minus one.
		if (((ParkHistoryItem) adapter.getItem(position - 1)).isNowParkingHistory
				&& TextUtils.isEmpty(((ParkHistoryItem) adapter
						.getItem(position - 1)).chargeOrderId)) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so that Umeng analytics can track the visible period
		// of this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads the first page on each resume; on first launch onCreate and onResume each start
		// a load.
		getParkingHistory(3, 0, 10);
	}

	@Override
	public void move2History(ParkHistoryItem item) {
		// Called by the adapter; the record's id is later sent as the chargeCostId of the move
		// request.
		showConfirmDialog(item.id);
	}

	@Override
	public void departPay(ParkHistoryItem item) {
		// Opens the payment screen with the record's details; the record id is passed as
		// chargeCostId.
		Intent i = new Intent(context, DepartPayActivity.class);
		i.putExtra("parkName", item.parkName);
		i.putExtra("parkAddress", item.parkAddress);
		i.putExtra("parkId", item.parkId);
		i.putExtra("picUrl", "*");
		i.putExtra("inTime", item.inTime);
		i.putExtra("plateNumber", item.plateNumber);
		i.putExtra("chargeCostId", item.id);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result code returns without any action.
		switch (resultCode) {
		default:
			return;
		}
	}
}
