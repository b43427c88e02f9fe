/*
 * Shows the user's orders in two tabs: current (order type O) and history (any other type, here
 * C), each with its own list and its own count of rows fetched so far. getOrder fetches a page of
 * 10 on a background thread and posts it to mUIHandler, which replaces or extends the list named
 * in arg1 and uses the page size to decide whether the load-more footer stays. The orderType field
 * selects the tab, and switching tabs rebuilds the adapter around that tab's list. The adapter
 * calls back through OrderHandler for pay, cancel and verify, which look only in the current-order
 * list, and cancelling an unpaid order triggers a reload through the same handler.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calsaro.parking.adapter.OrderAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.handler.OrderHandler;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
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

public class MyorderActivity extends Activity implements View.OnClickListener,PullDownView.OnPullDownListener,AdapterView.OnItemClickListener,OrderHandler{

	/**
	 * Replaced whenever the tab changes, since each adapter is built for one list and one order
	 * type.
	 */
	private OrderAdapter adapter;
	private PullDownView mPullDownView;
	private  ListView listview;
	private String orderType="O";
	private List<OrderItem> curOrderList=new ArrayList<OrderItem>();
	private List<OrderItem> hisOrderList=new ArrayList<OrderItem>();
	/**
	 * These count the raw rows the server returned for each tab, including rows the filter in
	 * getOrder dropped. They give the start offset of the next page, so they can exceed the list
	 * sizes.
	 */
	private int curOrderCount=0;
	private int hisOrderCount=0;
	private Context context;
	private TextView[] tv_Indicator;
	private View[] view_Indicator;
	private ProgressDialog mProgressDialog=null;
	private static final int NETWORK_ERROR=0;
	private static final int LOAD_ORDERINFO_FAIL=1;
	private static final int LOAD_ORDERINFO_SUCCESS_MORE=2;
	private static final int LOAD_ORDERINFO_SUCCESS_REFRESH=3;
	private static final int DELETE_ORDER_REFRESH=4;
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler=new Handler(){

		@Override
		public void handleMessage(android.os.Message msg) {
			MsgContentObject msgObj;
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			mProgressDialog.cancel();
			switch(msg.what) {
		case NETWORK_ERROR:
			CommonUtils.showToast(context, "网络不给力");
			return;
		case LOAD_ORDERINFO_FAIL:
			msgObj=(MsgContentObject)msg.obj;
			CommonUtils.showToast(context, msgObj.getMsg());
			return;
		case DELETE_ORDER_REFRESH:
			msgObj=(MsgContentObject)msg.obj;
			CommonUtils.showToast(context, msgObj.getMsg());
			// After a cancellation the server's message is shown, and the first page of the
			// currently selected tab is fetched again as a refresh.
			getOrder(LOAD_ORDERINFO_SUCCESS_REFRESH, 0, 10, orderType);
			return;
		case LOAD_ORDERINFO_SUCCESS_REFRESH:
			// a refresh empties the list, then falls through to append the new page
			if(msg.arg1==0){
				curOrderList.clear();
				curOrderCount=0;
			}else{
				hisOrderList.clear();
				hisOrderCount=0;
			}
		// arg1 picks the tab (0 for current, 1 for history) and arg2 is the raw row count, which
		// is added to that tab's offset.
		case LOAD_ORDERINFO_SUCCESS_MORE:
			if(msg.arg1==0){
				curOrderList.addAll((List<OrderItem>)msg.obj);
				curOrderCount+=msg.arg2;
			}else{
				hisOrderList.addAll((List<OrderItem>)msg.obj);
				hisOrderCount+=msg.arg2;
			}
			adapter.notifyDataSetChanged();
			// A page shorter than 10 raw rows means the server has no more, so the footer is
			// hidden; a full page keeps the footer for the next onMore.
			if(msg.arg2<10)
			mPullDownView.setHideFooter();
			else{
				mPullDownView.setShowFooter();
				mPullDownView.notifyDidMore();
			}
			// Checked on the tab the reply belongs to, so an empty result warns even when rows
			// were fetched but all were filtered out.
			if((msg.arg1==0?curOrderList:hisOrderList).isEmpty()){
				CommonUtils.showToast(context, "暂无订单");
			}
			return;
		}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_myorders);
		context=this;
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false); 
		mProgressDialog.setCanceledOnTouchOutside(false); 
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.tv_header).setOnClickListener(this);
		view_Indicator=new View[2];
		tv_Indicator=new TextView[2];
		view_Indicator[0]=findViewById(R.id.view_curOrderIndicator);
		view_Indicator[1]=findViewById(R.id.view_historyOrderIndicator);
		tv_Indicator[0]=(TextView)findViewById(R.id.tv_curOrderIndicator);
		tv_Indicator[1]=(TextView)findViewById(R.id.tv_historyOrderIndicator);
		findViewById(R.id.view_curOrder).setOnClickListener(this);
		findViewById(R.id.view_historyOrder).setOnClickListener(this);
		adapter=new OrderAdapter(context, R.layout.item_myorder, curOrderList, this,orderType);
		mPullDownView=(PullDownView)findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);
		listview=mPullDownView.getListView();
		listview.setFooterDividersEnabled(false);
		listview.setOnItemClickListener(this);
		listview.setAdapter(adapter);
		listview.setSelector(R.drawable.selector_listview);
		mPullDownView.setShowFooter();
		mPullDownView.setShowHeader();
		// Loads the first page of current orders behind the modal dialog, which the handler closes
		// when the reply arrives.
		getOrder(LOAD_ORDERINFO_SUCCESS_REFRESH, 0, 10, orderType);
		mProgressDialog.show();
	}
	
	void getOrder(final int type,final int start,final int range,final String orderType){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=NETWORK_ERROR;
				// arg1 is fixed from the orderType argument when the request starts, so a reply
				// lands in the tab that asked for it even if the user has switched tabs in the
				// meantime.
				msg.arg1=orderType.equals("O")?0:1;
				JSONObject result=NetworkOperation.getMyOrders(orderType, start, range);
				if(result!=null){
					try{
						JSONArray orderJsonArray;
						String status=result.getString("status");
						String msgstr=result.getString("msg");
						msg.what=LOAD_ORDERINFO_FAIL;
						msg.obj=new MsgContentObject(status, msgstr);
						List<OrderItem> orderTempList=new ArrayList<OrderItem>();
						if(status.equalsIgnoreCase("Y")){
							
							if(orderType.equals("O"))
								orderJsonArray=result.getJSONArray("nowOrderList");
							else orderJsonArray=result.getJSONArray("historyOrderList");
							
							for(int i=0;i<orderJsonArray.length();i++){
								JSONObject OrderJson=orderJsonArray.getJSONObject(i);
								// optString returns an empty string both for a missing key and for
								// an empty value, so in either case the coordinate is set to the
								// string 0.0 before Gson reads the object.
								if(TextUtils.isEmpty(OrderJson.optString("parkLatitude"))){
									OrderJson.remove("parkLatitude");
									OrderJson.put("parkLatitude","0.0");
								}
								if(TextUtils.isEmpty(OrderJson.optString("parkLongitude"))){
									OrderJson.remove("parkLongitude");
									OrderJson.put("parkLongitude", "0.0");
								}
								Gson gson=new Gson();
								OrderItem item= gson.fromJson(OrderJson.toString(), OrderItem.class);
								// Only orders whose attr4 is NORMAL are kept; dropped rows still
								// count in arg2 below.
								if(item.attr4.equals("NORMAL"))
								orderTempList.add(item);
								 
							}
							// For example, a page of 10 rows with two not NORMAL gives a list of 8
							// but an arg2 of 10, so the offset moves by 10 and the footer stays.
							msg.arg2=orderJsonArray.length();
							msg.obj=orderTempList;
							msg.what=type;
						}
					}catch(JSONException e){
						// A JSON error before status and msg are stored reports a network error; a
						// JSON error after that reports a failure carrying the server's text.
						msg.what=msg.obj==null?NETWORK_ERROR:LOAD_ORDERINFO_FAIL;
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);				
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		getOrder(LOAD_ORDERINFO_SUCCESS_REFRESH, 0, 10, orderType);
	}

	@Override
	public void onMore() {
		// The next page starts at the active tab's raw row count, for example 20 after two full
		// pages.
		getOrder(LOAD_ORDERINFO_SUCCESS_MORE, orderType.equals("O")?curOrderCount:hisOrderCount, 10, orderType);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		view_Indicator[0].setVisibility(View.VISIBLE);
		view_Indicator[1].setVisibility(View.INVISIBLE);
		tv_Indicator[0].setTextColor(Color.parseColor("#454545"));
		tv_Indicator[1].setTextColor(Color.parseColor("#a6a6a6"));
		orderType="O";
		getOrder(LOAD_ORDERINFO_SUCCESS_REFRESH, 0, 10, orderType);
		adapter=new OrderAdapter(context, R.layout.item_myorder, curOrderList, this,orderType);
		listview.setAdapter(adapter);
		MobclickAgent.onResume(this);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.view_return:
			finish();
			break;
		case R.id.view_curOrder:
			view_Indicator[0].setVisibility(View.VISIBLE);
			view_Indicator[1].setVisibility(View.INVISIBLE);
			tv_Indicator[0].setTextColor(Color.parseColor("#454545"));
			tv_Indicator[1].setTextColor(Color.parseColor("#a6a6a6"));
			orderType="O";
			// The current tab fetches only when its list is empty, with the dialog shown;
			// otherwise it shows what was loaded before.
			if(curOrderList.size()==0){
				mProgressDialog.show();
			getOrder(LOAD_ORDERINFO_SUCCESS_REFRESH, 0, 10, orderType);
			}
			adapter=new OrderAdapter(context, R.layout.item_myorder, curOrderList, this,orderType);
			listview.setAdapter(adapter);
			break;
		case R.id.view_historyOrder:
			view_Indicator[1].setVisibility(View.VISIBLE);
			view_Indicator[0].setVisibility(View.INVISIBLE);
			tv_Indicator[0].setTextColor(Color.parseColor("#a6a6a6"));
			tv_Indicator[1].setTextColor(Color.parseColor("#454545"));
			orderType="C";
			// The history tab also fetches only when its list is empty, but without showing the
			// dialog.
			if(hisOrderList.size()==0)
			getOrder(LOAD_ORDERINFO_SUCCESS_REFRESH, 0, 10, orderType);
			adapter=new OrderAdapter(context, R.layout.item_myorder, hisOrderList, this,orderType);
			listview.setAdapter(adapter);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			OrderItem item=(OrderItem)adapter.getItem(position-1);
			Bundle bundle=new Bundle();
			Intent i;
			// Orders of category RT open the invoice details by requestId; all other orders open
			// the order details with the tab's type and the whole order as a Parcelable.
			if(item.orderCategory.equalsIgnoreCase("RT")){
				bundle.putString("id", item.requestId);
				i = new Intent(context, InvoiceDetailsActivity.class);
			}else{
			 i = new Intent(context, OrderDetailsActivity.class);
			bundle.putString("orderType", orderType);
			bundle.putParcelable("orderInfo", item);
			}
			i.putExtras(bundle);
			startActivity(i);
	}
	@Override
	public void orderPay(String id) {
		OrderItem order2pay=null;
		// Finds the order through List.indexOf, so it depends on OrderItem.equals matching an
		// instance built from the id alone; only current orders are searched, and an unknown id
		// does nothing.
		int index=curOrderList.indexOf(new OrderItem(id));
		if(index!=-1){
			order2pay=curOrderList.get(index);
		}
		if(order2pay!=null){
			Intent i = new Intent(context, PayOrderActivity.class);
			Bundle bundle=new Bundle();
			bundle.putParcelable("orderInfo", order2pay);
			i.putExtras(bundle);
			startActivity(i);
		}
	}

	 @Override
	protected void onPause() {
		 super.onPause();
		 MobclickAgent.onPause(this);
	}
	
	@Override
	public void orderCancel(final String id) {
		OrderItem order2Cancel=null;
		int index=curOrderList.indexOf(new OrderItem(id));
		if(index!=-1){
			order2Cancel=curOrderList.get(index);
		}
		if(order2Cancel!=null){
			// An unpaid order (ispay NP) is cancelled here directly through rebateOrder; any other
			// order is handed to the rebate screen along with its order id.
			if(order2Cancel.ispay.equals("NP")){
				final String orderId=id;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						JSONObject result=NetworkOperation.rebateOrder(MyInfoPersist.id, orderId, "");
						if(result==null)
							mUIHandler.sendEmptyMessage(NETWORK_ERROR);
						if(result!=null){
							try{
								String status=result.getString("status");
								String msgstr=result.getString("msg");
							// The reply is posted as DELETE_ORDER_REFRESH whatever the status, so
							// the server's message is always shown and the list is always
							// reloaded.
							Message msg=new Message();
							msg.what=DELETE_ORDER_REFRESH;
							msg.obj=new MsgContentObject(status, msgstr);
							mUIHandler.sendMessage(msg);
							}catch (JSONException e){
								e.printStackTrace();
								mUIHandler.sendEmptyMessage(NETWORK_ERROR);
							}
						}						
					}
				}).start();
			}else{
			Intent i=new Intent(context, RebateActivity.class);
			i.putExtra("orderId", id);
			startActivity(i);
			}
		}
	}
	@Override
	public void orderVerify(String id) {
		// Shows a fixed toast, then opens the verification screen with the park's phone, name and
		// address if the id is among the current orders.
		CommonUtils.showToast(context, "认证");
		int index=curOrderList.indexOf(new OrderItem(id));
		if(index!=-1){
			OrderItem orderItem=curOrderList.get(index);
			Intent i=new Intent(context, AuthActivity.class);
			i.putExtra("parkTelephone", orderItem.parkTelephone);
			i.putExtra("parkName", orderItem.parkName);
			i.putExtra("parkAddress", orderItem.parkAddress);
			startActivity(i);
		}
	}
}
