/*
 * Collects an invoice request for the parking orders passed in the Intent and submits it to the
 * server. Each network call runs on a new worker thread, picks a message code from the outcome and
 * posts one Message to the handler, which updates the UI on the main thread. The spinner callbacks
 * set receiptType and parkId, onCreate builds orderIds, and the submit click reads all three.
 * Further helpers create a payment order and start Alipay or WeChat payment through their SDKs.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.ChinaMap;
import com.calsaro.parking.objects.MyAddress;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.objects.Parks;
import com.calsaro.parking.objects.Receipt;
import com.calsaro.parking.objects.WXpayObject;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.evnolix.activity.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceInfoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * Comma-joined order ids built once in onCreate, e.g. ["A","B","C"] becomes "A,B,C", and sent
	 * as one field with the invoice request.
	 */
	private StringBuilder orderIds = new StringBuilder();
	/**
	 * onItemSelected maps these labels to receipt codes: the first (quota invoice) becomes QUOTA,
	 * any other becomes VATCOMMON.
	 */
	private String[] typeList = new String[] {"定额发票", "增值税普通发票"};
	/**
	 * Either "QUOTA" or "VATCOMMON", set by the type spinner's selection callback and read by
	 * printInvoice.
	 */
	private String receiptType;
	private String money;
	/**
	 * Id of the park chosen in the park spinner; printInvoice refuses to submit while it is empty.
	 */
	private String parkId;
	private ArrayList<String> orderList;
	
	/**
	 * 网络异常
	 */
	private static final int NETWORK_ERROR = 0;
	/**
	 * 加载停车场信息失败
	 */
	private static final int LOAD_PARKING_FAIL = 1;
	/**
	 * 加载停车场信息成功,加载更多
	 */
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;
	/**
	 * 加载停车场信息成功,刷新
	 */
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;
	/**
	 * 提交发票成功
	 */
	private static final int CONFIRM_PRINT_INVOICE_SUCCESS = 4;
	/**
	 * 获取用户的地址信息
	 */
	private static final int GET_ADDRESS_SUCCESS = 5;
	
	protected static final int CREATE_ORDER_SUCCESS = 6;
	protected static final int SDK_PAY_FLAG = 7;
	
	private static final int CREATE_ORDER_FAIL = 8;
	
	/**
	 * Codes posted by getParks; they are numbered apart from the 0 to 8 range used by the other
	 * requests.
	 */
	private static final int LOAD_PARKLIST_FAIL = 11;
	private static final int LOAD_PARKLIST_SUCCESS = 12;
	/**
	 * 发票抬头
	 */
	private EditText title;
	/**
	 * 市选择
	 */
	private Spinner city;
	/**
	 * 县选择
	 */
	private Spinner district;
	/**
	 * 街道选择
	 */
	private Spinner street;
	private Spinner type;
	/**
	 * 详细地址
	 */
	private EditText address;
	private EditText phone;
	private EditText receiver;
	/**
	 * 提交
	 */
	private Button submit;
	
	private TextView invoiceMoney;
	
	private List<ChinaMap> mapData;
	private List<ChinaMap> cityList;
	private List<ChinaMap> districtList;
	private List<ChinaMap> streetList;
	private List<ChinaMap> provinceList;
	private List<MyAddress> myAddress;
	
	private String alipayInfo = "";
	private int payType = 1;
	
	private ArrayAdapter<ChinaMap> cityAdapter;
	private ArrayAdapter<ChinaMap> districtAdapter;
	private ArrayAdapter<ChinaMap> streetAdapter;
	private ArrayAdapter<ChinaMap> provinceAdapter;
	private ArrayAdapter<String> typeAdapter;
	
	/**
	 * Cleared after the address list loads successfully.
	 */
	private boolean isFirstLoad = true;
	private Context context;
	private ProgressDialog mProgressDialog;
	
	private IWXAPI wxApi;
	private PayReq req;
	private WXpayObject wxpayObj;
	
	private Spinner spPark;
	/**
	 * Raw adapter of park names, replaced with a new one each time a park list arrives.
	 */
	private ArrayAdapter parkAdapter;
	/**
	 * Parks kept in the same order as the names in parkAdapter, so one spinner position can index
	 * both.
	 */
	private List<Parks> parkList;
	/**
	 * Written by createPostOrder's worker thread before it posts CREATE_ORDER_SUCCESS; the handler
	 * then reads actualFee from it.
	 */
	private OrderItem orderItem;
	
	/**
	 * Built with the default constructor while the activity is created, so it runs on the main
	 * thread; worker threads post here so that they never touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			// Every reply closes the progress dialog first, including replies from the address and
			// park loads, which never show it.
			mProgressDialog.dismiss();
			
			switch (msg.what) {
			
			case NETWORK_ERROR: {
				Toast.makeText(InvoiceInfoActivity.this, "网络异常,数据加载失败", Toast.LENGTH_SHORT).show();
			}
				break;
			
			// Shared failure code for printInvoice, getChinaMap and getAddress. msg.obj holds the
			// server's status and message, or stays null when reading "status" threw, hence the
			// null check.
			case LOAD_PARKING_FAIL: {
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				if (msgObj != null) {
					CommonUtils.showToast(context, msgObj.getMsg());
				}
			}
				break;
			
			// getChinaMap has already appended the provinces to provinceList on its worker thread;
			// this only redraws the spinner.
			case LOAD_PARKING_SUCCESS_REFRESH: {
				provinceAdapter.notifyDataSetChanged();
			}
				break;
			
			// Pressing OK in this dialog closes the activity.
			case CONFIRM_PRINT_INVOICE_SUCCESS: {
				
				AlertDialog dialog = new AlertDialog.Builder(context).setMessage("发票申请成功,请在5个工作日后去相应地点进行领取, 如有疑问可拨打400-000-0000咨询详情").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create();
				dialog.show();
			}
				break;
			
			// Fills receiver and phone from the first saved address; an empty list leaves both
			// fields as they are.
			case GET_ADDRESS_SUCCESS: {
				if (myAddress.size() != 0) {
					receiver.setText(myAddress.get(0).getReceiveName());
					phone.setText(myAddress.get(0).getPhone());
				}
			}
				break;
			// actualFee is a string parsed as a double, so "0.00" gives 0 and the activity just
			// finishes; any other amount opens PayOrderActivity with the order.
			case CREATE_ORDER_SUCCESS: {
				if (Double.valueOf(orderItem.actualFee) == 0) {
					finish();
				} 
				else {
					Intent i = new Intent(InvoiceInfoActivity.this, PayOrderActivity.class);
					i.putExtra("orderInfo", (OrderItem)msg.obj);
					startActivity(i);
					finish();
				}
			}
				break;
			
			// Adds the parks to parkList and builds a name list in the same order, then installs a
			// fresh adapter. The spinner then selects its first item, which sets parkId through
			// onItemSelected.
			case LOAD_PARKLIST_SUCCESS:
				List<Parks> data = (List<Parks>) msg.obj;
				parkList.addAll(data);
				List<String> parkNamelist = new ArrayList<String>();
				for (int i=0; i<data.size(); i++) {
					parkNamelist.add(data.get(i).getName());
				}
				parkAdapter = new ArrayAdapter(context, R.layout.spinner_item, parkNamelist);
				parkAdapter.setDropDownViewResource(R.layout.spinner_item);
				spPark.setAdapter(parkAdapter);
				break;
				
			case LOAD_PARKLIST_FAIL:
				break;
			
			default:
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoiceinfo);
		context = this;
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		
		submit = (Button) findViewById(R.id.submit);
		money = getIntent().getStringExtra("money");
		orderList = getIntent().getStringArrayListExtra("orderId");
		
		// Puts a comma after every id but the last, which is appended alone before the loop stops;
		// an empty list leaves orderIds empty.
		for (int i=0; i<orderList.size(); i++) {
			if (i==orderList.size()-1) {
				orderIds.append(orderList.get(i));
				break;
			} 
			orderIds.append(orderList.get(i) + ",");
		}		
		
		// Must exist before getAddress starts, because its worker thread appends to this list
		// directly.
		myAddress = new ArrayList<MyAddress>();
		
		// Cannot be dismissed by the user; only a handler message closes it.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("提交数据中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		wxpayObj = new WXpayObject();
		req = new PayReq();
		
		title = (EditText) findViewById(R.id.company_name);
		receiver = (EditText) findViewById(R.id.receiver);
		phone = (EditText) findViewById(R.id.phone_number);
		
		invoiceMoney = (TextView) findViewById(R.id.invoice_money);
		// Shows the amount in bold colored text followed by the yuan unit.
		invoiceMoney.setText(Html.fromHtml("<b><font color=\"#ffc53c\">" + money + "</font></b>" +"元"));
		
		type = (Spinner) findViewById(R.id.invoices_type);
		// Setting the adapter leads to a first selection callback, which gives receiptType its
		// initial value.
		type.setAdapter(typeAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, typeList));
		typeAdapter.setDropDownViewResource(R.layout.spinner_item);
		type.setOnItemSelectedListener(this);
			
		// The address and park loads run at the same time; each posts its own message, in
		// whichever order they finish.
		getAddress();
		spPark = (Spinner) findViewById(R.id.sp_park);
		spPark.setOnItemSelectedListener(this);
		parkList = new ArrayList<Parks>();
		getParks();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.view_return:
			this.finish();
			break;
		
		case R.id.submit: {
			// Sends the current field values along with the receiptType and parkId held in fields.
			printInvoice(title.getText().toString(), orderIds.toString(), receiptType, receiver.getText().toString(), parkId, phone.getText().toString());
		}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 网络请求：提交发票申请
	 */
	private void printInvoice(final String title, final String orderIds, final String receiptType, final String receiveName, final String parkId, final String phone) {
		// Receiver, phone and park are always required; the title is checked only for VATCOMMON,
		// so a QUOTA request with an empty title still goes through.
		if (TextUtils.isEmpty(receiveName) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(parkId)) {
			Toast.makeText(context, "请填写完整信息", Toast.LENGTH_SHORT).show();
		} else if (receiptType.equals("VATCOMMON") && TextUtils.isEmpty(title)){
			Toast.makeText(context, "请填写发票抬头", Toast.LENGTH_SHORT).show();
		} else {
			mProgressDialog.show();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The code starts as NETWORK_ERROR and is raised step by step: a null result
					// keeps it, a parsed reply makes it a failure carrying the server message, and
					// a status of "Y" in any letter case makes it success.
					Message msg = new Message();
					msg.what = NETWORK_ERROR;
					JSONObject result = NetworkOperation.printInvoice(title, orderIds, receiptType, receiveName, parkId, phone);
					
					if (result != null) {
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							
							msg.what = LOAD_PARKING_FAIL;
							msg.obj = new MsgContentObject(status, msgstr);
							
							Receipt receipt = new Receipt();
							
							if (status.equalsIgnoreCase("Y")) {
								
								msg.what = CONFIRM_PRINT_INVOICE_SUCCESS;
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
	}
	
	/**
	 * 网络请求：获取地图信息
	 */
	private void getChinaMap() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				// On success, keeps as provinces only the entries with an empty parent id. For
				// example, a list of a province, its city and a district adds just the province to
				// provinceList.
				JSONObject result = NetworkOperation.getChinaMap(context);
				
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						
						msg.what = LOAD_PARKING_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						
						mapData = new ArrayList<ChinaMap>();
						List<ChinaMap> tempList = new ArrayList<ChinaMap>();
						
						if (status.equalsIgnoreCase("Y")) {
							
							String invoice = result.getString("chinaMapList");
							Gson gson = new Gson();
							mapData = gson.fromJson(invoice, new TypeToken<List<ChinaMap>>() {}.getType());
							
							for (int i=0; i<mapData.size(); i++) {
								if (mapData.get(i).getParnetId().length() == 0) {
									tempList.add(mapData.get(i));
								}
							}
							
							provinceList.addAll(tempList);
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
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		
		case R.id.invoices_type: {
			// Position 0 gives QUOTA and hides the title row and its divider; the other type shows
			// them again, since VATCOMMON needs a title.
			if (typeList[position].equals("定额发票")) {
				receiptType = "QUOTA";
				findViewById(R.id.view_title).setVisibility(View.GONE);
				findViewById(R.id.view_line).setVisibility(View.GONE);
			} else {
				receiptType = "VATCOMMON";
				findViewById(R.id.view_title).setVisibility(View.VISIBLE);
				findViewById(R.id.view_line).setVisibility(View.VISIBLE);
			}
		}
			break;
			
		case R.id.sp_park:
			
			// Compares the name at the chosen position with the park at the same position in
			// parkList; when the two lists were filled in the same order they match, and parkId
			// takes that park's id.
			for (int i = 0; i < parkList.size(); i++) {
				if (parkAdapter.getItem(position).equals(parkList.get(position).getName())) {
					parkId = parkList.get(position).getId();
				}
			}
			break;			
		default:
			break;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * 网络请求：获取用户的联系方式
	 */
	private void getAddress() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				
				// On success the addresses are appended on this worker thread; the handler reads
				// the list only after the message arrives.
				JSONObject result = NetworkOperation.getAddress();
				if (result != null) {
					
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						
						msg.what = LOAD_PARKING_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						
						if (status.equalsIgnoreCase("Y")) {
							String addressData = result.getString("userAddressList");
							
							Gson gson = new Gson();
							List<MyAddress> tempList = gson.fromJson(addressData, new TypeToken<List<MyAddress>>() {}.getType());
							
							myAddress.addAll(tempList);
							
							msg.what = GET_ADDRESS_SUCCESS;
							isFirstLoad = false;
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
	 * 网络请求：提交发票申请后订单生成
	 */
	
	public void createPostOrder(final String receiptId) {
		
		// Shows the dialog; the handler closes it when this request's message arrives.
		mProgressDialog.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {

				Message msg = new Message();

				// A null result gives NETWORK_ERROR. A reply without a "chargeOrder" object throws
				// JSONException and gives CREATE_ORDER_FAIL, for which the handler has only its
				// default branch.
				JSONObject result = NetworkOperation.payPost(receiptId);
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");

						msg.obj = new MsgContentObject(status, msgstr);

						Gson gson = new Gson();
						JSONObject obj = result.getJSONObject("chargeOrder");
						
						// optString returns "" for a missing key as well, so a missing or empty
						// coordinate is written as "0.0" before Gson parses it, e.g. "" becomes
						// "0.0".
						if (TextUtils.isEmpty(obj.optString("parkLatitude"))) {
							obj.remove("parkLatitude");
							obj.put("parkLatitude", "0.0");
						}
						
						if (TextUtils.isEmpty(obj.optString("parkLongitude"))) {
							obj.remove("parkLongitude");
							obj.put("parkLongitude", "0.0");
						}
						
						// Stored in the field as well as in msg.obj, because the handler reads
						// actualFee from the field.
						orderItem = gson.fromJson(obj.toString(), OrderItem.class);
						msg.obj = orderItem;
						msg.what = CREATE_ORDER_SUCCESS;

					} catch (JSONException e) {
						msg.what = CREATE_ORDER_FAIL;
						e.printStackTrace();
					}
				}

				handler.sendMessage(msg);
			}

		}).start();
	}
	
	/**
	 * 支付宝支付
	 */
	private void Alipay(final String payInfo) {
		
		try {
			Runnable payRunnable = new Runnable() {
				
				@Override
				public void run() {
					// PayTask.pay blocks until the Alipay flow ends, so it runs on this thread;
					// its raw result string is posted under SDK_PAY_FLAG.
					PayTask alipay = new PayTask(InvoiceInfoActivity.this);
					String result = alipay.pay(payInfo);
					
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 微信支付
	 */
	private void WXPay() {
		// Needs wxpayObj's fields filled before it runs. It marks paySource as 1 for
		// WXPayEntryActivity, then builds and sends the request on a worker thread.
		wxApi = WXAPIFactory.createWXAPI(context, wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
 
				WXPayEntryActivity.paySource = 1;
				genPayReq();
				sendPayReq();
			}
		}).start();
	}

	/**
	 * 微信支付
	 */
	private void genPayReq() {
		// Copies the server-issued values into the request; the package value is fixed and the
		// signature is taken as given from wxpayObj.sign. signParams is only written to the log.
		req.appId = wxpayObj.appid;
		req.partnerId = wxpayObj.partnerid;
		req.prepayId = wxpayObj.prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = wxpayObj.noncestr;
		req.timeStamp = wxpayObj.timestamp;

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = wxpayObj.sign;
		Log.e("orion", signParams.toString());
	}

	/**
	 * 微信支付
	 */
	private void sendPayReq() {
		// Registers the app id again before handing the request to WeChat.
		wxApi.registerApp(wxpayObj.appid);
		wxApi.sendReq(req);
	}
	
	/**
	 * 网络请求:获取停车场列表数据
	 */
	private void getParks() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				
				JSONObject result = NetworkOperation.getParkLists("");
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_PARKLIST_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						// On success msg.obj holds the parsed Parks list; otherwise it holds the
						// server message, which the LOAD_PARKLIST_FAIL branch does not show.
						if (status.equalsIgnoreCase("Y")) {
							String parkData = result.getString("parkList");
							Gson gson = new Gson();
							List<Parks> tempList = gson.fromJson(parkData, new TypeToken<List<Parks>>() {}.getType());
							msg.what = LOAD_PARKLIST_SUCCESS;
							msg.obj = tempList;
						}
					} catch (JSONException e) {
						msg.what = LOAD_PARKLIST_FAIL;
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
}
