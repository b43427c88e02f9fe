/*
 * Lists charge orders loaded from the server so the user can pick which to invoice, keeping a
 * running count and sum of the picked fees. getInvoice fetches the list on a background thread and
 * posts the outcome to handler, which replaces the list on refresh and resets the selection. Taps
 * on rows and the select-all checkbox update each item's checked flag, numChecked and numMoney.
 * The next button is clickable only while numMoney is at least 200. Next passes the total and the
 * ids of the checked orders to Activity_InvoiceInfo.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.adapter.InvoiceAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.InvoiceItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Invoice extends Activity implements View.OnClickListener,
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_PARKING_FAIL = 1; // 请求停车场错误

	private static final int LOAD_PARKING_SUCCESS_MORE = 2;
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;

	private ProgressDialog mProgressDialog = null; // 加载进度等待
	private PullDownView mPullDownView;
	private ListView mListView;

	private InvoiceAdapter adapter;
	private List<InvoiceItem> invoiceList;
	private TextView quanxuan_text, orderCount, sumMoney;
	private CheckBox all_select;
	private Button btn_invoice_history,next;
	/**
	 * Sum of the fees of the checked items, with their count below. Both are shown in orderCount
	 * and sumMoney and must be kept in step with the items' flags.
	 */
	private double numMoney;
	private int numChecked;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice);
		context = this;

		findViewById(R.id.view_invoice_history).setOnClickListener(this);
		findViewById(R.id.view_return).setOnClickListener(this);
		quanxuan_text = (TextView) findViewById(R.id.quanxuan_text);
		quanxuan_text.setOnClickListener(this);
		all_select = (CheckBox) findViewById(R.id.cb_all_select);
		all_select.setOnCheckedChangeListener(this);
		orderCount = (TextView) findViewById(R.id.order_count);
		sumMoney = (TextView) findViewById(R.id.sum_money);
		orderCount.setText(Html.fromHtml("<font color=\"#ffc53c\">0</font>笔订单"));
		sumMoney.setText(Html.fromHtml("共<font color=\"#ffc53c\">0.0</font>元"));

		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		// Next starts disabled and grey because no order is selected yet.
		next.setClickable(false);
		next.setBackgroundResource(R.drawable.bg_roundcorner_lightgray);

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

		invoiceList = new ArrayList<InvoiceItem>();
		adapter = new InvoiceAdapter(context, R.layout.item_invoice_listview, invoiceList);
		mPullDownView = (PullDownView) findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);
		mListView.setSelector(R.drawable.selector_listview);

		mPullDownView.setShowHeader();
		getInvoice(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
		mProgressDialog.show();
	}

	// 更新ui
	private Handler handler = new Handler() {
		// Every message first ends the pull-down refresh and load-more indicators and cancels the
		// progress dialog, whatever the outcome, so a failed load never leaves the spinner up.
		public void handleMessage(Message msg) {
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			mProgressDialog.cancel();

			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			case LOAD_PARKING_FAIL:
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				// msg.obj is null when the status or msg field could not be read, since getInvoice
				// only sets it after reading both.
				if (msgObj != null) {
					CommonUtils.showToast(context, msgObj.getMsg());
				}
				mPullDownView.setHideFooter();
				break;
			case LOAD_PARKING_SUCCESS_REFRESH:
				// Unchecking select-all here may fire onCheckedChanged on the old list first. The
				// counters and button are then reset explicitly because the list is being replaced
				// by items whose flags are all false.
				all_select.setChecked(false);
				numChecked=0;
				numMoney=0.00;
				next.setClickable(false);
				next.setBackgroundResource(R.drawable.bg_roundcorner_lightgray);
				orderCount.setText(Html.fromHtml("<font color=\"#ffc53c\">"+numChecked+"</font>笔订单"));
				sumMoney.setText(Html.fromHtml("共<font color=\"#ffc53c\">"+numMoney+"</font>元"));
				invoiceList.clear();
				invoiceList.addAll((List<InvoiceItem>) msg.obj);
				adapter.notifyDataSetChanged();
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
		case R.id.view_invoice_history: {
			Intent i = new Intent(this,Activity_InvoiceHistory.class);
			startActivity(i);
			break;
		}
		case R.id.quanxuan_text:
			if (all_select.isChecked()) {
				all_select.setChecked(false);
			} else {
				all_select.setChecked(true);
			}
			break;
		case R.id.next:
			// Collects the ids of the checked orders in list order; the money extra is numMoney as
			// text, for example 210.0.
			ArrayList<String> orderList = new ArrayList<String>();
			for(int i=0;i<invoiceList.size();i++){
				if(invoiceList.get(i).isChecked()){
					orderList.add(invoiceList.get(i).getId());
				}
			}
			Intent intent = new Intent(this, Activity_InvoiceInfo.class);
			intent.putExtra("money",String.valueOf(numMoney));
			intent.putStringArrayListExtra("orderId", orderList);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onRefresh() {
		getInvoice(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
	}

	@Override
	public void onMore() {
		getInvoice(LOAD_PARKING_SUCCESS_MORE, invoiceList.size(), 10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox box = (CheckBox) view.findViewById(R.id.selector);
		// Row positions are one ahead of invoiceList indexes, so position 1 is item 0. A tap flips
		// the item's flag and adds or removes its fee: checking fees 120 and 90 gives numMoney 210
		// and enables next.
		if(invoiceList.get(position - 1).isChecked()){
			invoiceList.get(position - 1).setChecked(false);
			numMoney-=Double.valueOf(invoiceList.get(position - 1).getFee());
			numChecked--;
		} else if(!invoiceList.get(position - 1).isChecked()){
			invoiceList.get(position - 1).setChecked(true);
			numMoney+=Double.valueOf(invoiceList.get(position - 1).getFee());
			numChecked++;
		}
		adapter.notifyDataSetChanged();
		
		// Setting select-all fires onCheckedChanged only when its state changes, and that listener
		// recounts numChecked and numMoney from the flags. When the state does not change, the
		// increments above stand.
		if(numChecked == invoiceList.size()){
			all_select.setChecked(true);
		} else {
			all_select.setChecked(false);
		}
		
		// 200 is the lowest total at which next becomes clickable.
		if(numMoney<200.0){
			next.setClickable(false);
			next.setBackgroundResource(R.drawable.bg_roundcorner_lightgray);
		} else {
			next.setClickable(true);
			next.setBackgroundResource(R.drawable.bg_roundcorner_orange_normal);
		}
			
		orderCount.setText(Html.fromHtml("<font color=\"#ffc53c\">"+numChecked+"</font>笔订单"));
		sumMoney.setText(Html.fromHtml("共<font color=\"#ffc53c\">"+numMoney+"</font>元"));
	}

	private void getInvoice(final int type, final int start, final int range) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// what starts as NETWORK_ERROR and stays so only when no response arrives. Once a
				// response exists it becomes LOAD_PARKING_FAIL unless the status is Y, in which
				// case it takes the requested type.
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result;
				result = NetworkOperation.getInvoice();

				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_PARKING_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);

						List<InvoiceItem> invoiceTempList = new ArrayList<InvoiceItem>();
						if (status.equalsIgnoreCase("Y")) {
							String invoice = result.getString("chargeOrderList");
							Gson gson = new Gson();
							invoiceTempList = gson.fromJson(invoice,new TypeToken<List<InvoiceItem>>() {}.getType());
							// Every loaded item starts unchecked, matching the reset counters in
							// the refresh case.
							for(int i=0;i<invoiceTempList.size();i++){
								invoiceTempList.get(i).setChecked(false);
							}
							msg.obj = invoiceTempList;
							msg.what = type;
						}
					} catch (JSONException e) {
						msg.what = LOAD_PARKING_FAIL;
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_all_select:
			if(buttonView.isChecked()){
				for(int i=0;i<invoiceList.size();i++){
					invoiceList.get(i).setChecked(true);
				}
				numChecked=invoiceList.size();
			} else {
				// Unchecking clears every item only when all were checked, that is when the user
				// unchecked the box itself. When a row tap dropped numChecked below the list size
				// before unchecking the box, the other selections are kept.
				if(numChecked==invoiceList.size()){
					for(int i=0;i<invoiceList.size();i++){
						invoiceList.get(i).setChecked(false);
						numMoney=0.00;
					}
				}	
			}
			adapter.notifyDataSetChanged();
			// Totals are rebuilt from the flags rather than adjusted, so they stay correct
			// whichever path changed the flags.
			numChecked=0;
			numMoney=0.00;
			for(int i=0;i<invoiceList.size();i++){
				if(invoiceList.get(i).isChecked()){
					numChecked++;
					numMoney+=Double.valueOf(invoiceList.get(i).getFee());
				}
			}
			
			if(numMoney<200.0){
				next.setClickable(false);
				next.setBackgroundResource(R.drawable.bg_roundcorner_lightgray);
			} else {
				next.setClickable(true);
				next.setBackgroundResource(R.drawable.bg_roundcorner_orange_normal);
			}
			
			orderCount.setText(Html.fromHtml("<font color=\"#ffc53c\">"+numChecked+"</font>笔订单"));
			sumMoney.setText(Html.fromHtml("共<font color=\"#ffc53c\">"+numMoney+"</font>元"));
			break;
		}	
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reloads on every return to the screen, for example back from Activity_InvoiceInfo, which
		// clears the current selection through the refresh case.
		getInvoice(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
	}
}
