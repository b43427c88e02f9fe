/*
 * Pages through a park's coupons, ten at a time, in a pull-down list. getCoupon fetches a page on
 * a worker thread and posts one Message. Its what says whether the page replaces the list
 * (refresh) or is appended (first load and "more"). mUIHandler then updates couponList, which
 * backs the adapter, and the footer that offers further pages. Tapping a row ends the screen with
 * that coupon's id and price.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsaro.parking.adapter.CouponAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.CouponItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the coupons for parkId. Picking one returns its id and price to the calling screen.
 */
public class CouponsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {
	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_COUPON_FAIL = 1;
	private static final int LOAD_COUPON_SUCCESS_MORE = 2;
	private static final int LOAD_COUPON_SUCCESS_REFRESH = 3;

	private Context context;
	private List<CouponItem> couponList;
	private CouponAdapter adapter;
	private PullDownView mPullDownView;
	private ListView listview;
	private String parkId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		context = this;
		// Sent with every page request and read by the worker threads, so it is set before the
		// first load.
		parkId=getIntent().getStringExtra("parkId");
		findViewById(R.id.view_return).setOnClickListener(this);
		couponList = new ArrayList<CouponItem>();
		adapter = new CouponAdapter(context, R.layout.item_coupon, couponList);
		mPullDownView = (PullDownView) findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);
		listview = mPullDownView.getListView();
		listview.setAdapter(adapter);
		listview.setSelector(R.drawable.selector_listview);
		listview.setOnItemClickListener(this);
		mPullDownView.setShowFooter();
		mPullDownView.setShowHeader();
		// The first page goes through the "more" path with start 0, which appends to the still
		// empty list.
		getCoupon(LOAD_COUPON_SUCCESS_MORE, 0, 10);
	}

	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both pull-down spinners are ended on every message, whichever load sent it and
			// whether or not it worked.
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			switch (msg.what) {
			// No break: a refresh clears the list, then falls through to append its page like a
			// "more" load.
			case LOAD_COUPON_SUCCESS_REFRESH:
				couponList.clear();
			case LOAD_COUPON_SUCCESS_MORE:
				couponList.addAll((List<CouponItem>) msg.obj);
				// Fewer than 10 items means no further page, so the footer is hidden. A full page
				// keeps the footer so onMore can fetch the next one.
				if (((List<CouponItem>) msg.obj).size() < 10) {
					mPullDownView.setHideFooter();
				} else {
					mPullDownView.setShowFooter();
					mPullDownView.notifyDidMore();
				}
				// A page with no items only adds this notice; on a refresh the list has already
				// been cleared.
				if (((List<CouponItem>) msg.obj).size() == 0) {
					CommonUtils.showToast(context, "暂无消息");
				}
				adapter.notifyDataSetChanged();
				break;
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			case LOAD_COUPON_FAIL:
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				CommonUtils.showToast(context, msgObj.getMsg());
				// Hiding the footer on failure stops further "more" loads. A network error leaves
				// the footer as it was.
				mPullDownView.setHideFooter();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.btn_Add:
			startActivity(new Intent(context, BindCarNumberActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent();
		// Rows are offset by one from couponList: position 1 is couponList.get(0).
		mIntent.putExtra("couponId", couponList.get(position-1).id);
		mIntent.putExtra("couponPrice", couponList.get(position-1).price);
		// -1 is Activity.RESULT_OK, which tells the caller the extras carry a chosen coupon.
		setResult(-1,mIntent);
		finish();
	}

	/**
	 * type is the Message.what posted on success, one of the two SUCCESS codes. start and range
	 * are passed through to getCouponList: the first load and refresh use 0 and 10, onMore uses
	 * the current list size and 10.
	 */
	void getCoupon(final int type, final int start, final int range) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getCouponList(start, range, parkId, "N");
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Failure is set before parsing, so any status other than Y (in any letter
						// case) posts LOAD_COUPON_FAIL with the server's msg.
						msg.what = LOAD_COUPON_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<CouponItem> couponTempList = new ArrayList<CouponItem>();
						if (status.equalsIgnoreCase("Y")) {
							JSONArray couponListJsonArray = result
									.getJSONArray("couponList");
							for (int i = 0; i < couponListJsonArray.length(); i++) {
								JSONObject couponJson = couponListJsonArray
										.getJSONObject(i);
								CouponItem item = new CouponItem();
								// Every field is required. One missing key throws and the whole
								// page is reported as LOAD_COUPON_FAIL.
								item.id = couponJson.getString("id");
								item.price = couponJson.getDouble("discountValue");
								item.startTime = couponJson.getString("crtTime");
								item.endTime = couponJson.getString("dateTo");
								couponTempList.add(item);
							}
							msg.obj = couponTempList;
							msg.what = type;
						}
					} catch (JSONException e) {
						// msg.obj is null only when status or msg could not be read, and that is
						// treated as a network error. A bad coupon entry found after that point
						// leaves LOAD_COUPON_FAIL with the server's msg.
						msg.what = msg.obj == null ? NETWORK_ERROR : LOAD_COUPON_FAIL;
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		// A refresh asks for the first ten again, and the handler replaces the list with them.
		getCoupon(LOAD_COUPON_SUCCESS_REFRESH, 0, 10);
	}

	@Override
	public void onMore() {
		// The next page starts after the items already shown, e.g. 10 loaded gives start 10.
		getCoupon(LOAD_COUPON_SUCCESS_MORE, couponList.size(), 10);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
