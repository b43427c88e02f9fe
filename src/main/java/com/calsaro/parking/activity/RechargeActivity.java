/*
 * Lets the user enter an amount, pick Alipay or WeChat Pay, and top up an account. Tapping the
 * recharge button validates the amount, then a worker thread asks the server for a charge order
 * and parses it into orderInfo plus either wxpayObj or alipayInfo. The parsed result is posted to
 * handler on the main thread. Handler either opens the order details when nothing is due or
 * launches the chosen payment SDK. The Alipay result returns through the same handler and leads to
 * RechargeSuccessActivity, while the WeChat request is sent with the shared req object and its
 * outcome is not handled in this class.
 */
package com.calsaro.parking.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.calsaro.parking.alipay.PayResult;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.objects.WXpayObject;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.evnolix.activity.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends Activity  implements View.OnClickListener{
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static RechargeActivity instance;
	private Context context = this;
	private EditText etRechargeMoney;
	private Button btnRecharge;
	private IWXAPI wxApi;
	private OrderItem orderInfo;
	private PayReq req;
	private WXpayObject wxpayObj;
	/**
	 * Only the two method rows in onClick change this; CreateOrder reads it once per order.
	 */
	private int payType = 1; //0: ALIPAY; 1: WXPAY
	/**
	 * msg.what code for handler; the other codes are declared beside handler and must all stay
	 * distinct.
	 */
	private static final int NETWORK_ERROR = 6;
	/**
	 * Index 0 is Alipay and index 1 is WeChat Pay in both arrays, matching payType; the loop in
	 * onCreate sizes both by PayCheckIDs, so PayIconIDs must be at least as long.
	 */
	private int[] PayCheckIDs = {R.id.iv_Alipaycheck,R.id.iv_WXcheck};
	private int[] PayIconIDs = {R.id.iv_alipay,R.id.iv_wxpay};
	private ProgressDialog mProgressDialog = null;
	private ImageView[] iv_PayCheck;
	private ImageView[] iv_PayIcon;
	
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		
		// Spinner shown while an order is created; handler dismisses it on every message it
		// receives.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(true);
		
		instance = this;
		orderInfo = new OrderItem();
		wxpayObj = new WXpayObject();
		req = new PayReq();
		findViewById(R.id.view_return).setOnClickListener(this);
		etRechargeMoney = (EditText)findViewById(R.id.et_recharge_money);
		btnRecharge = (Button)findViewById(R.id.btn_recharge);
		btnRecharge.setOnClickListener(this);
		findViewById(R.id.view_Alipay).setOnClickListener(this);
		findViewById(R.id.view_WXPay).setOnClickListener(this);
		iv_PayCheck = new ImageView[PayCheckIDs.length];
		iv_PayIcon = new ImageView[PayIconIDs.length];
		for(int i=0; i<PayCheckIDs.length; i++) {
			iv_PayCheck[i] = ((ImageView)findViewById(PayCheckIDs[i]));
			iv_PayIcon[i] = ((ImageView)findViewById(PayIconIDs[i]));
		}
 	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.view_WXPay:
			payType = 1;
			iv_PayCheck[1].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[0].setImageResource(R.drawable.check_normal);
			iv_PayIcon[0].setImageResource(R.drawable.paypal);
			iv_PayIcon[1].setImageResource(R.drawable.icon_weixin_color);
			break;
		case R.id.view_Alipay:
			payType = 0;
			iv_PayCheck[0].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[1].setImageResource(R.drawable.check_normal);
			iv_PayIcon[0].setImageResource(R.drawable.paypal);
			iv_PayIcon[1].setImageResource(R.drawable.icon_weixin_color);
			break;
		case R.id.btn_recharge:
			CreateOrder();
			break;
		}
	}

	private void CreateOrder(){
		// The same toast is shown, and no request is made, for empty text, text Double.valueOf
		// cannot parse (such as "abc") and values at or below zero (such as "0" or "-5").
		if(TextUtils.isEmpty(etRechargeMoney.getText().toString())) {
			CommonUtils.showToast(this, "请输入正确的金额");
			return;
		}else {
			try {
				Double money = Double.valueOf(etRechargeMoney.getText().toString());
				if(money<=0) {
					CommonUtils.showToast(this, "请输入正确的金额");
					return;
				}
			} catch (Exception e) {
				CommonUtils.showToast(this, "请输入正确的金额");
				return;
			}
			mProgressDialog.show();
			// The method is copied so that tapping the other row while the request runs cannot
			// change which gateway the order uses or which pay data is parsed.
			final int orderPayType = payType;
			new Thread(new Runnable() {
				public void run() {
					// arg1 carries the requested method to handler; what is set below to
					// NETWORK_ERROR, CREATE_ORDER_SUCCESS or CREATE_ORDER_FAIL.
					Message msg = new Message();
					msg.arg1 = orderPayType;
					// Sends "WX" for method 1 and "ALI" for anything else; a null result is
					// treated as a network failure.
					JSONObject result = NetworkOperation.payRecharge(etRechargeMoney.getText().toString(),
							orderPayType==1?"WX":"ALI");
					if(result == null) {
						msg.what = NETWORK_ERROR;
					}else {
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							// obj is set before chargeOrder is read. If the server sends status
							// and msg but no chargeOrder, getJSONObject throws, the message
							// becomes CREATE_ORDER_FAIL, and handler still shows the server's msg.
							// If status or msg is missing, obj stays null and handler falls back
							// to a generic toast.
							msg.obj = new MsgContentObject(status, msgstr);
							JSONObject OrderInfo = result.getJSONObject("chargeOrder");
							orderInfo.id = OrderInfo.getString("id");
							orderInfo.parkAddress = OrderInfo.optString("parkAddress");
							// actualFee later decides whether any payment is launched; a missing
							// field throws and fails the whole order.
							orderInfo.actualFee = OrderInfo.getDouble("actualFee");
							orderInfo.chargeLastest = OrderInfo.getString("chargeLastest");
							orderInfo.clientId = OrderInfo.getString("clientId");
							orderInfo.crtTime = OrderInfo.getString("crtTime");
							// deductfee and parkAddress use opt getters, so their absence does not
							// fail parsing; a missing deductfee becomes NaN.
							orderInfo.deductfee = OrderInfo.optDouble("deductfee");
							orderInfo.exitLastest = OrderInfo.getString("exitLastest");
							orderInfo.fee = OrderInfo.getDouble("fee");
							// Empty or missing coordinates are replaced with "0.0" in the JSON
							// object itself.
							if(TextUtils.isEmpty(OrderInfo.optString("parkLatitude"))) {
								OrderInfo.remove("parkLatitude");
								OrderInfo.put("parkLatitude", "0.0");
							}
							if(TextUtils.isEmpty(OrderInfo.optString("parkLongitude"))) {
								OrderInfo.remove("parkLongitude");
								OrderInfo.put("parkLongitude", "0.0");
							}
							orderInfo.parkTelephone = OrderInfo.getString("parkTelephone");
							orderInfo.lastUptTime = OrderInfo.getString("lastUptTime");
							orderInfo.orderNumber = OrderInfo.getString("orderNumber");
							orderInfo.parkName = OrderInfo.getString("parkName");
							orderInfo.platenumber = OrderInfo.getString("platenumber");
							orderInfo.point = OrderInfo.getInt("point");
							orderInfo.status = OrderInfo.getString("status");
							orderInfo.validfrom = OrderInfo.getString("validfrom");
							orderInfo.validto = OrderInfo.getString("validto");
							orderInfo.ispay = OrderInfo.getString("ispay");
							
							// Without payObj, wxpayObj and alipayInfo keep whatever they held
							// before. Which one gets filled depends on the pay type the order was requested with.
							JSONObject payObjJson = OrderInfo.optJSONObject("payObj");
							if(payObjJson!=null) {
								if(orderPayType==1){// WXPAY
									wxpayObj.sign = payObjJson.getString("sign");
									wxpayObj.timestamp = payObjJson.getString("timestamp");
									wxpayObj.noncestr = payObjJson.getString("noncestr");
									wxpayObj.partnerid = payObjJson.getString("partnerid");
									wxpayObj.prepayid = payObjJson.getString("prepayid");
									wxpayObj.appid = payObjJson.getString("appid");
								}else {// Alipay
									alipayInfo = payObjJson.getString("requestStr");
								}
							}
							// The status value is not checked here; success means only that every
							// required field parsed.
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
	}
	
	private static final int CREATE_ORDER_FAIL = 5;
	private static final int CREATE_ORDER_SUCCESS = 4;
	private static final int SDK_PAY_FLAG = 2;
	private static final int SDK_CHECK_FLAG = 3;
	private String alipayInfo="";

	/**
	 * Created in a field initializer on the UI thread, so messages from the worker threads are
	 * handled on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			mProgressDialog.dismiss();
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// Alipay's raw result string is parsed by PayResult, and its resultStatus drives
				// the branches below.
				PayResult payResult = new PayResult((String) msg.obj);
				Log.e("Alipay", payResult.toString());
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					
					OnPaySuccess();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
					} else {
						// 其他值就可以判断为支付失败
						if (TextUtils.equals(resultStatus, "4000")) {
							CommonUtils.showToast(context, "请安装支付宝钱包");
						}else {
							CommonUtils.showToast(context, "支付失败");
						}
					}
				}
				break;
			case SDK_CHECK_FLAG: {
					CommonUtils.showToast(context, "检查结果为：" + msg.obj);
				break;
			}
			case CREATE_ORDER_SUCCESS:
				// The comparison is exact: a zero fee skips payment and opens the order details
				// with orderType "O", while any positive fee such as 0.01 goes to a payment SDK.
				if(orderInfo.actualFee==0) {
					Intent i = new Intent(context,OrderDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderType", "O");
					bundle.putParcelable("orderInfo", orderInfo);
					i.putExtras(bundle);
					startActivity(i);
					finish();
				}else {
					// The SDK is picked by the payType the order was requested with, carried in
					// msg.arg1, so it matches the pay data filled at parse time.
					if(msg.arg1==0)
						Alipay(alipayInfo);
					else
						WXPay();
				}
				break;
			case CREATE_ORDER_FAIL:
				MsgContentObject msgobj = (MsgContentObject)msg.obj;
				CommonUtils.showToast(context, msgobj != null ? msgobj.getMsg() : "支付失败");
				break;
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络异常");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Passes the order's fee, not actualFee, as the "fee" extra and closes this screen.
	 */
	public void OnPaySuccess() {
		Intent intent = new Intent(context,RechargeSuccessActivity.class);
		intent.putExtra("fee", orderInfo.fee);
		startActivity(intent);
		finish();
	}
	/**
	 * payInfo is the requestStr from the order's payObj; PayTask.pay blocks until Alipay returns,
	 * and its result reaches handler as SDK_PAY_FLAG.
	 */
	private void Alipay(final String payInfo)
	{
		try {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(RechargeActivity.this);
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
		}catch(Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * The API is created with the server-provided appid, so this must run only after a WeChat
	 * order has filled wxpayObj.
	 */
	private void WXPay() {
		wxApi = WXAPIFactory.createWXAPI(this, wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid); 
	    new Thread(new Runnable() {
            public void run() {
            	// Static field set before the request is built and sent.
            	WXPayEntryActivity.paySource = 9;
            	genPayReq();
            	sendPayReq();
            }
	    }).start();
	}
	
	
	/**
	 * Copies the server's values into the shared req, with the fixed packageValue "Sign=WXPay";
	 * sign is taken from the server as is, and signParams feeds only the log line.
	 */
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
		
		Log.e("orion",signParams.toString());
	}
	
	private void sendPayReq() {
		// Sends the req that genPayReq filled, so genPayReq must run first, as it does in WXPay.
		wxApi.registerApp(wxpayObj.appid); 
		wxApi.sendReq(req);
	}
}
