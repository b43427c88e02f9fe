/*
 * Runs the checkout screen for a car leaving a parking lot: it fetches the fee, lets the user take
 * off bonus points and a coupon, and then pays by WeChat, Alipay or the account wallet. Background
 * threads do the network and payment SDK calls and report back through Message objects to
 * mUIHandler, which updates the UI on the main thread. The threads and the handler share needPay,
 * points2Use, couponPrice, payType, orderInfo, wxpayObj and alipayInfo. onCreate starts the coupon
 * count and price check. The pay button, through CreateOrder, leads to a CREATE_ORDER_SUCCESS
 * message, and only then is the chosen payment SDK started.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calsaro.parking.alipay.PayResult;
import com.calsaro.parking.customwidget.PasswordInputView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.objects.WXpayObject;
import com.calsaro.parking.utils.CommonUtils;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartPayActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so code outside this activity can reach the
	 * running screen, for example to call the public OnPaySuccess or OnPayCanceledOrFailed
	 * methods.
	 */
	public static DepartPayActivity instance = null;
	private Context context;
	private TextView tv_Info, tv2_parkingDuration;
	private Button btnPay;
	private EditText et_Points;
	private TextView tv_totalPrice;
	private ImageView iv_ParkingLot;
	private String parkName, parkAddress, parkId, picUrl, inTime, plateNumber, chargeCostId;
	/**
	 * Selected payment method: 0 is WeChat, 1 is Alipay and 2 is the account wallet. CreateOrder
	 * sends these to the server as "WX", "ALI" and "ACCOUNT".
	 */
	private int payType = 0;
	/**
	 * PayCheckIDs and PayIconIDs are parallel, and position i matches payType value i. onClick
	 * relies on this order when it marks the chosen option.
	 */
	private int[] PayCheckIDs = { R.id.iv_WXcheck, R.id.iv_Alipaycheck, R.id.iv_Accountpaycheck };
	private int[] PayIconIDs = { R.id.iv_wxpay, R.id.iv_alipay, R.id.iv_accountpay };
	private ImageView[] iv_PayCheck;
	private ImageView[] iv_PayIcon;
	private String alipayInfo = "";
	private ProgressDialog mProgressDialog = null;
	/**
	 * Bonus points the user typed in. Every 100 points take 1 yuan off the price.
	 */
	private Integer points2Use = 0;
	private String couponID = "";
	/**
	 * needPay is the server price from checkOrder, couponPrice comes back from the coupon screen,
	 * and actualPay is the client-side total shown to the user, never below 0.
	 */
	private double couponPrice = 0.00, actualPay = 0, needPay = 0;
	private AlertDialog dialog;
	/**
	 * Kept in a field so the handler can clear the password digits after a failed order.
	 */
	private View contentView;

	/**
	 * Captured once per price check, so the price request and the displayed parking duration use
	 * the same instant.
	 */
	private String outTime = "";

	// WX
	private PayReq req;
	private WXpayObject wxpayObj;

	private OrderItem orderInfo;

	/**
	 * Values for msg.what: each worker thread sets one of these and mUIHandler switches on it.
	 */
	private static final int SDK_PAY_FLAG = 2;
	private static final int SDK_CHECK_FLAG = 3;

	private static final int CREATE_ORDER_SUCCESS = 4;
	private static final int CREATE_ORDER_FAIL = 5;
	private static final int NETWORK_ERROR = 6;

	/**
	 * Request code for startActivityForResult, matched in onActivityResult, not a handler message.
	 */
	private static final int REQUEST_COUPON = 7;

	private static final int CHECK_ORDER_SUCCESS = 9;
	private static final int CHECK_ORDER_FAIL = 10;

	private static final int GET_COUPON_NUM_SUCCESS = 11;
	private static final int GET_COUPON_NUM_FAIL = 12;

	private static final int STILL_INDEAL = 1;

	private IWXAPI wxApi;
	/**
	 * Filled only when the wallet password dialog gets 6 digits. It is sent with every createOrder
	 * call, so it stays empty for WeChat and Alipay unless a wallet attempt came first.
	 */
	private String payPass = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_departpay);
		context = this;

		instance = this;

		// The spinner cannot be dismissed by the user. Every handler branch that ends a request
		// cancels it.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

		req = new PayReq();
		wxpayObj = new WXpayObject();
		orderInfo = new OrderItem();

		// Any missing extra comes back as null from getStringExtra and is passed on as it is.
		Intent intent = getIntent();
		parkName = intent.getStringExtra("parkName");
		parkAddress = intent.getStringExtra("parkAddress");
		parkId = intent.getStringExtra("parkId");
		picUrl = intent.getStringExtra("picUrl");
		inTime = intent.getStringExtra("inTime");
		plateNumber = intent.getStringExtra("plateNumber");
		chargeCostId = intent.getStringExtra("chargeCostId");

		tv_Info = (TextView) findViewById(R.id.tv_info);
		tv2_parkingDuration = (TextView) findViewById(R.id.tv2_parkingDuration);

		((TextView) findViewById(R.id.tv_carNumber)).setText(plateNumber);
		((TextView) findViewById(R.id.tv_parkingname)).setText(parkName);
		((TextView) findViewById(R.id.tv_parkingaddress)).setText(parkAddress);

		findViewById(R.id.view_return).setOnClickListener(this);

		tv_totalPrice = (TextView) findViewById(R.id.tv_totalprice);

		et_Points = (EditText) findViewById(R.id.et_points);
		et_Points.setHint("您有" + Integer.toString(MyInfoPersist.bonouspoints) + "可用积分");

		btnPay = (Button) findViewById(R.id.btn_pay);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		findViewById(R.id.view_Alipay).setOnClickListener(this);
		findViewById(R.id.view_WXPay).setOnClickListener(this);
		findViewById(R.id.view_Accountpay).setOnClickListener(this);
		findViewById(R.id.view_coupon).setOnClickListener(this);

		// Both arrays are sized from PayCheckIDs, which assumes the two ID arrays have the same
		// length (three here).
		iv_PayCheck = new ImageView[PayCheckIDs.length];
		iv_PayIcon = new ImageView[PayIconIDs.length];
		for (int i = 0; i < PayCheckIDs.length; i++) {
			iv_PayCheck[i] = (ImageView) findViewById(PayCheckIDs[i]);
			iv_PayIcon[i] = (ImageView) findViewById(PayIconIDs[i]);
		}

		iv_ParkingLot = (ImageView) findViewById(R.id.iv_parkinglot);
		Drawable draw = CommonUtils.getDrawable(picUrl, iv_ParkingLot);
		if (draw != null) {
			iv_ParkingLot.setImageDrawable(draw);
		}

		// Recomputes the total on every keystroke. Example: needPay 12.5, 250 points and a 3.0
		// coupon give 12.5 - 2.5 - 3.0 = 7.0. If the result is negative it is shown as 0.
		et_Points.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pointsTemp = s.toString();
				// Empty text means no points. Non-numeric or too-large text turns into
				// Integer.MAX_VALUE through parsePoints, which always fails the balance check
				// below.
				if (!pointsTemp.isEmpty())
					points2Use = parsePoints(pointsTemp);
				else
					points2Use = 0;
				if (points2Use > MyInfoPersist.bonouspoints) {
					CommonUtils.showToast(context, "您的积分数大于当前可用积分");
					// Over the balance, the points are ignored for the total, but the text stays
					// in the field. The pay button checks it again before ordering.
					points2Use = 0;
					actualPay = CommonUtils.get2bitsDouble(needPay - couponPrice);
					if (actualPay < 0) {
						actualPay = 0;
					}
					tv_totalPrice.setText("￥" + Double.toString(actualPay) + "元");
				} else {
					// 100积分抵1元
					actualPay = needPay - (points2Use / (double) 100) - couponPrice;
					actualPay = CommonUtils.get2bitsDouble(actualPay);
					if (actualPay < 0) {
						actualPay = 0;
					}
					tv_totalPrice.setText("￥" + Double.toString(actualPay) + "元");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Both requests run on their own threads, so their replies can reach mUIHandler in either
		// order. Coupons are requested from index 0 with a range of 10000.
		getCouponNumber(0, 10000);
		checkOrder();

	}

	/**
	 * Posts CHECK_ORDER_SUCCESS only when the reply has a non-empty "park" array. The price of its
	 * first element goes into needPay on the worker thread before the message is sent, so the
	 * handler reads the new value.
	 */
	private void checkOrder() {
		mProgressDialog.show();
		outTime = CommonUtils.getCurTime();

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.checkOrder(parkId, inTime, outTime);
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Failure is set as the default before parsing. A reply with status and
						// msg but no park entries reports the server's message. A missing status
						// or msg leaves msg.obj null, and the handler then shows nothing.
						msg.what = CHECK_ORDER_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);

						JSONArray parkJsons = result.getJSONArray("park");
						if (parkJsons.length() > 0) {
							JSONObject parkJson = parkJsons.getJSONObject(0);
							needPay = parkJson.getDouble("price");
							msg.what = CHECK_ORDER_SUCCESS;
						}

					} catch (JSONException e) {
						msg.what = CHECK_ORDER_FAIL;
						e.printStackTrace();
					}
				}

				mUIHandler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * On status "Y" msg.obj becomes the number of entries in couponList, on any other status it
	 * becomes 0, and both count as GET_COUPON_NUM_SUCCESS. A null reply stays NETWORK_ERROR.
	 */
	private void getCouponNumber(final int start, final int range) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;

				// TODO 此处传入参数的orderFlag的意思有待确定;  传入N的作用是否是返还所有可用的
				JSONObject result = NetworkOperation.getCouponList(start, range, parkId, "N");

				if (result != null) {

					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = GET_COUPON_NUM_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);

						if (status.equalsIgnoreCase("Y")) {
							JSONArray couponListJsonArray = result.getJSONArray("couponList");
							msg.obj = couponListJsonArray.length();
						} else {
							msg.obj = 0;
						}
						msg.what = GET_COUPON_NUM_SUCCESS;

					} catch (JSONException e) {
						msg.what = GET_COUPON_NUM_FAIL;
						e.printStackTrace();
					}
				}

				mUIHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * After a coupon is picked, the total is recomputed with the points already entered. Example:
	 * needPay 10, 0 points and a 15-yuan coupon give -5, which is clamped to 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_COUPON:
				couponID = data.getStringExtra("couponId");
				couponPrice = data.getDoubleExtra("couponPrice", 0);
				((TextView) findViewById(R.id.tv_coupon)).setText("使用优惠券" + Double.toString(couponPrice) + "元");
				actualPay = needPay - (points2Use / (double) 100) - couponPrice;
				actualPay = CommonUtils.get2bitsDouble(actualPay);
				if (actualPay < 0) {
					actualPay = 0;
				}
				tv_totalPrice.setText("￥" + Double.toString(actualPay) + "元");
				break;
			}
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

	/**
	 * Integer.MAX_VALUE works as a marker that is greater than any balance, so callers reject
	 * unparsable input through their usual "more than available" check.
	 */
	private static int parsePoints(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * The server gets needPay, points2Use and couponID, not the client-side actualPay. It answers
	 * with a chargeOrder whose fields are copied into the shared orderInfo. Any missing
	 * chargeOrder field throws JSONException, which turns into CREATE_ORDER_FAIL.
	 */
	private void CreateOrder() {
		mProgressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();

				// Maps payType 0, 1 and anything else to "WX", "ALI" and "ACCOUNT".
				JSONObject result = NetworkOperation.createOrder(parkId, plateNumber, "", "", "OP", "", points2Use,
						couponID, needPay, ((payType == 0) ? "WX" : ((payType == 1) ? "ALI" : "ACCOUNT")), "", "",
						chargeCostId, payPass);
				// TODO 参数中orderTime应该指什么？因此将orderTime暂时设置为空

				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);

						JSONObject OrderInfo = result.getJSONObject("chargeOrder");
						orderInfo.id = OrderInfo.getString("id");
						orderInfo.parkId = OrderInfo.getString("parkId");
						orderInfo.actualFee = OrderInfo.getDouble("actualFee");
						orderInfo.parkName = parkName;
						orderInfo.parkAddress = parkAddress;
						orderInfo.platenumber = OrderInfo.getString("platenumber");
						orderInfo.validfrom = OrderInfo.getString("validfrom");
						orderInfo.validto = OrderInfo.getString("validto");
						orderInfo.orderNumber = OrderInfo.getString("orderNumber");
						orderInfo.crtTime = OrderInfo.getString("crtTime");
						orderInfo.ispay = OrderInfo.getString("ispay");

						/*
						 * 此处的status和ispay有待确定，什么样的时候是N，什么时候是Y
						 * TODO getString("status")为null时，为什么msgstr是“创建订单成功”？
						 */

						JSONObject payObj = OrderInfo.optJSONObject("payObj");
						// optJSONObject returns null when payObj is absent, so an order without
						// SDK data, such as a free or wallet order, still succeeds. The WeChat
						// fields or the Alipay request string are stored only for the matching
						// payType.
						if (payObj != null) {
							if (payType == 0) {
								wxpayObj.sign = payObj.getString("sign");
								wxpayObj.timestamp = payObj.getString("timestamp");
								wxpayObj.noncestr = payObj.getString("noncestr");
								wxpayObj.partnerid = payObj.getString("partnerid");
								wxpayObj.prepayid = payObj.getString("prepayid");
								wxpayObj.appid = payObj.getString("appid");
							} else if (payType == 1) {
								alipayInfo = payObj.getString("requestStr");
							}

						}

						msg.what = CREATE_ORDER_SUCCESS;
					} catch (JSONException e) {
						msg.what = CREATE_ORDER_FAIL;
						e.printStackTrace();
					}
				}

				mUIHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.view_coupon:
			// 优惠券选择界面
			Intent intentCoupon = new Intent(context, CouponsActivity.class);
			intentCoupon.putExtra("parkId", parkId);
			intentCoupon.putExtra("price", needPay);
			intentCoupon.putExtra("couponType", "PT");
			startActivityForResult(intentCoupon, REQUEST_COUPON);
			break;
		case R.id.view_WXPay:
			// Each payment option sets payType and marks only its own check image. All three
			// branches reset the icons to the same drawables.
			payType = 0;
			iv_PayCheck[0].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[1].setImageResource(R.drawable.check_normal);
			iv_PayCheck[2].setImageResource(R.drawable.check_normal);
			iv_PayIcon[0].setImageResource(R.drawable.icon_weixin_color);
			iv_PayIcon[1].setImageResource(R.drawable.paypal);
			iv_PayIcon[2].setImageResource(R.drawable.icon_accountpay);
			break;
		case R.id.view_Alipay:
			payType = 1;
			iv_PayCheck[1].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[0].setImageResource(R.drawable.check_normal);
			iv_PayCheck[2].setImageResource(R.drawable.check_normal);
			iv_PayIcon[0].setImageResource(R.drawable.icon_weixin_color);
			iv_PayIcon[1].setImageResource(R.drawable.paypal);
			iv_PayIcon[2].setImageResource(R.drawable.icon_accountpay);
			break;
		case R.id.view_Accountpay:
			payType = 2;
			iv_PayCheck[1].setImageResource(R.drawable.check_normal);
			iv_PayCheck[0].setImageResource(R.drawable.check_normal);
			iv_PayCheck[2].setImageResource(R.drawable.check_pressed);
			iv_PayIcon[0].setImageResource(R.drawable.icon_weixin_color);
			iv_PayIcon[1].setImageResource(R.drawable.paypal);
			iv_PayIcon[2].setImageResource(R.drawable.icon_accountpay);
			break;
		case R.id.btn_pay:
			// Validates again here because the text watcher leaves an over-limit value in the
			// field. Bad input is cleared and no order is created.
			String pointsTemp = et_Points.getText().toString();
			if (!pointsTemp.isEmpty())
				points2Use = parsePoints(pointsTemp);
			else
				points2Use = 0;
			if (points2Use > MyInfoPersist.bonouspoints) {
				et_Points.setText("");
				CommonUtils.showToast(context, "您的积分数大于当前可用积分");
				return;
			}

			// Wallet payment first asks for the password. The dialog calls CreateOrder once 6
			// digits are entered.
			if (payType == 2) {// 立马订车位账户钱包支付
				showPassDialog();
			} else {
				CreateOrder();
			}
			break;
		}
	}

	/**
	 * 支付宝支付业务
	 * 
	 */
	private void Alipay(String payInfo) {
		try {
			// orderparam订单业务的参数,从服务器获取
			final String orderInfo = payInfo;
			// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread. The raw
			// result string is posted as SDK_PAY_FLAG for PayResult to parse.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(DepartPayActivity.this);

					String result = alipay.pay(orderInfo);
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

	private void WXPay() {

		// The app id comes from the server's payObj and is also copied into the static
		// Constant.APP_ID. The request is then built and sent off the main thread.
		wxApi = WXAPIFactory.createWXAPI(context, wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid);

		// 赋值给static
		Constant.APP_ID = wxpayObj.appid;

		new Thread(new Runnable() {
			public void run() {
				// 用于微信收到确认时告知服务端支付结果
				WXPayEntryActivity.paySource = 7;
				genPayReq();
				sendPayReq();
			}
		}).start();
	}

	/**
	 * use for weixin get pay req message
	 */
	private void genPayReq() {
		// Copies the server-prepared WeChat fields into req with the fixed package value
		// "Sign=WXPay". The signature is taken from the server as it is, and signParams is only
		// built for the log line below.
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
	 * send pay req message
	 */
	private void sendPayReq() {
		// Sends req as genPayReq filled it, so genPayReq must run first, as WXPay does on the same
		// thread.
		wxApi.registerApp(wxpayObj.appid);
		wxApi.sendReq(req);
	}

	/**
	 * Called on Alipay result 9000. It reports "WX" for payType 0 and "ALI" for any other value,
	 * then opens the success screen with orderInfo and orderType 3 and closes this one.
	 */
	public void OnPaySuccess() {
		// 告知服务器支付成功
		CommonUtils.OrderOnSuccessReturn(MyInfoPersist.id, orderInfo.id, orderInfo.parkId,
				payType == 0 ? "WX" : "ALI");

		// 跳转到支付成功页面
		Intent i = new Intent(context, PaySuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderInfo", orderInfo);
		bundle.putInt("orderType", 3);
		i.putExtras(bundle);
		startActivity(i);

		finish();
	}

	@Override
	protected void onDestroy() {

		// Cleared before super.onDestroy so outside code stops reaching a finishing screen.
		instance = null;

		super.onDestroy();
	}

	public void OnPayCanceledOrFailed() {
		// Only hides the spinner, and the created order stays in orderInfo.
		mProgressDialog.cancel();
	}

	/**
	 * Created as a field initializer while the activity is built on the main thread, so it handles
	 * messages there. That makes the UI work below legal for messages from worker threads.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CREATE_ORDER_SUCCESS:
				mProgressDialog.cancel();

				// 无需支付
				if (orderInfo.actualFee == 0) {
					Intent i = new Intent(context, OrderDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderType", "O");
					bundle.putParcelable("orderInfo", orderInfo);
					i.putExtras(bundle);
					startActivity(i);
					finish();
				} else {
					if (payType == 0)// 微信支付
						WXPay();
					else if (payType == 1)// 支付宝支付
						Alipay(alipayInfo);
					else {// 账户支付
						// The dialog exists only if the wallet password was asked for. It is
						// closed and the keyboard hidden before leaving.
						if (dialog != null) {
							dialog.cancel();
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						}
						// 账户支付成功直接跳到order
						Intent i = new Intent(context, OrderDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderType", "O");
						bundle.putParcelable("orderInfo", orderInfo);
						i.putExtras(bundle);
						startActivity(i);
						finish();
					}
				}
				break;
			case CREATE_ORDER_FAIL:
				mProgressDialog.cancel();

				// contentView is set only after the password dialog was shown. Clearing the digits
				// lets the user retry, and the cleared length of 0 does not trigger another order.
				if(contentView!=null){
					PasswordInputView passwordInputView = (PasswordInputView) contentView
							.findViewById(R.id.piv_pass);
					passwordInputView.setText(null);
				}
				
				MsgContentObject msgobj = (MsgContentObject) msg.obj;
				if (msgobj != null)
					CommonUtils.showToast(context, msgobj.getMsg());
				break;
			case NETWORK_ERROR:
				mProgressDialog.cancel();
				CommonUtils.showToast(context, "网络错误");
				break;
			case SDK_PAY_FLAG: {
				mProgressDialog.cancel();
				// A resultStatus of "9000" leads to OnPaySuccess. "8000", "4000" and every other
				// value only show a toast, so the screen stays open.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				Log.e("Alipay", payResult.toString());
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					OnPaySuccess();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
					} else if (TextUtils.equals(resultStatus, "4000")) {
						// 安装alipay客户端
						CommonUtils.showToast(context, "请安装支付宝钱包");
					} else {
						// 其他值就可以判断为支付失败或者用户主动取消支付
						CommonUtils.showToast(context, "支付失败");
					}
				}
				break;
			}

			case SDK_CHECK_FLAG:
				mProgressDialog.cancel();
				CommonUtils.showToast(context, "检查结果为：" + msg.obj);
				break;
			case STILL_INDEAL:
				mProgressDialog.cancel();
				CommonUtils.showToast(context, "订单处理中");
				break;
			// actualPay is reset to the raw needPay here, and any points or coupon entered before
			// this reply are not applied until the next change.
			case CHECK_ORDER_SUCCESS:
				mProgressDialog.cancel();

				tv_Info.setText("支付后请于15分钟内离场");
				// Duration uses the same outTime that was sent in the price request.
				tv2_parkingDuration.setText("停车时长:" + CommonUtils.getTimeBetween(inTime, outTime));
				actualPay = needPay;
				if (actualPay <= 0) {
					btnPay.setText("确认离场,无需支付");
				} else {
					btnPay.setText("确认离场,立即支付");
				}
				tv_totalPrice.setText("￥" + Double.toString(actualPay) + "元");
				break;

			case CHECK_ORDER_FAIL:
				mProgressDialog.cancel();

				msgobj = (MsgContentObject) msg.obj;
				if (msgobj != null)
					CommonUtils.showToast(context, msgobj.getMsg());
				break;
			}
		}
	};
	
	// 密码框
		private void showPassDialog() {
			// Builds a new dialog on each wallet payment and keeps it and its view in fields so
			// mUIHandler can close it or clear it.
			dialog = new AlertDialog.Builder(context).create();
			contentView = LayoutInflater.from(context).inflate(R.layout.popup_password, null);
			dialog.setView(contentView);
			dialog.show();

			Button btnClose = (Button) contentView.findViewById(R.id.btn_close_popup);
			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			});

			TextView tv1 = (TextView) contentView.findViewById(R.id.tv_pay_type);
			tv1.setText(Html.fromHtml("使用 <font color=\"#ffc53c\">立马订账户钱包</font> 支付"));

			TextView tvActualFee = (TextView) contentView.findViewById(R.id.tv_actual_fee);
			// Shows the client-side total. The server computes its own from needPay, points and
			// coupon.
			tvActualFee.setText(String.valueOf("￥" + actualPay));

			final PasswordInputView passwordInputView = (PasswordInputView) contentView.findViewById(R.id.piv_pass);
			passwordInputView.requestFocus();
			passwordInputView.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Fires each time the text reaches exactly 6 characters, so after a failed
					// attempt clears the field, typing 6 digits again submits a new order.
					if (passwordInputView.getText().toString().length() == 6) {
						payPass = passwordInputView.getText().toString();
						CreateOrder();
					}
				}
			});
		}
}
