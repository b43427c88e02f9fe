/*
 * Shows one invoice fetched by id and lets the user pay for it when it is still waiting for
 * payment. onCreate binds the views and starts a background load, and onResume starts it again.
 * Worker threads post results to the shared handler, which fills the text views, shows the pay
 * button, opens the order screen or reacts to a payment result. payPost needs the receipt from an
 * earlier successful load, because it pays the order id that receipt carries. It also stores the
 * server's order and payment data in fields the handler and OnPaySuccess read later.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.calsaro.parking.alipay.PayResult;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.InvoiceHistory;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.objects.WXpayObject;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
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

public class InvoiceDetailsActivity extends Activity implements
		View.OnClickListener{
	private ProgressDialog mProgressDialog = null;
	private Context context;
	private ImageView[] iv_PayCheck;
	/**
	 * Parallel to PayIconIDs: index 0 is the Alipay row and index 1 the WeChat row, matching the
	 * indexes onClick uses. onCreate walks both with PayCheckIDs.length, so the two arrays must
	 * stay the same length.
	 */
	private int[] PayCheckIDs = { R.id.iv_Alipaycheck, R.id.iv_WXcheck};
	private int[] PayIconIDs = { R.id.iv_alipay, R.id.iv_wxpay};
	private ImageView[] iv_PayIcon;
	private static final int LOAD_PARKING_FAIL = 1;
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;
	private static final int CREATE_ORDER_SUCCESS = 4;
	private static final int CREATE_ORDER_FAIL = 5;
	private static final int NETWORK_ERROR = 6;
	private String receiptId;
	/**
	 * Starts empty and is replaced on each successful load; payPost reads its charge order id.
	 */
	private InvoiceHistory receipt = new InvoiceHistory();
	private String alipayInfo = "";
	private WXpayObject wxpayObj;
	private PayReq req;
	private OrderItem item;
	private IWXAPI wxApi;
	/**
	 * 1 means WeChat and 0 means Alipay; it is turned into "WX" or "ALI" for the server and for
	 * OnPaySuccess.
	 */
	private int payType = 1;
	/**
	 * Its value 7 is kept apart from the other what codes 1 to 6 so its switch case cannot collide
	 * with them.
	 */
	protected final int SDK_PAY_FLAG = 7;

	private TextView invoiceTitle;
	private TextView invoiceType;
	private TextView invoiceContent;
	private TextView invoiceMoney;
	private TextView invoiceDate;
	private TextView invoiceStatus;
	private TextView invoiceAddress;
	private TextView invoicePlus;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mProgressDialog.cancel();

			switch (msg.what) {
			case LOAD_PARKING_FAIL:
				
				break;
			case LOAD_PARKING_SUCCESS_REFRESH:
				receipt = (InvoiceHistory) msg.obj;
				invoiceTitle.setText(receipt.getTitle());
				invoiceType.setText(receipt.getType());
				invoiceContent.setText(receipt.getContent());
				invoiceMoney.setText(receipt.getTotalPrice() + "元");
				// Keeps only the text before the first dot, so "12:30:00.0" is shown as
				// "12:30:00".
				invoiceDate.setText(receipt.getCreateTime().split("\\.")[0]);
				invoiceStatus.setText(receipt.getStatusName());
				invoiceAddress.setText(receipt.getFullAddress());

				// The pay button is shown only for this status; nothing here hides it again on a
				// later refresh.
				if (receipt.getStatus().equals("WAITPAY")) {
					findViewById(R.id.payPost).setVisibility(View.VISIBLE);
				}
				// On the rejection status the operator note is shown, and if that note is null the
				// previous text stays. Every other status shows the fixed "none" text.
				if (receipt.getStatusName().equals("申请驳回")){
					if (receipt.getOperatorMsg() != null) {
						invoicePlus.setText(receipt.getOperatorMsg());
					}
				}else {
					invoicePlus.setText("无");
				}
				break;

			case CREATE_ORDER_SUCCESS:
				// item was filled by payPost's worker before this message was sent, so the order
				// screen gets the server's parsed charge order.
				Intent i = new Intent(context, PayOrderActivity.class);
				i.putExtra("orderInfo", item);
				startActivity(i);
				break;

			case SDK_PAY_FLAG:  
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((String) msg.obj);
                 
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                Log.e("Alipay", payResult.toString());
                // The result codes are read as plain strings: 9000 goes to OnPaySuccess, 8000 and
                // 4000 get their own toasts, and any other code, null included, shows the failure
                // toast.
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                 
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                	OnPaySuccess();
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                	if (TextUtils.equals(resultStatus, "8000")) {
                		CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
                	}else if(TextUtils.equals(resultStatus, "4000")){
                		CommonUtils.showToast(context, "请安装支付宝钱包");
                	}else {
                		CommonUtils.showToast(context, "支付失败");
					}
                }
                break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_details);

		context = this;

		findViewById(R.id.view_Alipay).setOnClickListener(this);
		findViewById(R.id.view_WXPay).setOnClickListener(this);
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.payPost).setOnClickListener(this);

		iv_PayCheck = new ImageView[PayCheckIDs.length];
		iv_PayIcon = new ImageView[PayIconIDs.length];
		
		// The list screen puts the invoice id under the key "id"; every load uses it.
		receiptId = getIntent().getStringExtra("id");

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		// req, wxpayObj and item exist from the start, so the payment fields can be filled in
		// later without null checks.
		req = new PayReq();
		wxpayObj = new WXpayObject();
		item = new OrderItem();
		
		for (int i = 0; i < PayCheckIDs.length; i++) {
			iv_PayCheck[i] = (ImageView) findViewById(PayCheckIDs[i]);
			iv_PayIcon[i] = (ImageView) findViewById(PayIconIDs[i]);
		}

		initView();
		// onResume also calls getInvoiceDetail after this, so a fresh start sends the detail
		// request twice.
		getInvoiceDetail(receiptId);
		
	}
	
	public void initView(){
		invoiceTitle = (TextView) findViewById(R.id.invoice_title);
		invoiceType = (TextView) findViewById(R.id.invoice_type);
		invoiceContent = (TextView) findViewById(R.id.invoice_content);
		invoiceMoney = (TextView) findViewById(R.id.invoice_money);
		invoiceDate = (TextView) findViewById(R.id.invoice_date);
		invoiceStatus = (TextView) findViewById(R.id.invoice_status);
		invoiceAddress = (TextView) findViewById(R.id.invoice_address);
		invoicePlus = (TextView) findViewById(R.id.invoice_plus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;

		// Both choices only switch the check images and payType; the icon images are set to the
		// same colored pair in both branches.
		case R.id.view_WXPay:
			payType = 1;
			iv_PayCheck[1].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[0].setImageResource(R.drawable.check_normal);

			iv_PayIcon[0].setImageResource(R.drawable.icon_alipay_color);
			iv_PayIcon[1].setImageResource(R.drawable.icon_weixin_color);
			break;
		case R.id.view_Alipay:
			payType = 0;
			iv_PayCheck[0].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[1].setImageResource(R.drawable.check_normal);

			iv_PayIcon[0].setImageResource(R.drawable.icon_alipay_color);
			iv_PayIcon[1].setImageResource(R.drawable.icon_weixin_color);
			break;
			
		// Appears only after a load reported WAITPAY, so receipt already holds the order to pay.
		case R.id.payPost:
			
			payPost();
			
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the request off the main thread. msg.what starts as NETWORK_ERROR and keeps it only
	 * when the response is null. Once status and msg are read it becomes LOAD_PARKING_FAIL
	 * carrying a MsgContentObject. Only a case-insensitive "Y" status turns it into a refresh
	 * carrying the Gson-parsed receipt.
	 */
	public void getInvoiceDetail(final String id) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = InvoiceDetailsActivity.NETWORK_ERROR;
				JSONObject result = NetworkOperation.getInvoiceDetail(id);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_PARKING_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						InvoiceHistory receipt = new InvoiceHistory();
						List<InvoiceHistory> invoiceTempList = new ArrayList<InvoiceHistory>();
						
						if (status.equalsIgnoreCase("Y")) {
							String invoice = result.getString("receipt");
							Gson gson = new Gson();
							receipt = gson.fromJson(invoice, InvoiceHistory.class);
							msg.obj = receipt;
							msg.what = LOAD_PARKING_SUCCESS_REFRESH;
						}
					} catch (JSONException e) {
						// Reached when status, msg or receipt is missing from the response.
						msg.what = LOAD_PARKING_FAIL;
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Shows the blocking dialog, which the handler cancels when the worker's message arrives. The
	 * server is asked to pay the existing charge order with the chosen method through the "APP"
	 * channel.
	 */
	private void payPost() {
		
		mProgressDialog.show();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.payExistedOrder(receipt.getChargeOrderId(),			//orderId
						payType == 1 ? "WX" : "ALI", "APP");//支付方式 WX/ALI 微信/支付宝
				
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);
						
						Gson gson = new Gson();
					
						// getJSONObject throws when chargeOrder is missing, and that ends in
						// CREATE_ORDER_FAIL. The same object is also parsed by Gson into item.
						JSONObject OrderInfo = result.getJSONObject("chargeOrder");
						item = gson.fromJson(result.getString("chargeOrder"), OrderItem.class);
						
						// payObj is optional. When it is absent, wxpayObj and alipayInfo keep the
						// values from the last call and the order screen still opens. Its fields
						// are read by payType: the WeChat signing fields for 1, and the single
						// requestStr for Alipay.
						JSONObject payObjJson = OrderInfo.optJSONObject("payObj");
						if (payObjJson != null) {
							if (payType == 1) {
								wxpayObj.sign = payObjJson.getString("sign"); 
								wxpayObj.timestamp = payObjJson.getString("timestamp"); 
								wxpayObj.noncestr = payObjJson.getString("noncestr"); 
								wxpayObj.partnerid = payObjJson.getString("partnerid"); 
								wxpayObj.prepayid = payObjJson.getString("prepayid"); 
								wxpayObj.appid = payObjJson.getString("appid");
							}else {
								alipayInfo = payObjJson.getString("requestStr");
							}
						}
						
						msg.obj = item;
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
	
	private void Alipay(final String payInfo) {
		try {
			Runnable payRunnable = new Runnable() {  
				 
	            @Override  
	            public void run() {  
	            	PayTask alipay = new PayTask(InvoiceDetailsActivity.this);  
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
	
	
	
	private void genPayReq() {
		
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
	
	private void sendPayReq() {
		wxApi.registerApp(wxpayObj.appid);
		wxApi.sendReq(req);
	}
	
	/**
	 * Reloads on every return to this screen, so a status changed elsewhere, for example after
	 * paying, is shown again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getInvoiceDetail(receiptId);
		
	}
	
	/**
	 * Reports the payment with the user id, the order's id and park id, and the method code. It
	 * then opens the success screen with the order as a Parcelable, order type 4 and the receipt
	 * id, and closes this screen so back does not return to it.
	 */
	public void OnPaySuccess(){
		
		CommonUtils.OrderOnSuccessReturn(MyInfoPersist.id, item.id, item.parkId,payType==1?"WX":"ALI");
		
		Intent i = new Intent(context, PaySuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderInfo", item);
		bundle.putInt("orderType", 4);
		bundle.putString("receiptId", receiptId);
		i.putExtras(bundle);
		startActivity(i);
		
		finish();
	}
}
