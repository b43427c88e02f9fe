/*
 * Shows a paged list of coupons with pull-to-refresh and load-more. onCreateView wires the
 * pull-down list to an adapter over couponList and starts the first fetch, and onRefresh and
 * onMore start later ones, all through getCoupon. Each fetch runs NetworkOperation.getCouponList
 * on a new thread, turns the JSON into CouponItem objects and posts one Message to mUIHandler; its
 * what code selects the outcome. The handler runs on the thread that built the fragment and is the
 * only place couponList and the adapter change.
 */
package com.calsaro.parking.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsaro.parking.adapter.CouponAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.CouponItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsFragment extends Fragment implements AdapterView.OnItemClickListener, PullDownView.OnPullDownListener{
	
	/**
	 * Message what codes. getCoupon passes 2 or 3 through as its success code, so the handler
	 * knows whether to append to the list or replace it.
	 */
	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_COUPON_FAIL = 1;
	private static final int LOAD_COUPON_SUCCESS_MORE = 2;
	private static final int LOAD_COUPON_SUCCESS_REFRESH = 3;
	
	private Context context;
	private List<CouponItem> couponList;
	private ListView listview;
	private CouponAdapter adapter;
	private PullDownView mPullDownView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v  = inflater.inflate(R.layout.fragment_coupons, container, false);
		
		context = getActivity();
		couponList = new ArrayList<CouponItem>();
		adapter = new CouponAdapter(context, R.layout.item_coupon, couponList);
		
		mPullDownView = (PullDownView) v.findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);
		listview = mPullDownView.getListView();
		listview.setAdapter(adapter);
		// A ColorDrawable of 0 is fully transparent, so tapped rows show no highlight.
		listview.setSelector(new ColorDrawable(0));
		mPullDownView.setShowFooter();
		mPullDownView.setShowHeader();
		
		// The first load asks for up to 100 coupons from offset 0 and appends them to the empty
		// list. If 10 or more arrive, the footer stays and onMore continues from
		// couponList.size(), e.g. offset 37 after 37 items.
		getCoupon(LOAD_COUPON_SUCCESS_MORE,0,100);
		return v;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Both pull indicators are reset before the switch, so they stop on every outcome,
			// errors included.
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			switch (msg.what) {
			case NETWORK_ERROR: 
				CommonUtils.showToast(context, "网络异常");
				break;
			case LOAD_COUPON_FAIL:
				MsgContentObject msgObj = (MsgContentObject)msg.obj;
				CommonUtils.showToast(context, msgObj.getMsg());
				mPullDownView.setHideFooter();
				break;
			// There is no break here: a refresh empties the list and then runs the append code
			// below.
			case LOAD_COUPON_SUCCESS_REFRESH:
				couponList.clear();
			case LOAD_COUPON_SUCCESS_MORE:
				couponList.addAll((List<CouponItem>)msg.obj);
				// A page shorter than 10 items is taken as the last one and hides the footer. A
				// page of 10 or more keeps load-more available.
				if(((List<CouponItem>)msg.obj).size()<10){
					mPullDownView.setHideFooter();
					
				}else {
					mPullDownView.setShowFooter();
					mPullDownView.notifyDidMore();
				}
				if(((List<CouponItem>)msg.obj).size()==0)
					CommonUtils.showToast(context, "加载完成"); 
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	void getCoupon(final int type, final int start, final int range){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Stays NETWORK_ERROR when no response came back, or one lacking status or msg.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getCouponList(start, range, null, "N");
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_COUPON_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<CouponItem> couponTempList = new ArrayList<CouponItem>();
						// Only status Y, in any case, becomes a success. Any other status leaves
						// msg as a failure that carries the server's message.
						if (status.equalsIgnoreCase("Y")) {
							
							JSONArray couponListJsonArray = result.getJSONArray("couponList");
							for (int i = 0; i < couponListJsonArray.length(); i++) {
								JSONObject couponJson = couponListJsonArray.getJSONObject(i);
								CouponItem item = new CouponItem();
								item.id = couponJson.optString("id");
								item.parkIds = couponJson.optString("parkIds");
								item.content = couponJson.optString("content");
								// optString and optDouble return defaults instead of throwing when
								// a field is missing; for the price the default is NaN.
								item.price = couponJson.optDouble("discountValue");
								item.startTime = couponJson.optString("crtTime");
								item.endTime = couponJson.optString("dateTo");
								
								couponTempList.add(item);
							}
							
							msg.obj = couponTempList;
							msg.what = type;
						}
					} catch (JSONException e) {
						// This separates where parsing failed. If it failed before status and msg
						// were read, obj is still null and the result counts as a network error.
						// Otherwise the server's message is kept and shown as a failure.
						msg.what = msg.obj == null ? NETWORK_ERROR : LOAD_COUPON_FAIL;
						e.printStackTrace();
					}
				}

				mUIHandler.sendMessage(msg);
			}
		}).start();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}


	@Override
	public void onRefresh() {
		getCoupon(LOAD_COUPON_SUCCESS_REFRESH, 0, 10);
	}


	@Override
	public void onMore() {
		// The count already held is the next offset, e.g. 20 after two full pages, and 10 more are
		// requested.
		getCoupon(LOAD_COUPON_SUCCESS_MORE, couponList.size(), 10);
	}

}
