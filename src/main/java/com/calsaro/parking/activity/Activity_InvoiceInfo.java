/*
 * Collects invoice details for one or more orders passed in by intent, submits them, and, when the
 * returned receipt carries a postage cost above zero, creates a postage order and opens the
 * payment screen. The receiver, phone, email and address fields are prefilled from the user's
 * first saved address. The region is picked through four cascading spinners (province, city,
 * district, street) built from one flat region list. Every network call runs on its own thread and
 * reports back by posting a Message whose what code selects the branch in the main-thread handler.
 * Worker threads fill shared fields (mapData, provinceList, myAddress, orderItem) that the handler
 * and spinner callbacks later read. Helpers that build Alipay and WeChat payment requests sit at
 * the end.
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

public class Activity_InvoiceInfo extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	
	private Context context;
	/**
	 * Message codes read by the handler below. NETWORK_ERROR and SDK_PAY_FLAG have no case there,
	 * so those messages only dismiss the progress dialog. The two hex-written instance constants,
	 * 6 and 7, do not clash with 0 to 5 and 8.
	 */
	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_PARKING_FAIL = 1;
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;
	private static final int CONFIRM_PRINT_INVOICE_SUCCESS = 4;
	private static final int GET_ADDRESS_SUCCESS = 5;
	protected final int CREATE_ORDER_SUCCESS = 0x00000006;
	protected final int SDK_PAY_FLAG = 0x00000007;
	private static final int CREATE_ORDER_FAIL = 8;
	private EditText title;
	private EditText address;
	private EditText phone;
	private EditText email;
	private EditText receiver;
	private TextView invoiceMoney;
	private Button submit;
	private String money;
	private ProgressDialog mProgressDialog;
	/**
	 * Flat list of every region from the server; a region's children are the entries whose
	 * getParnetId equals its id, and provinces have an empty parent id.
	 */
	private List<ChinaMap> mapData;
	private List<MyAddress> myAddress;
	/**
	 * Stays null until the type spinner reports its first selection, then holds PERSONAL or
	 * ENTERPRISE.
	 */
	private String receiptType;
	/**
	 * Comma-joined order ids built once in onCreate and sent unchanged with the invoice.
	 */
	private StringBuilder orderIds = new StringBuilder();

	// type数组
	private String[] typeList = { "个人", "企业" };
	private ArrayAdapter<String> typeAdapter;
	private Spinner type;

	// province数组
	private ArrayAdapter<ChinaMap> provinceAdapter;
	private List<ChinaMap> provinceList;
	private Spinner province;
	
	// city数组
	private ArrayAdapter<ChinaMap> cityAdapter;
	private List<ChinaMap> cityList;
	private Spinner city;
	
	// district数组
	private ArrayAdapter<ChinaMap> districtAdapter;
	private List<ChinaMap> districtList;
	private Spinner district;
	
	// street数组
	private ArrayAdapter<ChinaMap> streetAdapter;
	private List<ChinaMap> streetList;
	private Spinner street;

	/**
	 * Id of the selected street, the only region id sent with the invoice; null until a street has
	 * been selected.
	 */
	private String mapId;
	private ArrayList<String> orderList;
	private OrderItem orderItem;
	private String alipayInfo ="";
	private int payType = 1;
	private IWXAPI wxApi;
	private WXpayObject wxpayObj;
	/**
	 * One request object reused by genPayReq and sendPayReq.
	 */
	private PayReq req;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_invoiceinfo);
		
		context=this;
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		submit=(Button) findViewById(R.id.submit);
		// The money text is shown as given, wrapped in bold coloured HTML followed by the yuan
		// sign.
		money = getIntent().getStringExtra("money");
		orderList=getIntent().getStringArrayListExtra("orderId");
		// The intent must carry an "orderId" string list, since size() is called on it directly.
		// Ids are joined with commas and no trailing comma: ["a","b","c"] gives "a,b,c", one id
		// gives "a", and an empty list gives "".
		for(int i=0;i<orderList.size();i++){
			if(i==orderList.size()-1){
				orderIds.append(orderList.get(i));
				break;
			}
			orderIds.append(orderList.get(i)+",");
		}
		myAddress=new ArrayList<MyAddress>();
		
		// Cannot be cancelled by the user. printInvoice and createPostOrder show it, and the
		// handler dismisses it on every message.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("提交数据中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		wxpayObj=new WXpayObject();
		req=new PayReq();
		
		title=(EditText) findViewById(R.id.company_name);
		receiver=(EditText) findViewById(R.id.receiver);
		address=(EditText) findViewById(R.id.address);
		phone=(EditText) findViewById(R.id.phone_number);
		email=(EditText) findViewById(R.id.email);
		invoiceMoney=(TextView) findViewById(R.id.invoice_money);
		invoiceMoney.setText(Html.fromHtml("<b><font color=\"#ffc53c\">" + money + "</font></b>元"));;
		
		
		// Index 0 of typeList maps to PERSONAL and every other index to ENTERPRISE in
		// onItemSelected.
		type = (Spinner) findViewById(R.id.invoices_type);
		type.setAdapter(typeAdapter = new ArrayAdapter<String>(context,
				R.layout.spinner_item, typeList));
		typeAdapter.setDropDownViewResource(R.layout.spinner_item);
		type.setOnItemSelectedListener(this);

		province = (Spinner) findViewById(R.id.province);
		// Starts empty; getChinaMap's worker adds the provinces and the handler refreshes the
		// adapter on LOAD_PARKING_SUCCESS_REFRESH.
		provinceList = new ArrayList<ChinaMap>();
		provinceAdapter = new ArrayAdapter<ChinaMap>(context,
				R.layout.spinner_item, provinceList);
		provinceAdapter.setDropDownViewResource(R.layout.spinner_item);
		province.setAdapter(provinceAdapter);
		province.setOnItemSelectedListener(this);
		
		city= (Spinner) findViewById(R.id.city);
		cityList = new ArrayList<ChinaMap>();
		cityAdapter = new ArrayAdapter<ChinaMap>(context,
				R.layout.spinner_item, cityList);
		cityAdapter.setDropDownViewResource(R.layout.spinner_item);
		city.setAdapter(cityAdapter);
		city.setOnItemSelectedListener(this);
		
		district= (Spinner) findViewById(R.id.district);
		districtList = new ArrayList<ChinaMap>();
		districtAdapter = new ArrayAdapter<ChinaMap>(context,
				R.layout.spinner_item, districtList);
		districtAdapter.setDropDownViewResource(R.layout.spinner_item);
		district.setAdapter(districtAdapter);
		district.setOnItemSelectedListener(this);
		
		street= (Spinner) findViewById(R.id.street);
		streetList = new ArrayList<ChinaMap>();
		streetAdapter = new ArrayAdapter<ChinaMap>(context,
				R.layout.spinner_item, streetList);
		streetAdapter.setDropDownViewResource(R.layout.spinner_item);
		street.setAdapter(streetAdapter);
		street.setOnItemSelectedListener(this);
		
		// Both requests start at once on separate threads, so their replies may reach the handler
		// in either order.
		getChinaMap();
		getAddress();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.submit:
			printInvoice(title.getText().toString(),orderIds.toString(),receiptType,receiver.getText().toString(),mapId,address.getText().toString(),phone.getText().toString(),email.getText().toString());
			break;
		}
	}

	/**
	 * 提交发票信息
	 * @param receiptName
	 * @param orderIds
	 * @param receiptType
	 * @param receiver
	 * @param mapId
	 * @param address
	 * @param receiptPhone
	 * @param receiptEmail
	 */
	private void printInvoice(final String receiptName,
			final String orderIds,final String receiptType,final String receiver,final String mapId,final String address,final String receiptPhone,final String receiptEmail) {
		// Receiver, address, phone and a selected street are required; the invoice title and email
		// may be empty and are sent as they are.
		if(TextUtils.isEmpty(receiver)||TextUtils.isEmpty(address)||TextUtils.isEmpty(receiptPhone)||TextUtils.isEmpty(mapId)){
			Toast.makeText(context, "请填写完整信息", Toast.LENGTH_SHORT).show();
			return;
		}
		mProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message code starts as NETWORK_ERROR and stays so when the call returns
				// null. A parsed status sets LOAD_PARKING_FAIL with the server text, and only
				// status "Y" (any case) switches to success carrying the parsed Receipt.
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.printInvoice(receiptName,
						orderIds,receiptType,receiver, mapId, address, receiptPhone,receiptEmail);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_PARKING_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						Receipt obj = new Receipt();
						if (status.equalsIgnoreCase("Y")) {
							String printResult = result.getString("receipt");
							Gson gson = new Gson();
							Receipt receipt = gson.fromJson(printResult, Receipt.class);
							msg.what = CONFIRM_PRINT_INVOICE_SUCCESS;
							msg.obj = receipt;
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
	 * 获得地址数据
	 */
	private void getChinaMap() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getChinaMap(context);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_PARKING_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						// Reset before the status check, so a status other than "Y" leaves an
						// empty region list rather than an older one.
						mapData = new ArrayList<ChinaMap>();
						List<ChinaMap> tempList = new ArrayList<ChinaMap>();
						if (status.equalsIgnoreCase("Y")) {
							String invoice = result.getString("chinaMapList");
							Gson gson = new Gson();
							mapData = gson.fromJson(invoice,new TypeToken<List<ChinaMap>>() {}.getType());
							for (int i = 0; i < mapData.size(); i++) {
								// Only top-level entries become provinces: an entry with parent id
								// "" is a province, and one whose parent id equals that province's
								// id is one of its cities.
								if (mapData.get(i).getParnetId().length() == 0) {
									tempList.add(mapData.get(i));
								}
							}
							// Filled on the worker thread; the adapter learns of the change only
							// when the handler calls notifyDataSetChanged.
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

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * that thread and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			switch (msg.what) {
			case CREATE_ORDER_FAIL:
			case LOAD_PARKING_FAIL:
				// Both failure codes expect msg.obj to be a MsgContentObject and show its server
				// message.
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				CommonUtils.showToast(context, msgObj.getMsg());
				break;
			case LOAD_PARKING_SUCCESS_REFRESH:
				provinceAdapter.notifyDataSetChanged();
				break;
			case CONFIRM_PRINT_INVOICE_SUCCESS:
				Receipt obj = (Receipt)msg.obj;
				// The postage cost text is parsed as a double. "0.00" gives 0, so the activity
				// closes with a success toast; "10" gives 10, so a postage order is created for
				// the receipt id.
				if(Double.valueOf(obj.getPostCost())>0){
					createPostOrder( obj.getId());
				}else{
					Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;					
			case GET_ADDRESS_SUCCESS:
				// Only the first saved address is used; with none, the fields stay as typed.
				if(myAddress.size()!=0){
					receiver.setText(myAddress.get(0).getReceiveName());
					phone.setText(myAddress.get(0).getPhone());
					address.setText(myAddress.get(0).getAddress());
					email.setText(myAddress.get(0).getEmail());
				}
				break;
			case CREATE_ORDER_SUCCESS:
				// orderItem is the same object carried in msg.obj. A fee of exactly 0 closes the
				// screen without payment; any other fee opens Activity_PayOrder with the order.
				if(Double.valueOf(orderItem.actualFee)==0){
					finish();
					break;
				}
				Intent i = new Intent(Activity_InvoiceInfo.this,Activity_PayOrder.class);
				i.putExtra("orderInfo", (OrderItem) msg.obj);
				startActivity(i);
				finish();
				break;
			}
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.invoices_type:
						
			// The choice is made by comparing the shown label, so typeList and these labels must
			// stay in step.
			if(typeList[position].equals("个人")){
				receiptType="PERSONAL";
			}else{
				receiptType="ENTERPRISE";
			}			
			break;
		case R.id.province:
			cityList.clear();
			// position indexes provinceList. Each level scans the whole mapData for entries whose
			// parent id matches the chosen id.
			for(int i=0;i<mapData.size();i++){
				if(provinceList.get(position).getId().equals(mapData.get(i).getParnetId())){
					cityList.add(mapData.get(i));
				}
			}
			cityAdapter.notifyDataSetChanged();
			// The city spinner may keep its position and row id, and then fires no selection of
			// its own: its first city is selected here, so the lower levels and mapId follow.
			if(cityList.size()>0){
				city.setSelection(0);
				onItemSelected(city, null, 0, 0);
			}
			break;			
		case R.id.city:
			// When a city has no districts, the step below is skipped, so districtList is emptied
			// but streetList and mapId keep their earlier values.
			districtList.clear();
			for(int i=0;i<mapData.size();i++){
				if(cityList.get(position).getId().equals(mapData.get(i).getParnetId())){
					districtList.add(mapData.get(i));
				}
			}
			districtAdapter.notifyDataSetChanged();
			if(districtList.size()>0){
				district.setSelection(0);
				onItemSelected(district, null, 0, 0);
			}
			break;
		case R.id.district:
			streetList.clear();
			for(int i=0;i<mapData.size();i++){
				if(districtList.get(position).getId().equals(mapData.get(i).getParnetId())){
					streetList.add(mapData.get(i));
				}
			}
			streetAdapter.notifyDataSetChanged();
			if(streetList.size()>0){
				street.setSelection(0);
				onItemSelected(street, null, 0, 0);
			}
			break;
		case R.id.street:
			// Only the street level sets mapId; the higher levels reach here through the cascade
			// of first-entry selections.
			mapId = streetList.get(position).getId();
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	/**
	 * 获得地址数据
	 */
	private void getAddress() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				// The reply's userAddressList is parsed into MyAddress objects and appended to
				// myAddress before GET_ADDRESS_SUCCESS is posted.
				JSONObject result = NetworkOperation.getAddress();
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_PARKING_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<MyAddress> tempList = new ArrayList<MyAddress>();
						if (status.equalsIgnoreCase("Y")) {
							String invoice = result.getString("userAddressList");
							Gson gson = new Gson();
							tempList = gson.fromJson(invoice,new TypeToken<List<MyAddress>>() {}.getType());
							myAddress.addAll(tempList);
							msg.what = GET_ADDRESS_SUCCESS;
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
	 * 邮费下单
	 * @param receiptId
	 */
	public void createPostOrder(final String receiptId) {
		// Shown again because the handler dismissed it when it handled the receipt.
		mProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.payPost(receiptId);
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);
						Gson gson = new Gson();
						// The order comes from the chargeOrder object; a missing key throws
						// JSONException and the handler gets CREATE_ORDER_FAIL.
						JSONObject obj = result.getJSONObject("chargeOrder");
						// optString returns "" for a missing or empty value. Both coordinates are
						// then replaced with "0.0", so Gson receives numeric text for these
						// fields.
						if(TextUtils.isEmpty(obj.optString("parkLatitude"))){
							obj.remove("parkLatitude");
							obj.put("parkLatitude", "0.0");
						}
						if(TextUtils.isEmpty(obj.optString("parkLongitude"))){
							obj.remove("parkLongitude");
							obj.put("parkLongitude", "0.0");
						}
						
						// Kept in a field because the CREATE_ORDER_SUCCESS branch reads
						// orderItem.actualFee as well as msg.obj.
						orderItem = gson.fromJson(obj.toString(),
								OrderItem.class);
						msg.obj=orderItem;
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
	 * 调用支付宝支付
	 * 
	 * @param payInfo
	 */
	private void Alipay(final String payInfo) {
		try {
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(
							Activity_InvoiceInfo.this);
					// pay blocks until the Alipay flow ends and returns its result string, which
					// is posted unchanged with SDK_PAY_FLAG.
					String result = alipay.pay(payInfo);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Uses the app id from wxpayObj, which must already hold the server's prepay fields. On the
	 * worker thread, the static WXPayEntryActivity.paySource is set to 1 before the request is
	 * built and sent; genPayReq must run first, since sendPayReq sends the req it fills.
	 */
	private void WXPay() {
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
	 * 生成预付单参数
	 */
	private void genPayReq() {

		// Every field is copied from wxpayObj except packageValue, which is the fixed
		// "Sign=WXPay".
		req.appId = wxpayObj.appid;
		req.partnerId = wxpayObj.partnerid;
		req.prepayId = wxpayObj.prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = wxpayObj.noncestr;
		req.timeStamp = wxpayObj.timestamp;

		// The signature is not computed here: req.sign is taken from wxpayObj, and this parameter
		// list is only written to the log.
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
	 * 发出调起微信支付的请求
	 */
	private void sendPayReq() {
		// The app is registered again with the same id just before the request is handed to the
		// WeChat API.
		wxApi.registerApp(wxpayObj.appid);
		wxApi.sendReq(req);
	}
}
