/*
 * Shows a payment confirmation screen from the "orderInfo" OrderItem extra: the fee, the park name
 * and address, the plate number, the duration and the start and end dates. The int extra
 * "orderType" decides which sections onCreate hides and where the OK button leads in onClick. For
 * type 4, onCreate calls getInvoiceDetail, which fetches invoice data on a background thread and
 * posts one Message to the handler. On the main thread, the handler then relabels the same fields
 * with the invoice title, recipient, address and creation time.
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

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.InvoiceHistory;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_PaySuccess extends Activity implements
		View.OnClickListener {
	/**
	 * Message codes passed from getInvoiceDetail to the handler; the handler acts only on
	 * LOAD_PARKING_SUCCESS_REFRESH, so a failed lookup leaves the order fields as onCreate set
	 * them.
	 */
	private static final int LOAD_PARKING_FAIL = 1;// 数据加载失败
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;// 数据加载成功 Append
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;// 数据加载成功 refresh
	private static final int CREATE_ORDER_SUCCESS = 4;
	private static final int CREATE_ORDER_FAIL = 5;
	private static final int NETWORK_ERROR = 6;
	private Context context;
	private String duration;
	private OrderItem orderInfo;
	private String receiptId;
	private int orderType = 0;
	/**
	 * Replaced by the handler when invoice data arrives; the local of the same name inside
	 * getInvoiceDetail does not touch this field.
	 */
	private InvoiceHistory receipt= new InvoiceHistory();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccess);
		context = this;

		// Defaults to 0 when the extra is missing; a value outside 0 to 4 matches no case below,
		// so every section stays visible.
		orderType = getIntent().getIntExtra("orderType", 0);
		// Must be non-null for every order type, because actualFee, the park fields and both time
		// strings are read right away.
		orderInfo = getIntent().getParcelableExtra("orderInfo");
		receiptId=getIntent().getStringExtra("receiptId");

		
		
		((TextView) findViewById(R.id.tv_paysuccess)).setText("成功支付停车费"
				+ Double.toString(orderInfo.actualFee) + "元！");

		((TextView) findViewById(R.id.tv_Name)).setText(orderInfo.parkName);
		((TextView) findViewById(R.id.tv_Address))
				.setText(orderInfo.parkAddress);

		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);

		// 加载订单信息
		duration = CommonUtils.getTimeBetween(orderInfo.validfrom,
				orderInfo.validto);
		((TextView) findViewById(R.id.tv_plateNumber))
				.setText(orderInfo.platenumber);
		((TextView) findViewById(R.id.tv_duration)).setText(duration);
		((TextView) findViewById(R.id.tv_startTime)).setText(orderInfo.validfrom.split(" ")[0]);
		((TextView) findViewById(R.id.tv_endTime)).setText(orderInfo.validto.split(" ")[0]);

		findViewById(R.id.view_Navi).setOnClickListener(this);

		// Types 0 to 3 hide the navigation view even though it has a click listener. Type 2 keeps
		// both the details and the package sections. Type 3 also reveals tv2_paysuccess. Type 4
		// keeps the layout as is until the handler rewrites it.
		switch (orderType) {
		case 0:
			findViewById(R.id.view_Navi).setVisibility(View.INVISIBLE);
			findViewById(R.id.view_pakageInfo).setVisibility(View.GONE);
			break;
		case 1:
			findViewById(R.id.view_Navi).setVisibility(View.INVISIBLE);
			findViewById(R.id.view_details).setVisibility(View.GONE);
			findViewById(R.id.view_pakageInfo).setVisibility(View.GONE);
			break;
		case 2:
			findViewById(R.id.view_Navi).setVisibility(View.INVISIBLE);
			break;
		case 3:
			findViewById(R.id.view_Navi).setVisibility(View.INVISIBLE);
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
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.view_Navi:
			// Relies on the static Activity_Main.instance being set, and hands navigation over to
			// that activity before this screen closes.
			Activity_Main.instance.startNavi(new LatLng(orderInfo.parkLatitude,
					orderInfo.parkLongitude), orderInfo.parkAddress);
			finish();
			break;
		case R.id.btn_ok:
			// Types 0 and 2 open the order list, and type 1 returns result code 1 to the caller.
			// Any other type only closes the screen through the finish below.
			switch (orderType) {
			case 0:
				Intent intent = new Intent(context, Activity_Myorder.class);
				startActivity(intent);
				break;
			case 1:
				setResult(1);
				break;
			case 2:
				Intent i = new Intent(context, Activity_Myorder.class);
				startActivity(i);
				break;
			default:
				break;
			}
			finish();
			break;
		}
	}

	/**
	 * msg.what starts as NETWORK_ERROR and keeps it if the request returns null. A status other
	 * than "Y" (compared ignoring case) sends LOAD_PARKING_FAIL with the status and message. A
	 * JSONException also gives LOAD_PARKING_FAIL. In each case exactly one message is sent.
	 */
	public void getInvoiceDetail(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;

				JSONObject result = NetworkOperation.getInvoiceDetail(id);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_PARKING_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
							
						InvoiceHistory receipt = new InvoiceHistory();
						final List<InvoiceHistory> templist = new ArrayList<InvoiceHistory>();
						
						if (status.equalsIgnoreCase("Y")) {
							// The "receipt" value is read as a string and mapped onto
							// InvoiceHistory by Gson, and it replaces the MsgContentObject set
							// just above.
							String invoice = result.getString("receipt");
							Gson gson = new Gson();
							receipt = gson.fromJson(invoice,
									InvoiceHistory.class);
							msg.obj = receipt;
							msg.what = LOAD_PARKING_SUCCESS_REFRESH;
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
	/**
	 * Built while the activity is constructed, so handleMessage runs on that thread's looper,
	 * which lets it touch views that the worker thread cannot.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOAD_PARKING_SUCCESS_REFRESH:

				receipt = (InvoiceHistory) msg.obj;
				((TextView) findViewById(R.id.tv_paysuccess)).setText("成功支付邮费"
						+ Double.toString(orderInfo.actualFee) + "元！");

				((TextView) findViewById(R.id.tv_Name)).setText(receipt.getContent());
				((TextView) findViewById(R.id.tv_Address))
						.setText("发票金额:" + receipt.getTotalPrice()+"元");

				// Hides the whole navigation block, because an invoice has no location to navigate
				// to.
				findViewById(R.id.view_NaviParent).setVisibility(View.GONE);
				
				((TextView) findViewById(R.id.chepai)).setText("抬头");
				((TextView) findViewById(R.id.tv_plateNumber))
						.setText(receipt.getTitle());
				
				((TextView) findViewById(R.id.shichang)).setText("收件人");
				((TextView) findViewById(R.id.tv_duration))
						.setText(receipt.getUserAddress().getReceiveName());
				
				((TextView) findViewById(R.id.kaishi))
				.setText("收件地址");
				((TextView) findViewById(R.id.tv_startTime)).setText(receipt.getUserAddress().getMapName()+
						receipt.getUserAddress().getAddress());
				
				((TextView) findViewById(R.id.jieshu))
				.setText("创建时间");
				// The regex "\\." splits on a literal dot, so "a.b" shows as "a". getCreateTime
				// and getUserAddress must both be non-null here.
				String[] s=receipt.getCreateTime().split("\\.");
				((TextView) findViewById(R.id.tv_endTime)).setText(s[0]);

				findViewById(R.id.view_pakageInfo).setVisibility(View.GONE);
				break;

			}
		}
	};
}
