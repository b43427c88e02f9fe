/*
 * Shows the confirmation screen after a payment. onCreate fills a parking-order summary from the
 * intent's orderInfo and hides view groups according to orderType. For orderType 4 it also calls
 * getInvoiceDetail, which fetches the invoice on a worker thread and posts the outcome to handler.
 * The handler's main-thread code then overwrites the summary with invoice fields or an error
 * notice. onClick reads orderType again to decide where the confirm button leads before the screen
 * closes.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.InvoiceHistory;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends Activity implements View.OnClickListener{
	private static final int LOAD_PARKING_FAIL = 1;
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;
	private static final int CREATE_ORDER_SUCCESS = 4;
	private static final int CREATE_ORDER_FAIL = 5;
	private static final int NETWORK_ERROR = 6;
	
	private int orderType = 0;//=4发票订单
	private Context context;
	private OrderItem orderInfo;
	private String receiptId;
	private String duration;
	/**
	 * Starts as an empty object and is replaced only on the main thread, in the
	 * LOAD_PARKING_SUCCESS_REFRESH branch; the worker thread builds its own local instance and
	 * hands it over through the message.
	 */
	private InvoiceHistory receipt=new InvoiceHistory();
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there.
	 * LOAD_PARKING_SUCCESS_REFRESH shows the invoice; failure and NETWORK_ERROR messages replace
	 * the parking text set in onCreate with the postage line and an error notice.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_PARKING_FAIL:
			case NETWORK_ERROR:
				((TextView)findViewById(R.id.tv_paysuccess)).setText("成功支付邮费"+ Double.toString(orderInfo.actualFee)+"元！");
				((TextView)findViewById(R.id.tv_Name)).setText("获取发票详情失败");
				((TextView)findViewById(R.id.tv_Address)).setText("");
				findViewById(R.id.view_NaviParent).setVisibility(View.GONE);
				findViewById(R.id.view_details).setVisibility(View.GONE);
				findViewById(R.id.view_pakageInfo).setVisibility(View.GONE);
				break;
			// getInvoiceDetail never sends this code, and handling it changes nothing on screen.
			case LOAD_PARKING_SUCCESS_MORE:
				break;
			case LOAD_PARKING_SUCCESS_REFRESH:
				receipt=(InvoiceHistory)msg.obj;
				((TextView)findViewById(R.id.tv_paysuccess)).setText("成功支付邮费"+ Double.toString(orderInfo.actualFee)+"元！");
				((TextView)findViewById(R.id.tv_Name)).setText(receipt.getContent());
				((TextView)findViewById(R.id.tv_Address)).setText("发票金额:"+receipt.getTotalPrice()+"元");
				findViewById(R.id.view_NaviParent).setVisibility(View.GONE);
				((TextView)findViewById(R.id.chepai)).setText("抬头");
				((TextView)findViewById(R.id.tv_plateNumber)).setText(receipt.getTitle());
				((TextView)findViewById(R.id.shichang)).setText("收件人");
				((TextView)findViewById(R.id.tv_duration)).setText(receipt.getUserAddress().getReceiveName());
				((TextView)findViewById(R.id.kaishi)).setText("收件地址");
				((TextView)findViewById(R.id.tv_startTime)).setText(receipt.getUserAddress().getMapName()+receipt.getUserAddress().getAddress());
				((TextView)findViewById(R.id.jieshu)).setText("创建时间");
				((TextView)findViewById(R.id.tv_endTime)).setText(receipt.getCreateTime().split("\\.")[0]);
				findViewById(R.id.view_pakageInfo).setVisibility(View.GONE);
				break;
		}
	}
	};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paysuccess);
        context = this;
        orderType = getIntent().getIntExtra("orderType", 0);
		// orderInfo is dereferenced right away and again in handleMessage, so every caller must
		// pass it, including for invoice orders.
		orderInfo=getIntent().getParcelableExtra("orderInfo");
		receiptId=getIntent().getStringExtra("receiptId");
		
		((TextView)findViewById(R.id.tv_paysuccess)).setText("成功支付停车费"+ Double.toString(orderInfo.actualFee)+"元！");
		((TextView)findViewById(R.id.tv_Name)).setText(orderInfo.parkName);
		((TextView)findViewById(R.id.tv_Address)).setText(orderInfo.parkAddress);
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		duration = CommonUtils.getTimeBetween(orderInfo.validfrom, orderInfo.validto);
		((TextView)findViewById(R.id.tv_plateNumber)).setText(orderInfo.platenumber);
		((TextView)findViewById(R.id.tv_duration)).setText(duration);
		((TextView)findViewById(R.id.tv_startTime)).setText(orderInfo.validfrom.split(" ")[1].split("\\.")[0]);
		((TextView)findViewById(R.id.tv_endTime)).setText(orderInfo.validto.split(" ")[1].split("\\.")[0]);
		findViewById(R.id.view_Navi).setOnClickListener(this);
		// Values 0 to 3 only toggle visibility. Value 4 keeps every group visible until the
		// invoice reply arrives, and handleMessage then hides them. Any other value leaves the
		// layout as inflated.
		switch(orderType){
		case 0:
	  		  findViewById(R.id.view_NaviParent).setVisibility(View.GONE);
	  		  findViewById(R.id.view_pakageInfo).setVisibility(View.GONE);
	  		  break;
		case 1:
	  		  findViewById(R.id.view_NaviParent).setVisibility(View.GONE);
	  		  findViewById(R.id.vertical_divider).setVisibility(View.GONE);
	  		  break;
		case 2:
	  		  findViewById(R.id.view_NaviParent).setVisibility(View.GONE);
	  		  findViewById(R.id.vertical_divider).setVisibility(View.GONE);
	  		  break;
		case 3:
	  		  findViewById(R.id.vertical_divider).setVisibility(View.GONE);
	  		  findViewById(R.id.view_Navi).setVisibility(View.GONE);
	  		  findViewById(R.id.view_details).setVisibility(View.GONE);
	  		  findViewById(R.id.view_pakageInfo).setVisibility(View.GONE);
	  		  findViewById(R.id.tv2_paysuccess).setVisibility(View.VISIBLE);
	  		  break;
		case 4:
				getInvoiceDetail(receiptId);
			break;
		}
    }
	
    @Override
	protected void onPause() {
    	super.onPause();
    	// Paired with the onResume call so the analytics library opens and closes its session for
    	// this screen.
    	MobclickAgent.onPause(this);
	}
	
    @Override
	protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.view_return:
			finish();
			break;
		case R.id.view_Navi:
			finish();
			break;
		case R.id.btn_ok:
			// Types 0 and 2 open MyorderActivity, 1 returns result code 1 to the caller, and any
			// other type adds nothing; every path then finishes this screen.
			switch (orderType){
			case 0:
				Intent intent = new Intent(context, MyorderActivity.class);
				startActivity(intent);
				break;
			case 1:
				setResult(1);
				break;
			case 2:
				Intent i = new Intent(context, MyorderActivity.class);
				startActivity(i);
				break;
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	  /**
	   * Runs the request off the main thread and sends exactly one message. It sends NETWORK_ERROR
	   * when the request returns null and LOAD_PARKING_FAIL when status is not Y or a field is
	   * missing. When status equals Y in any letter case, it sends LOAD_PARKING_SUCCESS_REFRESH
	   * carrying the Gson-parsed InvoiceHistory.
	   */
	  public void getInvoiceDetail(final String id) {
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					// This default stays in effect only if result is null.
					msg.what = NETWORK_ERROR;
					JSONObject result = NetworkOperation
							.getInvoiceDetail(id);
					if (result != null) {
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							// Set before the status check, so a non-Y status falls through as a
							// failure.
							msg.what = LOAD_PARKING_FAIL;
							msg.obj = new MsgContentObject(status, msgstr);
							InvoiceHistory invoiceItem = new InvoiceHistory();
							ArrayList<InvoiceHistory> al = new ArrayList<InvoiceHistory>();
							if (status.equalsIgnoreCase("Y")) {
								String invoice=result.getString("receipt");
								Gson gson=new Gson();
								InvoiceHistory receipt=gson.fromJson(invoice, InvoiceHistory.class);
									msg.obj = receipt;
									msg.what = LOAD_PARKING_SUCCESS_REFRESH;
							}
						} catch (JSONException e) {
							// Also covers a missing receipt field when status is Y, because
							// getString throws before the success code is set.
							msg.what = LOAD_PARKING_FAIL;
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
    
}
