/*
 * Drives the payment screen for a parking fee reached through a QR code, from amount entry to a
 * paid order. Intent extras and persisted user data fill the screen. The amount, points and coupon
 * then set actualPay, which is recomputed in three places by the same formula. The pay button runs
 * CreateOrder on a worker thread, and its result reaches mUIHandler as a Message. The handler then
 * either finishes at once for a zero fee or hands off to Alipay or WXPay. Every background thread
 * talks back only through mUIHandler, so all view updates run on the thread that created the
 * handler.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calsaro.parking.alipay.PayResult;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.objects.WXpayObject;
import com.calsaro.parking.utils.CommonUtils;
import com.google.gson.Gson;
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

@SuppressLint("DefaultLocale")
public class PayQRActivity extends Activity implements View.OnClickListener {

	/**
	 * One request object, filled field by field in genPayReq and then sent by sendPayReq, so
	 * genPayReq must run first.
	 */
	private PayReq req; // 微信支付

	private Context context;

	/**
	 * These `what` codes for mUIHandler are kept apart from the request codes below, which go only
	 * to startActivityForResult and come back in onActivityResult.
	 */
	private static final int STILL_INDEAL = 1;
	private static final int SDK_PAY_FLAG = 2;
	private static final int SDK_CHECK_FLAG = 3;
	private static final int CREATE_ORDER_SUCCESS = 4;
	private static final int CREATE_ORDER_FAIL = 5;
	private static final int NETWORK_ERROR = 6;
	private static final int REQUEST_COUPON = 7;
	private static final int REQUEST_CARSELECT = 8;
	private static final int GET_COUPON_NUM_SUCCESS = 11;
	private static final int GET_COUPON_NUM_FAIL = 12;

	/**
	 * Index 0 is the Alipay row and index 1 the WeChat row, in this array and in the icon array.
	 * onCreate fills both in one loop bounded by PayCheckIDs.length, so the two ID arrays must
	 * stay the same length.
	 */
	private ImageView[] iv_PayCheck;
	private int[] PayCheckIDs = { R.id.iv_Alipaycheck, R.id.iv_WXcheck };

	private ImageView[] iv_PayIcon;
	private int[] PayIconIDs = { R.id.iv_alipay, R.id.iv_wxpay };

	private String parkName; // 停车场名称
	private String parkAddress;
	private String parkId;
	private String picUrl;
	/**
	 * With value 3 the amount comes fixed from the intent and its field is disabled; any other
	 * value leaves the amount for the user to type.
	 */
	private int qrType = 1;
	
	/**
	 * Read from the intent and passed unchanged as an argument to NetworkOperation.createOrder.
	 */
	private String receiveId = "";
	
	private double needPay = 0;
	private WXpayObject wxpayObj; // 微信APP支付参数
	private IWXAPI wxApi; // 微信支付
	private String alipayInfo = ""; // 支付宝支付信息

	private ProgressDialog mProgressDialog = null;

	/**
	 * Each 100 points take 1.00 off the amount, through points2Use / 100.0 in the total formula.
	 */
	private Integer points2Use = 0;
	private String couponID = "";
	private double couponPrice = 0;
	/**
	 * Equal to needPay - points/100 - couponPrice, rounded by get2bitsDouble and floored at 0. It
	 * is only shown to the user; createOrder is sent needPay, points2Use and couponID rather than
	 * this value.
	 */
	private double actualPay = 0;
	private String plateNumber = "";

	private EditText et_NeedPay;
	private EditText et_Points;
	private TextView tv_totalPrice;
	private TextView tv_CarNum;

	private ImageView iv_ParkingLot;

	/**
	 * Starts as an empty OrderItem and is replaced by the Gson-parsed chargeOrder once CreateOrder
	 * succeeds, so actualFee and id are only meaningful after that.
	 */
	private OrderItem orderInfo;
	/**
	 * 1 selects WeChat ("WX" for the server) and 0 selects Alipay ("ALI"); onClick switches it,
	 * and CreateOrder and OnPaySuccess read it.
	 */
	private int payType = 1;

	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static PayQRActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_payqr);
		
		context = this;
		instance = this;
		
		/************************************************** Load string **************************************************/
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		// Not cancelable, so the user cannot dismiss it while an order request is in flight; only
		// the handler paths and OnPayCanceledOrFailed call cancel().
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

		req = new PayReq(); // 微信APP --- 赋值
		wxpayObj = new WXpayObject();
		orderInfo = new OrderItem();

		parkName = getIntent().getStringExtra("parkName");
		parkAddress = getIntent().getStringExtra("parkAddress");
		parkId = getIntent().getStringExtra("parkId");
		picUrl = getIntent().getStringExtra("picUrl");
		qrType = getIntent().getIntExtra("qrType", 1);
		
		receiveId = getIntent().getStringExtra("receiveId");
		// needPay defaults to 0 when the extra is absent, and actualPay starts equal to it because
		// no points or coupon apply yet.
		needPay = getIntent().getDoubleExtra("needPay", 0);
		actualPay = needPay;
		
		// The favourite plate wins, then the first saved plate. With neither, plateNumber stays ""
		// and is sent as is.
		if (!MyInfoPersist.favoritePlateNumber.isEmpty())
			plateNumber = MyInfoPersist.favoritePlateNumber;
		else if (MyInfoPersist.plateNumerList.size() > 0)
			plateNumber = MyInfoPersist.plateNumerList.get(0).palteNumber; // 列表中的第一个

		tv_CarNum = (TextView) findViewById(R.id.tv_carNumber);
		tv_CarNum.setText(plateNumber);

		((TextView) findViewById(R.id.tv_parkingname)).setText(parkName);
		((TextView) findViewById(R.id.tv_parkingaddress)).setText(parkAddress);

		findViewById(R.id.view_return).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_coupon)).setText("您有"
				+ Integer.toString(MyInfoPersist.couponsnum) + "张可用优惠券");

		tv_totalPrice = (TextView) findViewById(R.id.tv_totalprice);

		et_Points = (EditText) findViewById(R.id.et_points);
		et_Points.setHint("您有" + Integer.toString(MyInfoPersist.bonouspoints)
				+ "可用积分");

		findViewById(R.id.btn_pay).setOnClickListener(this);

		et_NeedPay = (EditText) findViewById(R.id.et_priceNeedPay); // 应付金额
		// For type 3, setting the text here runs before the watcher on et_NeedPay is attached, so
		// the total label is written by hand on the next lines.
		if (qrType == 3) {
			et_NeedPay.setText(Double.toString(needPay));
			et_NeedPay.setEnabled(false);
			tv_totalPrice.setText("￥" + Double.toString(actualPay) + "元");
		}

		/************************************************** Load string -END- **************************************************/

		/************************************************** Load layout **************************************************/
		findViewById(R.id.view_Alipay).setOnClickListener(this);
		findViewById(R.id.view_WXPay).setOnClickListener(this);
		findViewById(R.id.view_coupon).setOnClickListener(this);
		findViewById(R.id.view_carselect).setOnClickListener(this);

		iv_PayCheck = new ImageView[PayCheckIDs.length];
		iv_PayIcon = new ImageView[PayIconIDs.length];

		for (int i = 0; i < PayCheckIDs.length; i++) {
			iv_PayCheck[i] = (ImageView) findViewById(PayCheckIDs[i]);
			iv_PayIcon[i] = (ImageView) findViewById(PayIconIDs[i]);
		}

		iv_ParkingLot = (ImageView) findViewById(R.id.iv_parkinglot);
		Drawable draw;
		// The image is only set when getDrawable returns one, so a null result keeps the layout's
		// default picture.
		if ((draw=CommonUtils.getDrawable(picUrl, iv_ParkingLot)) != null) {
			iv_ParkingLot.setImageDrawable(draw);
		}


		/************************************************** Load layout -END- **************************************************/

		et_Points.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String pointsTemp = s.toString();
				if (!pointsTemp.isEmpty()) {
					try {
						points2Use = Integer.parseInt(pointsTemp);
					} catch (NumberFormatException e) {
						// Text that Integer.parseInt rejects, such as a number past the int range,
						// becomes Integer.MAX_VALUE. That value always exceeds the balance, so the
						// branch below resets it to 0 and warns.
						points2Use = Integer.MAX_VALUE;
					}
				} else
					points2Use = 0;

				// Points above the user's balance are reset to 0, and the total is shown without
				// them.
				if (points2Use > MyInfoPersist.bonouspoints) {
					CommonUtils.showToast(context, "您的积分数大于当前可用积分");
					points2Use = 0;
					actualPay = CommonUtils.get2bitsDouble(needPay - couponPrice);
					if (actualPay < 0)
						actualPay = 0;
					tv_totalPrice.setText("￥"
							+ Double.toString(actualPay) + "元");
				} else {
					// Example: needPay 20, 150 points and a 5.00 coupon give 20 - 1.5 - 5 = 13.5.
					// Points worth more than the rest of the amount would go negative, and the
					// floor below clamps that to 0.
					actualPay = needPay - (points2Use / 100.0) - couponPrice;
					actualPay = CommonUtils.get2bitsDouble(actualPay);
					if (actualPay < 0)
						actualPay = 0;
					tv_totalPrice.setText("￥"
							+ Double.toString(actualPay) + "元");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_NeedPay
				.addTextChangedListener(new android.text.TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Text that Double.parseDouble rejects, such as a lone ".", throws here.
						// The exception is swallowed, so needPay and the total keep their previous
						// values until the text parses.
						try {
							String Temp = s.toString();

							if (!TextUtils.isEmpty(Temp))
								needPay = Double.parseDouble(Temp);
							else
								needPay = 0;

							actualPay = needPay - (points2Use / 100.0)
									- couponPrice;

							actualPay = CommonUtils.get2bitsDouble(actualPay);
							
							if (actualPay < 0)
								actualPay = 0;
							tv_totalPrice.setText("￥"
									+ Double.toString(actualPay) + "元");
						} catch (Exception e) {

						}

					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

		// The count shown is the length of the list the server returns for this park, with start 0
		// and range 10000.
		getCouponNumber(0, 10000);
	}

	private void getCouponNumber(final int start, final int range) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Starts as NETWORK_ERROR, so a null response is reported as a network error
				// without further checks.
				msg.what = NETWORK_ERROR;

				JSONObject result = NetworkOperation.getCouponList(start, range, parkId, "N");
					
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");

						msg.what = GET_COUPON_NUM_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);

						// Both a "Y" status and any other status count as success; a non-"Y"
						// status shows 0 coupons. Only a JSON parsing failure yields
						// GET_COUPON_NUM_FAIL.
						if (status.equalsIgnoreCase("Y")) {
							JSONArray couponListJsonArray = result
									.getJSONArray("couponList");
							msg.obj = couponListJsonArray.length();
						}
						else {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child screen returns another result code and leaves coupon, total and plate
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_COUPON:
				couponID = data.getStringExtra("couponId");
				couponPrice = data.getDoubleExtra("couponPrice", 0);

				((TextView) findViewById(R.id.tv_coupon)).setText("使用优惠券"
						+ Double.toString(couponPrice) + "元");

				// The same total formula as the two text watchers, rerun so a newly picked coupon
				// shows at once.
				actualPay = needPay - (points2Use / 100.0) - couponPrice;
				actualPay = CommonUtils.get2bitsDouble(actualPay);
				if (actualPay < 0)
					actualPay = 0;
				tv_totalPrice.setText("￥" + Double.toString(actualPay)
						+ "元");
				break;

			case REQUEST_CARSELECT:
				// The plate comes back under the extra key "result" and is sent with the next
				// CreateOrder.
				plateNumber = data.getStringExtra("result");
				tv_CarNum.setText(plateNumber);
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
	 * Shows the blocking dialog, then posts exactly one message to mUIHandler from a worker
	 * thread. The message is NETWORK_ERROR, CREATE_ORDER_FAIL or CREATE_ORDER_SUCCESS, and each
	 * case in the handler decides whether the dialog closes.
	 */
	private void CreateOrder() {
		mProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				
				// needPay here is the value onClick has just parsed from the amount field, and
				// payType picks "WX" for 1 and "ALI" otherwise.
				JSONObject result = NetworkOperation.createOrder(parkId,
						plateNumber, "", "", "QR", "", points2Use,
						couponID, needPay, payType == 1 ? "WX" : "ALI", "",
						receiveId, "", "");

				if (result == null)
					msg.what = NETWORK_ERROR;
				else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");

						// The status and msg pair is kept in msg.obj so the CREATE_ORDER_FAIL case
						// can cast it and show the server's message.
						msg.obj = new MsgContentObject(status, msgstr);

						JSONObject OrderInfo = result
								.getJSONObject("chargeOrder");

						// An empty or absent coordinate is replaced with "0.0" before Gson maps
						// chargeOrder onto OrderItem.
						if (TextUtils.isEmpty(OrderInfo.optString("parkLatitude"))) {
							OrderInfo.remove("parkLatitude");
							OrderInfo.put("parkLatitude", "0.0");
						}
						if (TextUtils.isEmpty(OrderInfo.optString("parkLongitude"))) {
							OrderInfo.remove("parkLongitude");
							OrderInfo.put("parkLongitude", "0.0");
						}
						// The screen's own park name and address overwrite whatever the server
						// returned, and PaySuccessActivity receives them that way.
						orderInfo = new Gson().fromJson(OrderInfo.toString(), OrderItem.class);
						orderInfo.parkName = parkName;
						orderInfo.parkAddress = parkAddress;

						// Only the fields for the chosen channel are read: the six WeChat request
						// fields when payType is 1, otherwise the single Alipay request string.
						JSONObject payObj = OrderInfo.getJSONObject("payObj");
						if(payType == 1) { // 微信支付
							wxpayObj.sign = payObj.getString("sign");
							wxpayObj.timestamp = payObj.getString("timestamp");
							wxpayObj.noncestr = payObj.getString("noncestr");
							wxpayObj.partnerid = payObj.getString("partnerid");
							wxpayObj.prepayid = payObj.getString("prepayid");
							wxpayObj.appid = payObj.getString("appid");
						} else {  // 阿里支付
							alipayInfo = payObj.getString("requestStr");
						}
						// Reaching here depends only on chargeOrder and payObj parsing; the status
						// string is not compared.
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

		case R.id.view_carselect:
			Intent plateNumberIntent = new Intent(context,
					CarNumSelectActivity.class);
			plateNumberIntent.putExtra("sourceId", 1);
			startActivityForResult(plateNumberIntent, REQUEST_CARSELECT);
			break;

		case R.id.view_coupon:
			Intent intentCoupon = new Intent(context, CouponsActivity.class);
			intentCoupon.putExtra("parkId", parkId);
			startActivityForResult(intentCoupon, REQUEST_COUPON);
			break;

		case R.id.view_WXPay: {
			payType = 1;
			// Selecting WeChat checks index 1 and clears index 0; the Alipay case mirrors this.
			iv_PayCheck[1].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[0].setImageResource(R.drawable.check_normal);
			iv_PayIcon[0].setImageResource(R.drawable.paypal);
			iv_PayIcon[1].setImageResource(R.drawable.icon_weixin_color);
		}
			break;

		case R.id.view_Alipay: {
			payType = 0;
			iv_PayCheck[0].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[1].setImageResource(R.drawable.check_normal);
			iv_PayIcon[0].setImageResource(R.drawable.paypal);
			iv_PayIcon[1].setImageResource(R.drawable.icon_weixin_color);
		}
			break;

		case R.id.btn_pay:
			try {
				String temp = et_NeedPay.getText().toString();

				// The break leaves the switch early, so no order is created for an empty amount.
				if (TextUtils.isEmpty(temp)) {
					CommonUtils.showToast(context, "请输入支付价格");
					break;
				}

				// needPay is re-read here rather than trusting the value left by the text watcher.
				// A parse failure jumps to the catch and shows the input-error toast instead of
				// creating an order.
				needPay = Double.parseDouble(temp);
				CreateOrder();
			} catch (Exception e) {
				CommonUtils.showToast(context, "您的输入有误");
			}
			break;
		}

	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * views posted from any worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each outcome cancels the progress dialog that CreateOrder opened, except a
			// successful order with a fee left, which moves on to payment.
			case STILL_INDEAL: {
				mProgressDialog.cancel();
				CommonUtils.showToast(context, "订单处理中");
			}
				break;
			case SDK_PAY_FLAG: {
				mProgressDialog.cancel();
				PayResult payResult = new PayResult((String) msg.obj);

				Log.e("Alipay", payResult.toString());
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					OnPaySuccess();
				} else {
					// 8000 表示支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
					} else {
						// Any result status other than 9000, 8000 or 4000 is shown as a plain
						// payment failure.
						if (TextUtils.equals(resultStatus, "4000")) {
							CommonUtils.showToast(context, "请安装支付宝钱包");
						} else {
							CommonUtils.showToast(context, "支付失败");
						}
					}
				}
			}
				break;
			case SDK_CHECK_FLAG: {
				mProgressDialog.cancel();
				CommonUtils.showToast(context, "检查结果为：" + msg.obj);
			}
				break;
			// 订单创建成功，发起支付
			case CREATE_ORDER_SUCCESS: {
				// A zero fee means points and coupon covered the whole amount, so no payment SDK
				// is called and the order completes at once.
				if (orderInfo.actualFee == 0.0) {// 实际价格为0
					mProgressDialog.cancel();
					OnPaySuccess();
				} else {
					// On the payment path the dialog stays up: the Alipay result case cancels it
					// later, and for WeChat OnPayCanceledOrFailed cancels it.
					if (payType == 0) {// 支付宝
						Alipay(alipayInfo);
					} else {// 微信
						WXPay();
					}
				}
			}
				break;

			case CREATE_ORDER_FAIL: {
				mProgressDialog.cancel();
				MsgContentObject msgobj = (MsgContentObject) msg.obj;
				CommonUtils.showToast(context, msgobj.getMsg());
			}
				break;

			case NETWORK_ERROR: {
				mProgressDialog.cancel();
				CommonUtils.showToast(context, "网络错误");
			}
				break;
				
			// msg.obj holds an Integer, either the list length or 0, so the cast unboxes it.
			case GET_COUPON_NUM_SUCCESS:
				((TextView) findViewById(R.id.tv_coupon)).setText("您有"
						+ Integer.toString((int) msg.obj) + "张可用优惠券");
				break;
			}

			return;
		}
	};

	// ***************** 阿里支付 *********************

	/**
	 * 支付宝支付业务
	 * 
	 */
	private void Alipay(final String payInfo) {

		// The try only wraps building and starting the thread; errors inside pay() happen on that
		// thread and are not caught here.
		try {
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// PayTask.pay blocks until the Alipay flow ends, so it runs off the UI thread
					// and returns its result string through SDK_PAY_FLAG.
					PayTask alipay = new PayTask(PayQRActivity.this);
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

	// ***************** 微信支付 *********************

	private void WXPay() {
		// The app id comes from this order's payObj, so the API is created and registered per
		// payment rather than once.
		wxApi = WXAPIFactory.createWXAPI(context, wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid);

		// The same app id is also stored in the static Constant.APP_ID for use outside this class.
		Constant.APP_ID = wxpayObj.appid;// 微信APPID

		Thread network = new Thread(new Runnable() {
			@Override
			public void run() {
				// Sets the static paySource to 2 before the request is sent.
				WXPayEntryActivity.paySource = 2;
				genPayReq();
				sendPayReq(); // 打开微信客户端进行支付
			}
		});

		network.start();
	}

	/**
	 * Copies the server-prepared fields into req; packageValue is the fixed literal "Sign=WXPay".
	 */
	private void genPayReq() {
		req.appId = wxpayObj.appid;
		req.partnerId = wxpayObj.partnerid;
		req.prepayId = wxpayObj.prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = wxpayObj.noncestr;
		req.timeStamp = wxpayObj.timestamp;

		// The parameter list is only logged; the signature is not computed locally but taken from
		// the server's sign field.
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
	 * Registers the app id again and then sends req as genPayReq left it.
	 */
	private void sendPayReq() {
		wxApi.registerApp(wxpayObj.appid);
		wxApi.sendReq(req);
	}

	/**
	 * 订单支付成功，回传支付结果并跳转到支付成功页面
	 */
	public void OnPaySuccess() {
		// Reports the paid order to the server with the same "WX" or "ALI" label used when it was
		// created. After that it passes orderInfo as a Parcelable to the success screen and
		// finishes this one.
		CommonUtils.OrderOnSuccessReturn(MyInfoPersist.id, orderInfo.id,
				orderInfo.parkId, payType == 1 ? "WX" : "ALI");

		/** 将支付信息传递给支付成功页面 **/
		Intent i = new Intent(context, PaySuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderInfo", orderInfo);
		bundle.putInt("orderType", 1);// 1==>二维码支付
		i.putExtras(bundle);
		startActivity(i);
		finish();
	}
	

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the static field stops pointing at a destroyed
		// activity.
		instance = null;
		super.onDestroy();
	}

	/**
	 * Only closes the progress dialog left open during a WeChat payment; the order and its amounts
	 * stay as they were, so a new payment can be started.
	 */
	public void OnPayCanceledOrFailed() {
		mProgressDialog.cancel(); 
	}
}
