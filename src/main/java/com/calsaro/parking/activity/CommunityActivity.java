/*
 * Shows the user's community parking memberships in a pull-to-refresh list and sends per-item
 * actions on to other screens. getCommunity fetches a page on a worker thread, turns the reply
 * into a Message and posts it to mUIHandler. The handler updates communityList on the main thread
 * and notifies the adapter, which shares that list. The adapter calls back through the
 * CommunityHandler methods with an item id, and each method looks that id up in communityList
 * before starting a screen. Reloads happen on the first load in onCreate, on a pull-down, and on
 * return from the go-home screen.
 */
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

public class CommunityActivity extends Activity implements
		View.OnClickListener, PullDownView.OnPullDownListener,CommunityHandler {

	private Context context;
	private ListView listview;
	private CommunityAdapter adapter;
	/**
	 * Backing list shared with the adapter. It is changed only inside mUIHandler on the main
	 * thread, and each change is followed by notifyDataSetChanged.
	 */
	private List<CommunityItem> communityList;
	private OrderItem orderInfo;

	private PullDownView mPullDownView;

	/**
	 * Spinner for the first load. Every message that reaches mUIHandler dismisses it, whatever its
	 * code.
	 */
	private ProgressDialog mProgressDialog = null;
	private Button sendCoupon;
	/**
	 * 网络模块回应码
	 */
	private static final int NETWORK_ERROR = 0;// 网络错误

	private static final int LOAD_COMMUNITY_FAIL = 1;// 加载小区失败
	/**
	 * getCommunity reports success with the code it was given, so choosing MORE or REFRESH decides
	 * whether the handler appends to the list or replaces it.
	 */
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;// 加载更多
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;// 刷新
	private static final int RENEW_ORDER_FAILED = 4;// 重新续单失败
	private static final int RENEW_ORDER_SUCCESS = 5;// 重新续单成功

	private String intentType = "";

	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch so the pull-down header, the footer and the dialog are reset
			// for failures as well as successes.
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			mProgressDialog.dismiss();
			switch (msg.what) {
			case RENEW_ORDER_SUCCESS:// 重新续单成功
				CommunityActivity.this.finish();
				break;
			// No break here: a refresh clears the list and then falls into the append branch
			// below.
			case LOAD_PARKING_SUCCESS_REFRESH:
				communityList.clear();
			case LOAD_PARKING_SUCCESS_MORE:
				communityList.addAll((List<CommunityItem>) msg.obj);
				// Pages are requested 10 at a time, so a short page means there is nothing more to
				// load. For example, 7 items hide the footer, while exactly 10 keep it.
				if (((List<CommunityItem>) msg.obj).size() < 10) {
					mPullDownView.setHideFooter();
				}
				// An empty page still passes through the append branch, so after a refresh the
				// list ends up empty and this notice is shown.
				if (((List<CommunityItem>) msg.obj).size() == 0) {
					CommonUtils.showToast(context, "暂无包月产品");
				}
				adapter.notifyDataSetChanged();

				break;
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络不给力");
				break;
			case LOAD_COMMUNITY_FAIL:
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				// obj is null when the reply threw before status and msg could be read, so the
				// generic notice is used instead.
				CommonUtils.showToast(context, msgObj != null ? msgObj.getMsg() : "网络不给力");
				break;
			case RENEW_ORDER_FAILED:// 重新续单失败
				CommonUtils.showToast(context, ((MsgContentObject) msg.obj).getMsg());
				break;

			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		intentType = getIntent().getStringExtra("intentType");
		context = this;
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.tv_header).setOnClickListener(this);
		sendCoupon = (Button) findViewById(R.id.send_coupon);
		sendCoupon.setOnClickListener(this);

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		orderInfo = new OrderItem();
		communityList = new ArrayList<CommunityItem>();
		adapter = new CommunityAdapter(context, R.layout.item_community,
				communityList,this);
		mPullDownView = (PullDownView) findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);
		listview = mPullDownView.getListView();
		listview.setAdapter(adapter);
		listview.setSelector(R.drawable.selector_listview);

		findViewById(R.id.btn_go_monthly).setOnClickListener(this);
		

		// Starts with the footer hidden and the pull-down header shown, before the first page is
		// requested from offset 0 with 10 items.
		mPullDownView.setHideFooter();
		mPullDownView.setShowHeader();
		// The MORE code is used for the first page because the list is still empty, so appending
		// gives the same result as replacing.
		getCommunity(LOAD_PARKING_SUCCESS_MORE, 0, 10);
		// The dialog is shown after the thread starts and is dismissed by the handler when the
		// reply message arrives.
		mProgressDialog.show();
	}

	/**
	 * Fetches up to range items from offset start for MyInfoPersist.id and posts a single Message.
	 * The type argument becomes the message code when the request succeeds.
	 */
	private void getCommunity(final int type, final int start,
			final int range) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				Message msg = new Message();
				// Default outcome: if the request returns null, the message goes out as
				// NETWORK_ERROR with no obj.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getCommunity(MyInfoPersist.id, start,
						range);

				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");

						// Failure is set first, so a non-Y status or a later parse error reports
						// the server's status and msg.
						msg.what = LOAD_COMMUNITY_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);

						List<CommunityItem> communityTempList = new ArrayList<CommunityItem>();

						// Only a status of "Y", in any letter case, counts as success. The items
						// come from chargeMemberList, and Gson maps each entry.
						if (status.equalsIgnoreCase("Y")) {

							JSONArray communityJsonArray = result.getJSONArray("chargeMemberList");
							for (int i = 0; i < communityJsonArray.length(); i++) {
								JSONObject communityJson = communityJsonArray.getJSONObject(i);

								CommunityItem item = new Gson().fromJson(communityJson.toString().trim(),CommunityItem.class);
								
								communityTempList.add(item);
							}

							msg.obj = communityTempList;
							msg.what = type;
						}

					} catch (Exception e) {
						// If reading status or msg threw, obj is still null at this point, which
						// is why the handler checks for null.
						msg.what = LOAD_COMMUNITY_FAIL;
						e.printStackTrace();
					}
				}
				// One message is sent per request, so the dialog and the pull-down are reset on
				// failure too.
				mUIHandler.sendMessage(msg);

			}
		}).start();
	}

	@Override
	public void onRefresh() {
		// Reloads the first page. The REFRESH code makes the handler clear the list before adding
		// the new items.
		getCommunity(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
	}

	@Override
	public void onMore() {

	}

	private void renewOrder(final String parkName, final String parkAddress,
			final String parkId, final String plateNumber,
			final String productId, final String chargeMemberId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject json = NetworkOperation.createOrder(parkId,
						plateNumber, CommonUtils.nextMonthFirstDate(),
						"", "SP", productId, 0, "", 0.0, "WX",
						 chargeMemberId, "", "", "");

				if (json != null) {
					try {
						String status = json.getString("status");
						String message = json.getString("msg");

						msg.obj = new MsgContentObject(status, message);
						if (status.equalsIgnoreCase("Y")) {

							JSONObject OrderInfo = json
									.getJSONObject("chargeOrder");

							orderInfo = new Gson().fromJson(OrderInfo
									.toString(), OrderItem.class);
							orderInfo.parkName = parkName;
							orderInfo.parkAddress = parkAddress;
							Intent i = new Intent(context,
									OrderDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("orderType", "O");
							bundle.putParcelable("orderInfo", orderInfo);
							i.putExtras(bundle);
							startActivity(i);
							msg.what = RENEW_ORDER_SUCCESS;
						} else {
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
			// Tapping the title scrolls the list back to the first row.
			listview.setSelection(0);
			break;
		
		case R.id.send_coupon:
			Intent intent = new Intent(this,MyActivityActivity.class);
			startActivity(intent);
			break;
			
		case R.id.btn_go_monthly:
			Intent intent1 = new Intent(this,MonthlyParkActivity.class);
			startActivity(intent1);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * 友盟分析
		 */
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void PayRenewCommunity(String Id) {
		// Looks the item up through CommunityItem.equals, using a probe built from the id. A
		// result of -1 means the id is not in the current list, and nothing is opened.
		int index = communityList.indexOf(new CommunityItem(Id));
		if(index != -1){
			CommunityItem item = communityList.get(index);
			Intent intent = new Intent(this,RenewSelectActivity.class);
			intent.putExtra("community", item);
			startActivity(intent);
		}
	}

	@Override
	public void VisitorBookingCommunity(String Id) {
		// Uses the same id lookup as PayRenewCommunity. Only the item's park id is passed on.
		int index = communityList.indexOf(new CommunityItem(Id));
		if(index != -1){
			CommunityItem item = communityList.get(index);
			Intent i = new Intent(context,
					VisitorAndFriendActivity.class);
			i.putExtra("parkId", item.parkId);
			startActivity(i);
		}
	}

	@Override
	public void iWillGoHomeCommunity(String id) {
		int index = communityList.indexOf(new CommunityItem(id));
		if(index != -1){
			CommunityItem item = communityList.get(index);
			Intent i = new Intent(context,
					IWillGoHomeActivity.class);
			i.putExtra("parkId", item.parkId);
			i.putExtra("clientId",item.id);
			i.putExtra("plate",item.plate);
			// Request code 1 is matched in onActivityResult, which reloads the list when this
			// screen returns.
			startActivityForResult(i,1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded for request 1 whatever the result code, so a cancelled return also
		// refreshes it.
		switch (requestCode) {
		case 1:
			getCommunity(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
			break;
		}
	}

}
