/*
 * Lists the user's coupons in a pull-down list, ten per page. getCoupon fetches one page on a
 * background thread, parses the JSON into CouponItem objects and posts the outcome to mUIHandler.
 * On the UI thread the handler ends the pull-down loading states, then replaces or extends
 * couponList, which the adapter shares, and shows or hides the footer. onRefresh asks again from
 * offset 0, and onMore asks from the current list size.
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

public class Fragment_Coupons extends Fragment implements AdapterView.OnItemClickListener, PullDownView.OnPullDownListener{

	private Context context;
	
	private PullDownView mPullDownView;//下拉刷新控件
	private ListView listview;
	
	private List<CouponItem> couponList;//优惠券列表
	private CouponAdapter adapter;
	
	/**
	 * Message codes from getCoupon; the caller passes one of the two success codes in as type,
	 * which decides whether the page replaces or extends the list.
	 */
	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_COUPON_FAIL = 1;
	private static final int LOAD_COUPON_SUCCESS_MORE = 2;
	private static final int LOAD_COUPON_SUCCESS_REFRESH = 3;
	
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Both loading states end on every reply, whatever its outcome, so neither spinner is
			// left running.
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			case LOAD_COUPON_FAIL:
				MsgContentObject msgObj = (MsgContentObject)msg.obj;
				// obj is null when parsing threw before the server message was wrapped, so a toast
				// appears only when a message exists.
				if (msgObj != null) {
					CommonUtils.showToast(context, msgObj.getMsg());
				}
				mPullDownView.setHideFooter();
				break;
			case LOAD_COUPON_SUCCESS_REFRESH:
				// No break: a refresh clears the list and then falls through to append the new
				// page, as a load-more does.
				couponList.clear();
			case LOAD_COUPON_SUCCESS_MORE:
				couponList.addAll((List<CouponItem>) msg.obj);
				// A short page means the server has no more; e.g. 7 items hide the footer, while a
				// full 10 keeps load-more available.
				if (((List<CouponItem>) msg.obj).size() < 10) {
					mPullDownView.setHideFooter();
				} else {
					mPullDownView.setShowFooter();
					mPullDownView.notifyDidMore();
				}
				if (((List<CouponItem>) msg.obj).size() == 0) {
					CommonUtils.showToast(context, "暂无优惠券");
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_coupons, container,false);
		
		context = getActivity();
		
		couponList = new ArrayList<CouponItem>();
		adapter = new CouponAdapter(context, R.layout.item_coupon, couponList);
		
		mPullDownView = (PullDownView)v.findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);
		listview = mPullDownView.getListView();
		listview.setAdapter(adapter);
		// A transparent selector, so tapped rows show no highlight.
		listview.setSelector(new ColorDrawable(0));

		mPullDownView.setShowFooter();
		mPullDownView.setShowHeader();
		
		// The first page loads right away, using the append code into the freshly created empty
		// list.
		getCoupon(LOAD_COUPON_SUCCESS_MORE, 0, 10);
		
		return v;
	}	
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	void getCoupon(final int type, final int start, final int range){
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				// Starts as NETWORK_ERROR and keeps that code only when the request returns null;
				// a parsed status other than Y leaves LOAD_COUPON_FAIL with the server's status
				// and message.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getCouponList(start, range, null, "N");
				if(result != null){
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_COUPON_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<CouponItem> couponTempList = new ArrayList<CouponItem>();
						if(status.equalsIgnoreCase("Y")){
							JSONArray couponListJsonArray = result.getJSONArray("couponList");
							for(int i = 0; i < couponListJsonArray.length(); i++){
								JSONObject couponJson = couponListJsonArray.getJSONObject(i);
								CouponItem item = new CouponItem();
								item.id = couponJson.getString("id");
								item.price = couponJson.getDouble("discountValue");
								item.startTime = couponJson.getString("crtTime");
								item.endTime = couponJson.getString("dateTo");
								couponTempList.add(item);
								
							}
							// Only a Y status replaces the message object with the parsed page and
							// switches to the caller's success code.
							msg.obj = couponTempList;
							msg.what = type;
						}
					} catch (JSONException e) {
						msg.what = LOAD_COUPON_FAIL;
						e.printStackTrace();
					}					
				}
				mUIHandler.sendMessage(msg);
				
			}
			
		}).start();
		
	}
	
	@Override
	public void onRefresh() {
		getCoupon(LOAD_COUPON_SUCCESS_REFRESH,0, 10);
	}

	@Override
	public void onMore() {
		// The list size is the next offset; e.g. after two full pages, start is 20.
		getCoupon(LOAD_COUPON_SUCCESS_MORE,couponList.size(), 10);
	}
}
