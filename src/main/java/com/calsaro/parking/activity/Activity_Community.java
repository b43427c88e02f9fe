package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.calsaro.parking.adapter.CommunityAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.handler.CommunityHandler;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.CommunityItem;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Community extends Activity implements View.OnClickListener,PullDownView.OnPullDownListener,CommunityHandler{
	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_COMMUNITY_FAIL = 1;
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;
	private static final int RENEW_ORDER_FAILED = 4;
	private static final int RENEW_ORDER_SUCCESS = 5;
	
	private Context context;
	private ProgressDialog mProgressDialog = null;
	/**
	 * This list is shared with the adapter. It is changed only inside mUIHandler on the main
	 * thread, and each change is followed by notifyDataSetChanged.
	 */
	private List<CommunityItem> communityList;
	private CommunityAdapter adapter;
	private PullDownView mPullDownView;
	private ListView listview;
	private OrderItem orderInfo;
	private Button sendCoupon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		context = this;
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.tv_header).setOnClickListener(this);
		sendCoupon=(Button) findViewById(R.id.send_coupon);
		sendCoupon.setOnClickListener(this);
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		orderInfo=new OrderItem();
		communityList = new ArrayList<CommunityItem>();
		adapter = new CommunityAdapter(context, R.layout.item_community,
				communityList,this);
		mPullDownView = (PullDownView) findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);
		listview = mPullDownView.getListView();
		listview.setAdapter(adapter);
		listview.setSelector(R.drawable.selector_listview);
		mPullDownView.setHideFooter();
		mPullDownView.setShowHeader();
		// The first page loads with the MORE code, which appends to the empty list, starting at 0
		// with 10 rows. The spinner shown next is closed by mUIHandler whatever the result.
		getCommunity(LOAD_PARKING_SUCCESS_MORE, 0, 10);
		mProgressDialog.show();
	}

	private void getCommunity(final int type, final int start, final int range) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// NETWORK_ERROR stays in place when the call returns null.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getCommunity(MyInfoPersist.id,
						start, range);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_COMMUNITY_FAIL;
						// Until the status turns out to be Y, the message carries the status and
						// text for the failure toast.
						msg.obj = new MsgContentObject(status, msgstr);
						List<CommunityItem> communityTempList = new ArrayList<CommunityItem>();
						if (status.equalsIgnoreCase("Y")) {
							JSONArray communityJsonArray = result.getJSONArray("chargeMemberList");
							// Gson converts each array element to a CommunityItem. Any parse error
							// lands in the catch below and becomes LOAD_COMMUNITY_FAIL.
							for (int i = 0; i < communityJsonArray.length(); i++) {
								JSONObject communityJson = communityJsonArray
										.getJSONObject(i);
								Gson gson = new Gson();
								CommunityItem item = gson.fromJson(communityJson
										.toString().trim(), CommunityItem.class);
								communityTempList.add(item);
							}
							msg.obj = communityTempList;
							// The caller's type decides whether the handler appends the rows or
							// replaces them.
							msg.what = type;
						}
					} catch (Exception e) {
						msg.what = LOAD_COMMUNITY_FAIL;
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both pull states are reset on every message, so the list does not stay in a loading
			// state after any result.
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			mProgressDialog.cancel();
			switch (msg.what) {
			case LOAD_PARKING_SUCCESS_REFRESH:
				// There is no break here: a refresh clears the rows and then falls through to the
				// append case below.
				communityList.clear();
			case LOAD_PARKING_SUCCESS_MORE:
				communityList.addAll((List<CommunityItem>) msg.obj);
				// A page shorter than the 10 rows requested hides the footer. For example, 7 rows
				// hide it, while 10 rows leave it unchanged.
				if (((List<CommunityItem>) msg.obj).size() < 10) {
					mPullDownView.setHideFooter();
				}
				if (((List<CommunityItem>) msg.obj).size() == 0) {
					CommonUtils.showToast(context, "暂无社区停车场");
				}
				adapter.notifyDataSetChanged();
				break;
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			case LOAD_COMMUNITY_FAIL:
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				CommonUtils.showToast(context, msgObj.getMsg());
				break;
			case RENEW_ORDER_FAILED:
				MsgContentObject msgObj1 = (MsgContentObject) msg.obj;
				CommonUtils.showToast(context, msgObj1.getMsg());
				break;
			case RENEW_ORDER_SUCCESS:
				finish();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		getCommunity(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
	}

	@Override
	public void onMore() {
	}
	
	
	
	
	
	/**
	 * Renews a membership as an order dated the first day of next month. It uses the row's attr4
	 * as the product id and its id as the charge member id, and the remaining arguments are
	 * literals.
	 */
	private void renewOrder(final String parkName,final String parkAddress,final String parkId,final String plateNumber,
			final String productId, final String chargeMemberId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.createOrder(parkId, plateNumber,
						MyInfoPersist.id, CommonUtils.nextMonthFirstDate(),"", "SP",
						productId, 0, "", 0.00, "WX", "APP", chargeMemberId, "", "", "");
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							JSONObject OrderInfo = result.getJSONObject("chargeOrder");
							orderInfo=new Gson().fromJson(OrderInfo.toString(),OrderItem.class);
							// parkName and parkAddress are overwritten with the row's values
							// before the order goes to the details screen as a Parcelable.
							orderInfo.parkName=parkName;
							orderInfo.parkAddress=parkAddress;
							Intent i = new Intent(context,Activity_OrderDetails.class);
							Bundle bundle=new Bundle();
							bundle.putString("orderType", "O");
							bundle.putParcelable("orderInfo", orderInfo);
							i.putExtras(bundle);
							startActivity(i);
							// The details screen is started first, and the handler then finishes
							// this one on RENEW_ORDER_SUCCESS.
							msg.what = RENEW_ORDER_SUCCESS;
						}else{
							msg.what = RENEW_ORDER_FAILED;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = RENEW_ORDER_FAILED;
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
		case R.id.tv_header:
			// Tapping the header jumps the list back to its first row.
			listview.setSelection(0);
			break;
		case R.id.send_coupon:
			Intent intent = new Intent(this, Activity_MyActivity.class);
			startActivity(intent);
			
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking is paired across onResume and onPause.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void PayRenewCommunity(String Id) {
		// Finds the row equal to a CommunityItem built from the id. If indexOf returns -1, no row
		// matched and the tap is ignored.
		int index =communityList.indexOf(new CommunityItem(Id));
		if(index!=-1){
			CommunityItem item =communityList.get(index);
			mProgressDialog.show();
			renewOrder(item.parkName, item.parkAddress, item.parkId, item.plate,item.attr4, item.id);
		}
	}

	@Override
	public void VisitorBookingCommunity(String Id) {
		int index =communityList.indexOf(new CommunityItem(Id));
		if(index!=-1){
			CommunityItem item =communityList.get(index);
			Intent i=new Intent(context,Activity_VisitorBooking.class);
		    i.putExtra("parkId",item.parkId);
			i.putExtra("parkName", item.parkName);
			i.putExtra("parkAddress",item.parkAddress);
			i.putExtra("unitPrice", item.price);
			startActivity(i);
		}
	}

	@Override
	public void iWillGoHomeCommunity(String id) {
		int index =communityList.indexOf(new CommunityItem(id));
		if(index!=-1){
			CommunityItem item =communityList.get(index);
			Intent i=new Intent(context,Activity_IWillGoHome.class);
			i.putExtra("parkId", item.parkId);
			i.putExtra("clientId",item.id);
			i.putExtra("plate",item.plate);
			// Request code 1 ties this screen's result back to onActivityResult.
			startActivityForResult(i, 1);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Any return from the go-home screen, whatever its result code, triggers a refresh of
			// the first 10 rows.
			getCommunity(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
			break;
		default:
			break;
		}
	}
}
