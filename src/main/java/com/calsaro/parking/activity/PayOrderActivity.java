/*
 * Shows one parking order received as the "orderInfo" Intent extra and lets the user pick Alipay,
 * WeChat or account payment. Pressing pay asks the server for payment parameters on a worker
 * thread and then starts the matching payment SDK. Worker threads never touch views; they store
 * results in payType-dependent fields (alipayInfo or wxpayObj) and post a message to mUIHandler,
 * which runs on the main thread and routes the outcome. The order category changes both the labels
 * shown and the success screen: "RT" (invoice postage), "SP" (monthly pass) and "RC" (recharge).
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calsaro.parking.alipay.PayResult;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.objects.WXpayObject;
import com.calsaro.parking.utils.CommonUtils;
import com.calsaro.parking.utils.PreferenceUtils;
import com.parking.Constant;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.evnolix.activity.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale") public class PayOrderActivity extends Activity implements View.OnClickListener
{
	//控制支付方式：0 支付宝，1 微信，2 账户支付
	private int payType = 1;
	/**
	 * Index i in both arrays matches payType i (0 Alipay, 1 WeChat, 2 account), so onClick can
	 * address the check and icon views by payment type.
	 */
	private int[] PayCheckIDs = {R.id.iv_Alipaycheck,R.id.iv_WXcheck,R.id.iv_Accountpaycheck};
	private int[] PayIconIDs = {R.id.iv_alipay,R.id.iv_wxpay,R.id.iv_accountpay};
	
	/**
	 * Created once in onCreate and reused; genPayReq fills it and sendPayReq hands it to WeChat.
	 */
	private PayReq req;
	private IWXAPI wxApi;
	private View view_Alipay,view_Wxpay,view_accountPay;
	private WXpayObject wxpayObj;
	private OrderItem DingorderInfo;
	private Button btn_Pay;
	private ImageView iv_ParkingLot;
	private ImageView[] iv_PayCheck,iv_PayIcon;
	private Context context;
	/**
	 * Points at the live activity from onCreate until onDestroy clears it, so outside code can
	 * reach OnPayCanceledOrFailed or the success methods.
	 */
	public static PayOrderActivity instance;
	/**
	 * Message codes for mUIHandler; the worker threads in payOrder and Alipay pick one of these as
	 * msg.what.
	 */
	private static final int STILL_INDEAL = 1;
	private static final int SDK_PAY_FLAG = 2;
	private static final int SDK_CHECK_FLAG = 3;
	private static final int NETWORK_ERROR = 6;
	private static final int GET_PAYINFO_SUCCESS = 7;
	private static final int GET_PAYINFO_FAIL = 8;
	
	/**签名内容*/
	private String alipayInfo = "";
	
	private ProgressDialog mProgressDialog = null;

	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler(){
		// Every message first cancels the progress dialog, so each worker path must post exactly
		// one message or the spinner never closes.
		public void handleMessage(Message msg){
			mProgressDialog.cancel();
			switch(msg.what){
			case STILL_INDEAL:
				CommonUtils.showToast(context, "订单处理中");
				break;
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				Log.e("Alipay", payResult.toString());
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// A recharge order goes to the recharge result screen; every other category
					// reports success to the server and opens the payment success screen.
					if(DingorderInfo.orderCategory.equalsIgnoreCase("RC")){
						OnRechargeSuccess();
					}
					else{
						OnPaySuccess();
					}
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
					} else if(TextUtils.equals(resultStatus, "4000")){
						CommonUtils.showToast(context, "请安装支付宝钱包");
					} else{
						CommonUtils.showToast(context, "支付失败");
					}
				}
				break;
			}
			case SDK_CHECK_FLAG:
				CommonUtils.showToast(context, "检查结果为：" + msg.obj);
				break;
			// alipayInfo or wxpayObj was already filled by payOrder's worker thread before this
			// message was posted, so the SDK call can read it directly.
			case GET_PAYINFO_SUCCESS:
				if(payType == 0)
					Alipay(alipayInfo);
				else if(payType == 1)
					WXPay();
				break;
			case GET_PAYINFO_FAIL:
				CommonUtils.showToast(context, "获取支付信息失败");
				break;
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payorder);
		context = this;
		instance = this;
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		// The extra must be present; every later line dereferences DingorderInfo without a null
		// check.
		DingorderInfo = getIntent().getParcelableExtra("orderInfo");
		req = new PayReq();
		wxpayObj = new WXpayObject();
		
		//修改Activity内容
		((TextView)findViewById(R.id.tv_parkingname)).setText(DingorderInfo.parkName);
		((TextView)findViewById(R.id.tv_parkingaddress)).setText(DingorderInfo.parkAddress);
		((TextView)findViewById(R.id.tv_carNumber)).setText(DingorderInfo.platenumber);
		// Keeps only the clock part of each timestamp: a value like "<date> 08:15:30.0" splits on
		// the space to "08:15:30.0", then on the dot to "08:15:30". The value needs a space, or
		// index 1 throws.
		if(!DingorderInfo.orderCategory.equalsIgnoreCase("RT")){
			((TextView)findViewById(R.id.tv_timeIn)).setText(DingorderInfo.validfrom.split(" ")[1].split("\\.")[0]);
			((TextView)findViewById(R.id.tv_timeOut)).setText(DingorderInfo.validto.split(" ")[1].split("\\.")[0]);
		}
		((TextView)findViewById(R.id.tv_Points)).setText(Integer.toString(DingorderInfo.point));
		findViewById(R.id.view_return).setOnClickListener(PayOrderActivity.this);
		
		btn_Pay = (Button)findViewById(R.id.btn_pay);
		btn_Pay.setOnClickListener(PayOrderActivity.this);
		// Default label; the RT and SP branches below run later and overwrite it, so their order
		// after this line matters.
		btn_Pay.setText("停车时长"+CommonUtils.getTimeBetween(DingorderInfo.validfrom, DingorderInfo.validto)+" "+Double.toString(DingorderInfo.actualFee)+"元");
		
		//添加view监听器
		view_Alipay = findViewById(R.id.view_Alipay);
		view_Wxpay = findViewById(R.id.view_WXPay);
		view_accountPay = findViewById(R.id.view_Accountpay);
		view_Alipay.setOnClickListener(this);
		view_Wxpay.setOnClickListener(this);
		view_accountPay.setOnClickListener(this);
		
		//添加控件
		iv_PayCheck = new ImageView[PayCheckIDs.length];
		iv_PayIcon = new ImageView[PayIconIDs.length];
		for(int i=0;i<PayCheckIDs.length;i++){
			iv_PayCheck[i] = (ImageView)findViewById(PayCheckIDs[i]);
			iv_PayIcon[i]  = (ImageView)findViewById(PayIconIDs[i]);
		}
		iv_ParkingLot = (ImageView)findViewById(R.id.iv_parkinglot);
		
		
		//发票邮费订单，没有时间内容
		if(DingorderInfo.orderCategory.equalsIgnoreCase("RT")){
			findViewById(R.id.view_timeIn).setVisibility(View.GONE);
			findViewById(R.id.view_timeOut).setVisibility(View.GONE);
			((TextView)findViewById(R.id.cheliang)).setText("订单类型");
			((TextView)findViewById(R.id.tv_parkingname)).setText("发票邮费");
			findViewById(R.id.tv_parkingaddress).setVisibility(View.GONE);
			
			btn_Pay.setText("共需支付"+Double.toString(DingorderInfo.actualFee)+"元");
		}
		
		// Unlike the other checks this comparison is case-sensitive; it replaces the clock times
		// set above with the date part (index 0) of each timestamp.
		if(DingorderInfo.orderCategory.equals("SP")){
			((TextView)findViewById(R.id.tv_intime)).setText("包月开始日期");
			((TextView)findViewById(R.id.tv_outtime)).setText("包月结束日期");
			((TextView)findViewById(R.id.tv_timeIn)).setText(DingorderInfo.validfrom.split(" ")[0]);
			((TextView)findViewById(R.id.tv_timeOut)).setText(DingorderInfo.validto.split(" ")[0]);
			btn_Pay.setText("支付"+Double.toString(DingorderInfo.actualFee)+"元");
		}
	}
	
	/**
	 * Sends the existing order id with channel code "ALI", "WX" or "ACCOUNT" derived from payType,
	 * plus "APP" as the client type.
	 */
	private void payOrder(){
		mProgressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.payExistedOrder(DingorderInfo.id, payType == 0?"ALI" : (payType == 1?"WX":"ACCOUNT"), "APP");
				// A null reply is treated as a network failure; any missing JSON key below lands
				// in the catch and becomes GET_PAYINFO_FAIL.
				if(result == null){
					msg.what = NETWORK_ERROR;
				}
				else{
					try {
						String status =	result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);
						// chargeOrder.payObj must exist for every payment type, including account
						// payment, or the whole reply counts as a failure.
						JSONObject payObj = result.getJSONObject("chargeOrder").getJSONObject("payObj");
						if(payType == 1){
							wxpayObj.sign = payObj.getString("sign");
							wxpayObj.timestamp = payObj.getString("timestamp");
							wxpayObj.noncestr = payObj.getString("noncestr");
							wxpayObj.partnerid = payObj.getString("partnerid");
							wxpayObj.prepayid = payObj.getString("prepayid");
							wxpayObj.appid = payObj.getString("appid");
						}
						else if(payType == 0){
							alipayInfo = payObj.getString("requestStr");
						}
						msg.what = GET_PAYINFO_SUCCESS;
					} catch (JSONException e) {
						msg.what = GET_PAYINFO_FAIL;
						e.printStackTrace();
					}
				}
				// Posted on every path, so the dialog shown at the start of payOrder is always
				// cancelled.
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.view_return:
			finish();
			break;
		case R.id.view_WXPay:
			payType = 1;
			// Only the selected type's check image is set to check_pressed; the icons are reset to
			// the same images on every selection.
			iv_PayCheck[0].setImageResource(R.drawable.check_normal);
			iv_PayCheck[1].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[2].setImageResource(R.drawable.check_normal);
			iv_PayIcon[0].setImageResource(R.drawable.paypal);
			iv_PayIcon[1].setImageResource(R.drawable.icon_weixin_color);
			iv_PayIcon[2].setImageResource(R.drawable.icon_accountpay);
			break;
		case R.id.view_Alipay:
			payType = 0;
			iv_PayCheck[0].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[1].setImageResource(R.drawable.check_normal);
			iv_PayCheck[2].setImageResource(R.drawable.check_normal);
			iv_PayIcon[0].setImageResource(R.drawable.paypal);
			iv_PayIcon[1].setImageResource(R.drawable.icon_weixin_color);
			iv_PayIcon[2].setImageResource(R.drawable.icon_accountpay);
			break;
		case R.id.view_Accountpay:
			payType = 2;
			iv_PayCheck[0].setImageResource(R.drawable.check_normal);
			iv_PayCheck[1].setImageResource(R.drawable.check_normal);
			iv_PayCheck[2].setImageResource(R.drawable.check_pressed);
			iv_PayIcon[0].setImageResource(R.drawable.paypal);
			iv_PayIcon[1].setImageResource(R.drawable.icon_weixin_color);
			iv_PayIcon[2].setImageResource(R.drawable.icon_accountpay);
			break;
		case R.id.btn_pay:
			payOrder();
			break;
		}
	}
	
	/**
	 * Passes the order's fee field, not actualFee, to the recharge result screen, then closes this
	 * screen.
	 */
	public void OnRechargeSuccess(){
		
		Intent intent = new Intent(context, RechargeSuccessActivity.class);
		intent.putExtra("fee",DingorderInfo.fee );
		startActivity(intent);
		finish();
	}
	
	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and returns the
	 * raw result string as SDK_PAY_FLAG for the handler to parse.
	 */
	private void Alipay(final String payInfo){
        try {
        	Runnable payRunnable = new Runnable() {

    			@Override
    			public void run() {
    				PayTask alipay = new PayTask(PayOrderActivity.this);
    				String result = alipay.pay(payInfo);
    				Message msg = new Message();
    				msg.what = SDK_PAY_FLAG;
    				msg.obj = result;
    				mUIHandler.sendMessage(msg);
    			}
    		};

    		Thread payThread = new Thread(payRunnable);
    		payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Umeng session tracking needs onPause and onResume paired in every activity.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * The WeChat API is created and registered with the app id from the server's reply, and that
	 * id is also copied into Constant.APP_ID.
	 */
	private void WXPay(){
		wxApi = WXAPIFactory.createWXAPI(context, wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid);
		Constant.APP_ID = wxpayObj.appid;
		new Thread(new Runnable(){

			@Override
			public void run()
			{
				// 调用微信支付
				if(DingorderInfo.orderCategory.equalsIgnoreCase("RC")){
					// paySource is set to 10 for recharge and 3 for other orders before the
					// request is sent, so the value is in place when WeChat is launched.
					WXPayEntryActivity.paySource = 10;
				}
				else
					WXPayEntryActivity.paySource = 3;
				genPayReq();
				sendPayReq();
			}
		}).start();
	}
	
	/**
	 * Copies the server's prepay fields into req; packageValue is the fixed "Sign=WXPay" and the
	 * signature is taken from the server as is, not computed here.
	 */
	private void genPayReq(){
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
	}
	
	private void sendPayReq(){
		// Registers again with the same app id right before sending the prepared request.
		wxApi.registerApp(wxpayObj.appid);
		wxApi.sendReq(req);
	}
	
	/**
	 * Tells the server the order was paid before opening the success screen, labelled "WX" when
	 * payType is 1 and "ALI" otherwise.
	 */
	public void OnPaySuccess(){
		//订单处理完毕，给服务器发送成功支付的通知
		CommonUtils.OrderOnSuccessReturn(MyInfoPersist.id,DingorderInfo.id,DingorderInfo.parkId,payType == 1?"WX":"ALI");
		
		Intent i = new Intent(context, PaySuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderInfo", DingorderInfo);
		// Postage orders also pass their request id as "receiptId" and orderType 4 to the success
		// screen.
		if(DingorderInfo.orderCategory.equalsIgnoreCase("RT")){
			bundle.putString("receiptId", DingorderInfo.requestId);
			bundle.putInt("orderType", 4);
		}
		
		i.putExtras(bundle);
		startActivity(i);
		// Remembers the paid plate number both in memory and in preferences, then closes this
		// screen.
		MyInfoPersist.favoritePlateNumber = DingorderInfo.platenumber;
		PreferenceUtils.getInstance().setFavoritePlateNumber(DingorderInfo.platenumber);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// Cleared before super.onDestroy so the static reference no longer points at a destroyed
		// activity.
		instance = null;
		super.onDestroy();
	}

	/**
	 * Public hook that only dismisses the progress dialog; it does not reset payType or the order.
	 */
	public void OnPayCanceledOrFailed()
	{
		mProgressDialog.cancel();
	}
}
