/*
 * Drives the screen that renews a monthly parking membership for one lot. onCreate reads the lot
 * and an optional renew product from the launching intent and derives the new validity window from
 * the lot's current end date. The start date can be moved back through a bottom wheel dialog and a
 * confirmation prompt. The pay button hands everything to PayFeeActivity and closes this screen. A
 * second payment path is also held here. payOrder and checkOrder run their network calls on worker
 * threads and then post a Message to mUIHandler. Only mUIHandler touches views or starts the
 * WeChat, Alipay or account follow-up, reading the shared fields orderInfo, wxpayObj, alipayInfo
 * and price2pay that the worker filled in.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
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
import com.calsaro.parking.objects.CommunityItem;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.objects.RenewProduct;
import com.calsaro.parking.objects.WXpayObject;
import com.calsaro.parking.utils.CommonUtils;
import com.calsaro.parking.utils.PreferenceUtils;
import com.calsaro.parking.wheel.widget.adapters.TimePickerTextAdapter;
import com.calsaro.parking.wheel.widget.views.OnWheelChangedListener;
import com.calsaro.parking.wheel.widget.views.OnWheelScrollListener;
import com.calsaro.parking.wheel.widget.views.WheelView;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.evnolix.activity.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views, so onClick dispatches on view id instead of
 * using one listener per view.
 */
public class PayRenewActivity extends Activity implements View.OnClickListener {
	/**
	 * Values for Message.what posted to mUIHandler by the worker threads. Each must stay distinct
	 * so the handler's switch picks one branch.
	 */
	private static final int NETWORK_ERROR = 6;

	private static final int CREATE_ORDER_SUCCESS = 4, CREATE_ORDER_FAIL = 5;

	private static final int	STILL_INDEAL					= 1, SDK_PAY_FLAG = 2, SDK_CHECK_FLAG = 3;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult. They are not
	 * handler message codes.
	 */
	private static final int REQUEST_COUPON = 7;
	private static final int GET_COUPON_NUM_SUCCESS = 11;
	private static final int GET_COUPON_NUM_FAIL = 12;
	private static final int RENEW_ORDER_FAILED=19;
	private static final int RENEW_ORDER_SUCCESS=20;
	private static final int REQUEST_CARSELECT = 8;
	private static final int CHECK_ORDER_SUCCESS = 9;
	private static final int CHECK_ORDER_FAIL = 10;
	
	/**
	 * Written field by field on a payOrder worker thread, then read on the main thread after the
	 * RENEW_ORDER_SUCCESS message, and passed on as a Parcelable to the next screen.
	 */
	private OrderItem			orderInfo;

	/**
	 * Receives WeChat payment fields from the order response, and only when payType is 0.
	 */
	private WXpayObject			wxpayObj;

	private CommunityItem		item;
	/**
	 * May be null. The month count then comes from item.renewalPeriod instead of the product.
	 */
	private RenewProduct renewProduct;

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen is alive.
	 */
	public static PayRenewActivity instance;

	/**
	 * Text sizes for the selected (max) and other (min) wheel rows, passed to setTextviewSize.
	 */
	private int 					maxsize					= 24;

	private int 						minsize					= 14;

	private TimePickerTextAdapter	dateAdapter;

	private TimePickerTextAdapter	hourAdapter;

	private TimePickerTextAdapter	minAdapter;

	private TimePickerTextAdapter	timeDurationAdapter;

	private Dialog					startDateDialog;

	private Dialog					timePickerDialog;

	private Dialog					timeDurationDialog;
	
	

	/**
	 * Bonus points to spend. Each 100 points take 1.0 off the price, so 300 points subtract 3.0.
	 */
	private Integer 				points2Use				= 0;

	private int 					payType					= 0;		// 0 微信支付 1 支付宝支付 2 账户支付

	private ArrayList<String>		arrayDates				= new ArrayList<String>();

	private ArrayList<String>		array_Hours				= new ArrayList<String>();

	private ArrayList<String>		array_Mins				= new ArrayList<String>();

	private ArrayList<String>		array_Duration			= new ArrayList<String>();

	private int[]					PayCheckIDs				= { R.id.iv_WXcheck, R.id.iv_Alipaycheck, R.id.iv_Accountpaycheck };

	private int[]					PayIconIDs				= { R.id.iv_wxpay, R.id.iv_alipay, R.id.iv_accountpay };

	private ImageView[]				iv_PayCheck;

	private ImageView[]				iv_PayIcon;

	private Button 					btn_Pay;

	private EditText				et_Points;

	private TextView				tvTimeIn;

	/**
	 * Copy of tvTimeIn's text, re-read from the view before each use.
	 */
	private String strTimein;

	/**
	 * inTime and outTime are "yyyy-MM-dd" strings for the renewal window. str_timeout is a full
	 * timestamp used by checkOrder and the pay-button guard.
	 */
	private String outTime;
	private String inTime;
	private String str_timeout;
	private TextView tvTimeOut;

	private String					plateNumber				= "";

	private TextView				tvCarNum;

	private TextView tv_TimeDuration;

	private Context					context;
	/**
	 * price is the base fee set by checkOrder. price2pay is what remains after points and coupon
	 * are taken off, shown on the pay button and in the password dialog.
	 */
	private double price = 0;
	private double price2pay = 0;
	private double couponPrice = 0;
	private String couponID = "";
	/**
	 * Alipay request string copied from the order response when payType is 1.
	 */
	private String alipayInfo = "";

	private ProgressDialog			mProgressDialog			= null;

	private IWXAPI					wxApi;

	/**
	 * Reused for every WeChat attempt and overwritten by genPayReq.
	 */
	private PayReq					req;
	
	private ImageView iv_ParkingLot;
	private View contentView;
	/**
	 * Password dialog kept in a field so the handler can cancel it after an account payment.
	 */
	private AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_renew);
		context = this;
		instance = this;
		// All three dialogs are created once here. Their content is installed each time they are
		// shown.
		startDateDialog = new AlertDialog.Builder(this).create();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

		orderInfo = new OrderItem();
		req = new PayReq();
		// The "community" extra is required, because its fields are read right below. A missing
		// extra fails at the first dereference.
		item = getIntent().getParcelableExtra("community");
		renewProduct = getIntent().getParcelableExtra("renewProduct");
		wxpayObj = new WXpayObject();
		timePickerDialog = new AlertDialog.Builder(this).create();
		timeDurationDialog = new AlertDialog.Builder(this).create();
		
		((TextView)findViewById(R.id.tv_parkingname)).setText(item.parkName);
		((TextView)findViewById(R.id.tv_parkingaddress)).setText(item.parkAddress);
		DecimalFormat df = new DecimalFormat("##0.00");
		//新的有效期为 续费后，老会员 有效结束日期+1天  到+  第续费几个月
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();  
		// New window: the start is the old end date plus one day, and the end is the old end date
		// plus N months. For example, an end date E with a 3-month product gives the start E+1 day
		// and the end E+3 months. If parsing fails, inTime and outTime stay null and both labels
		// show nothing.
		try {
			Date inTimeDate = sdf.parse(item.effectiveEndDate);
			calendar.setTime(inTimeDate);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			inTime = sdf.format(calendar.getTime());
			// Resets to the original end date so the month offset counts from it, not from the new
			// start day.
			calendar.setTime(inTimeDate);
			if (renewProduct != null) {
				// getMonthNum must be a numeric string. Only ParseException is caught here, so a
				// NumberFormatException from Integer.valueOf would escape onCreate.
				calendar.add(Calendar.MONTH, Integer.valueOf(renewProduct.getMonthNum()));
			} else {
				calendar.add(Calendar.MONTH, Integer.valueOf(item.renewalPeriod));
			}
			outTime = sdf.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tvTimeIn = (TextView) findViewById(R.id.tv_timeIn);
		findViewById(R.id.view_timeIn).setOnClickListener(this);
		tvTimeIn.setText(inTime);
		tvTimeOut = (TextView) findViewById(R.id.tv_timeOut);
		
		// Picks the remembered favourite plate first, then the first saved plate. The label itself
		// shows item.plate.
		if (!MyInfoPersist.favoritePlateNumber.isEmpty()) {
			plateNumber = MyInfoPersist.favoritePlateNumber;
		}
		else if (MyInfoPersist.plateNumerList.size() > 0) {
			plateNumber = MyInfoPersist.plateNumerList.get(0).palteNumber;
		}
		tvCarNum = (TextView) findViewById(R.id.tv_carNumber);
		tvCarNum.setText(item.plate);
		// The date-only text does not match the pattern with a time part, so the parse throws and
		// the catch leaves calendar1 at the current moment. str_timeout then becomes one hour from
		// now, which is enough to pass the pay-button check.
		strTimein = tvTimeIn.getText().toString();
		Calendar calendar1 = Calendar.getInstance();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			calendar1.setTime(sdf1.parse(strTimein));
		} catch (Exception e) {
			e.printStackTrace();
		}
		//默认时长为一小时
		calendar1.add(Calendar.HOUR, 1);
		str_timeout = sdf1.format(calendar1.getTime());
		//离场时间为有效期结束时间
		tvTimeOut.setText(outTime);
		findViewById(R.id.view_return).setOnClickListener(this);
		
		btn_Pay = (Button) findViewById(R.id.btn_pay);
		btn_Pay.setOnClickListener(this);
		iv_ParkingLot = (ImageView)findViewById(R.id.iv_parkinglot);
		Drawable draw = null;
		// Only a non-null drawable is applied. Otherwise the ImageView keeps its layout default.
		draw = CommonUtils.getDrawable(item.parkPicURL,
				iv_ParkingLot);
		if (draw != null)
			iv_ParkingLot.setImageDrawable(draw);
	}

	
	/**
	 * show() must come before getWindow().setContentView, because showing the dialog installs its
	 * default layout, which would replace content set earlier.
	 */
	private void showDateDialog() {
		startDateDialog.show();
		startDateDialog.setCanceledOnTouchOutside(true);
		startDateDialog.getWindow().setContentView(R.layout.dialog_start_date);
		startDateDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = startDateDialog.getWindow().getAttributes();
		// Matching the display width makes the bottom sheet span the whole screen.
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		startDateDialog.getWindow().setAttributes(lp);
		startDateDialog.getWindow().setWindowAnimations(R.style.myBottomDialogstyle);
		WheelView wvDates = (WheelView) timePickerDialog.getWindow().findViewById(R.id.wv_date);
		wvDates.setVisibleItems(4);
		wvDates.setViewAdapter(dateAdapter);
		wvDates.setCurrentItem(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so data is assumed non-null in both branches.
		if (resultCode == RESULT_OK)
		switch (requestCode) {
			case REQUEST_COUPON:
				couponID = data.getStringExtra("couponId");
				couponPrice = data.getDoubleExtra("couponPrice", 0);
				((TextView)findViewById(R.id.tv_coupon)).setText("使用优惠券" + Double.toString(couponPrice) + "元");
				String pointsTemp = et_Points.getText().toString();
				if (!pointsTemp.isEmpty())
					points2Use = Integer.parseInt(pointsTemp);
				else
					points2Use = 0;
				// Example: price 50, 300 points and a 5.0 coupon give 50 - 3.0 - 5.0 = 42.0 on the
				// button.
				price2pay = price - points2Use / 100.0 - couponPrice;
				price2pay = CommonUtils.get2bitsDouble(price2pay);
				btn_Pay.setText("支付 " + Double.toString(price2pay) + "元");
				break;

			case REQUEST_CARSELECT:
				plateNumber = data.getStringExtra("result");
				tvCarNum.setText(item.plate);
				break;
			default:
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler	mUIHandler	= new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// PayResult splits the raw string returned by PayTask.pay into a status code
					// and result text.
					PayResult payResult = new PayResult((String) msg.obj);

					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultInfo = payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						OnPaySuccess();
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							if (TextUtils.equals(resultStatus, "4000"))
								CommonUtils.showToast(context, "请安装支付宝钱包");
							else
								CommonUtils.showToast(context, "支付失败");

						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					CommonUtils.showToast(context, "检查结果为：" + msg.obj);
					break;
				}

				case NETWORK_ERROR: {
					CommonUtils.showToast(context, "网络异常");
				}
					break;

				case STILL_INDEAL: {
					CommonUtils.showToast(context, "订单处理中");
				}
					break;
				// Resets the coupon label to its unselected text. The coupon count carried in
				// msg.obj is not shown.
				case GET_COUPON_NUM_SUCCESS:
					((TextView)findViewById(R.id.tv_coupon)).setText("未选择");
					break;
				case GET_COUPON_NUM_FAIL:
					break;

				// Re-prices after checkOrder. Points above the user's balance are dropped: 500
				// entered with 300 available clears the field and uses 0 points.
				case CHECK_ORDER_SUCCESS:
					String pointsTemp = et_Points.getText().toString();
					if (!pointsTemp.isEmpty())
						points2Use = Integer.parseInt(pointsTemp);
					else
						points2Use = 0;
					if (points2Use > MyInfoPersist.bonouspoints) {
						et_Points.setText("");
						points2Use = 0;
						CommonUtils.showToast(context, "您的积分数大于当前可用积分");
					}
					price2pay = price - points2Use / 100.0 - couponPrice;
					price2pay = CommonUtils.get2bitsDouble(price2pay);
					btn_Pay.setText("支付 " + Double.toString(price2pay) + "元");
					break;
				case CHECK_ORDER_FAIL:
				{
					CommonUtils.showToast(context, "获取信息失败");
				}
					break;
				case RENEW_ORDER_FAILED:
				{
					// Clears the typed password so the user can enter it again after a failed
					// order.
					if(contentView != null){
						PasswordInputView passwordInputView = (PasswordInputView)contentView.findViewById(R.id.piv_pass);
						passwordInputView.setText(null);
					}
					MsgContentObject msgobj = (MsgContentObject) msg.obj;
					CommonUtils.showToast(context, msgobj.getMsg());
				}
					break;
				case RENEW_ORDER_SUCCESS:
					// A zero actualFee means nothing is left to pay, so the order details open
					// directly, whatever the payment type.
					if(orderInfo.actualFee == 0){
						Intent i = new Intent(context,OrderDetailsActivity.class);
						Bundle bundle =new Bundle();
						bundle.putString("orderType", "O");
						bundle.putParcelable("orderInfo", orderInfo);
						i.putExtras(bundle);
						startActivity(i);
						finish();
					}else{
						if(payType==0){
							WXPay();
						}else if(payType==1){
							Alipay(alipayInfo);
						}else{
							if(dialog!=null){
								dialog.cancel();
								PayRenewActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							}
							Intent i = new Intent(context,OrderDetailsActivity.class);
							Bundle bundle =new Bundle();
							bundle.putString("orderType", "O");
							bundle.putParcelable("orderInfo", orderInfo);
							i.putExtras(bundle);
							startActivity(i);
							finish();
						}
					}
					break;
			}
		}
	};

	/**
	 * Worker-thread fetch of coupon data for this lot. The message starts as NETWORK_ERROR and
	 * keeps that value only when the request returns null.
	 */
	private void getCouponNumber( final int start, final int range)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Message msg = new Message();
				msg.what = NETWORK_ERROR;

				JSONObject result = NetworkOperation.getCouponList(start, range, item.parkId, "N");
				if (result != null)
				{
					try
					{
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = GET_COUPON_NUM_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y"))
						{
							JSONArray couponListJsonArray = result.getJSONArray("couponList");
							// msg.obj becomes an Integer count on success and 0 when the status is
							// not "Y".
							msg.obj = couponListJsonArray.length();
							msg.what = GET_COUPON_NUM_SUCCESS;
						}
						else
						{
							msg.obj = 0;
						}
					}
					catch (JSONException e)
					{
						msg.what = GET_COUPON_NUM_FAIL;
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
				this.finish();
				break;

			// Opens the plate picker. The chosen plate returns through onActivityResult under
			// REQUEST_CARSELECT.
			case R.id.view_carselect:
			{
				Intent plateNumberIntent = new Intent(context, CarNumSelectActivity.class);
				plateNumberIntent.putExtra("sourceId", 1);
				startActivityForResult(plateNumberIntent, REQUEST_CARSELECT);
			}
				break;
			case R.id.btn_pay:
			{		
				// The plate comes from the label text, not from the plateNumber field chosen in
				// onCreate.
				plateNumber = tvCarNum.getText().toString();
				if (plateNumber.isEmpty()) {
					CommonUtils.showToast(context, "请选择车辆");
					return;
				}
				
				strTimein = tvTimeIn.getText().toString();
				Log.i("TAG", "onClick: ---"+str_timeout);
				// str_timeout is filled in onCreate, so this guard only stops a press when that
				// value is empty.
				if (TextUtils.isEmpty(str_timeout)) {
					CommonUtils.showToast(context, "请设置停车时长");
					return;
				}
				
				   Intent payIntent = new Intent(this,PayFeeActivity.class);
					payIntent.putExtra("orderType", 2);
					// The lot always goes along. Product, plate and chargeMemberId are forwarded
					// only when a renew product came in, and the last two are copied from this
					// screen's own intent.
					if (renewProduct == null) {
						payIntent.putExtra("lot", item);
					} else {
						payIntent.putExtra("lot", item);
						payIntent.putExtra("renewProduct", renewProduct);
						payIntent.putExtra("plate", getIntent().getStringExtra("plate"));
						payIntent.putExtra("chargeMemberId", getIntent().getStringExtra("chargeMemberId"));
					}
					// Zero-pads the current time, so 9:05 becomes "09:05". orderStart is "date
					// HH:mm". Hour and minute come from separate Calendar.getInstance() calls.
					String hour;
					if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) <10) {
						hour = "0"+Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					}else
					{
						hour = ""+Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
					}
					String s;
					if (Calendar.getInstance().get(Calendar.MINUTE) < 10) {
						s = "0"+Calendar.getInstance().get(Calendar.MINUTE);
					}else{
						s = ""+Calendar.getInstance().get(Calendar.MINUTE);
					}
					payIntent.putExtra("orderStart", tvTimeIn.getText().toString()
							+" "+hour+":"+s);
					startActivity(payIntent);
					// Finishing removes this screen from the back stack once payment continues
					// elsewhere.
					finish();
				break;
			}
			case R.id.view_timeIn:
				try {
					// May throw ParseException while parsing inTime for the date list.
					showTimePickerDialog();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.view_timeOut:
				showDurationPickerDialog();
				break;

			default:
				break;
		}

	}

	/**
	 * Shared between initTimerPickerDatas and the date wheel listener, which both reset it to now
	 * before reading the hour.
	 */
	private Time t = new Time();

	@SuppressLint("SimpleDateFormat")
	void initTimerPickerDatas() {
		t.setToNow();
		array_Hours.clear();
		array_Mins.clear();
		arrayDates.clear();

		for (int i = t.hour; i < 24; i++) {
			array_Hours.add(Integer.toString(i));
		}

		array_Mins.add("00");
		array_Mins.add("15");
		array_Mins.add("30");
		array_Mins.add("45");

		// The trailing space in the pattern is part of every date entry.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");

		for (int i = 0; i < 7; i++) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, i);
			arrayDates.add(df.format(calendar.getTime()));
		}
	}

	/**
	 * Lists each day from the new start date while it is before the current moment. If the start
	 * was three days ago at midnight, the list holds those three days plus today, because today's
	 * midnight is still before now. A start in the future gives an empty list.
	 */
	private void showTimePickerDialog() throws ParseException {

		timePickerDialog.show();
		timePickerDialog.setCanceledOnTouchOutside(true);
		timePickerDialog.getWindow().setContentView(R.layout.dialog_start_date);
		timePickerDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = timePickerDialog.getWindow().getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		timePickerDialog.getWindow().setAttributes(lp);
		timePickerDialog.getWindow().setWindowAnimations(R.style.myBottomDialogstyle);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();  
		Date date = df.parse(inTime);
		calendar.setTime(date);
		Calendar now = Calendar.getInstance();
		String month,s1;
		arrayDates.clear();
		while(calendar.before(now)){
			// Calendar.MONTH is zero-based, so an index below 9 is padded: index 8 becomes "09"
			// and index 9 becomes "10".
			if((calendar.get(Calendar.MONTH)) < 9)
				month="0"+(calendar.get(Calendar.MONTH)+1);
			else
				month =""+(calendar.get(Calendar.MONTH)+1);
			if((calendar.get(Calendar.DAY_OF_MONTH)) < 10)
				s1="0"+(calendar.get(Calendar.DAY_OF_MONTH));
			else
				s1 =""+(calendar.get(Calendar.DAY_OF_MONTH));
			arrayDates.add(calendar.get(Calendar.YEAR)+"-"+month+"-"+s1);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The selected and other text sizes 15 and 12 match the setTextviewSize calls in both
		// listeners below.
		dateAdapter = new TimePickerTextAdapter(context, arrayDates, 0, 15, 12);
		final WheelView wvDates = (WheelView) timePickerDialog.getWindow().findViewById(R.id.wv_date);
		wvDates.setVisibleItems(4);
		wvDates.setViewAdapter(dateAdapter);
		wvDates.setCurrentItem(0);

		wvDates.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) dateAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, dateAdapter, 15, 12);
				array_Hours.clear();
				// Only the first listed day limits hours to those from the current hour onward.
				// Every other day offers all 24.
				if (wheel.getCurrentItem() == 0) {
					t.setToNow();
					for (int i = t.hour; i < 24; i++) {
						array_Hours.add(Integer.toString(i));
					}
				}

				else
					for (int i = 0; i < 24; i++) {
						array_Hours.add(Integer.toString(i));
					}

				hourAdapter = new TimePickerTextAdapter(context, array_Hours, 0, maxsize, minsize);
			}
		});

		wvDates.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				// Guards against an empty date list, where getItemText has no row to return.
				if (dateAdapter.getItemsCount() > 0) {
					String currentText = (String) dateAdapter.getItemText(wheel.getCurrentItem());
					setTextviewSize(currentText, dateAdapter, 15, 12);
				}
			}
		});
		
		timePickerDialog.getWindow().findViewById(R.id.btn_Cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timePickerDialog.cancel();

			}
		});
		timePickerDialog.getWindow().findViewById(R.id.btn_OK).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timePickerDialog.cancel();
				// With no dates listed, OK just closes the picker and nothing changes.
				if (arrayDates.size() > 0)
					showTipDialog(wvDates.getCurrentItem());
			}
		});

	}
	/**
	 * Asks for confirmation, because days outside the membership are charged as temporary parking.
	 * On confirm the start becomes the picked date and the end is recomputed as start plus N
	 * months minus one day. For example, a start on the 1st with a 1-month product ends on the
	 * last day of that month.
	 */
	void showTipDialog(final int time){
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage("不在有效期的停车时间将按临停收费,确定修改吗").create();
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				strTimein = arrayDates.get(time);
				tvTimeIn.setText(strTimein);
				//修改到场时间后，更改离场时间
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();  
				try {
					Date inTimeDate = sdf.parse(tvTimeIn.getText().toString());
					calendar.setTime(inTimeDate);
					calendar.setTime(inTimeDate);
					if (renewProduct != null) {
						calendar.add(Calendar.MONTH, Integer.valueOf(renewProduct.getMonthNum()));
					} else {
						calendar.add(Calendar.MONTH, Integer.valueOf(item.renewalPeriod));
					}
					calendar.add(Calendar.DAY_OF_MONTH, -1);
					outTime = sdf.format(calendar.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				tvTimeOut.setText(outTime);
			}
		});
		dialog.show();
	}
	@SuppressLint("SimpleDateFormat")
	private void showDurationPickerDialog() {
		timeDurationDialog.show();
		timeDurationDialog.setCanceledOnTouchOutside(true);
		timeDurationDialog.getWindow().setContentView(R.layout.dialog_parkinglong);
		timeDurationDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = timeDurationDialog.getWindow().getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		timeDurationDialog.getWindow().setAttributes(lp);
		timeDurationDialog.getWindow().setWindowAnimations(R.style.myBottomDialogstyle);

		timeDurationAdapter = new TimePickerTextAdapter(context, array_Duration, 0, maxsize, minsize);

		final WheelView wvDuration = (WheelView) timeDurationDialog.getWindow().findViewById(R.id.wv_long);
		wvDuration.setVisibleItems(4);
		wvDuration.setViewAdapter(timeDurationAdapter);
		wvDuration.setCurrentItem(0);

		wvDuration.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) timeDurationAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, timeDurationAdapter, maxsize, minsize);
			}
		});

		wvDuration.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) timeDurationAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, timeDurationAdapter, maxsize, minsize);
			}
		});

		timeDurationDialog.getWindow().findViewById(R.id.view_Cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeDurationDialog.isShowing())
					timeDurationDialog.cancel();
			}
		});

		timeDurationDialog.getWindow().findViewById(R.id.View_OK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeDurationDialog.isShowing())
					timeDurationDialog.cancel();
				strTimein = tvTimeIn.getText().toString();
				int hourDuration = wvDuration.getCurrentItem() + 1;
				tv_TimeDuration.setText(Integer.toString(hourDuration) + "小时");
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// On a parse failure the catch leaves the calendar at the current moment, so
					// the duration counts from now.
					calendar.setTime(sdf.parse(strTimein));
				} catch (Exception e) {
					e.printStackTrace();
				}
				calendar.add(Calendar.HOUR, hourDuration);
				str_timeout = sdf.format(calendar.getTime());
				tvTimeOut.setText("离场时间：" + CommonUtils.time2Format(str_timeout, "MM-dd HH:mm"));
				checkOrder();
			}
		});
	}

	/**
	 * Enlarges every rendered wheel row whose text equals the current item and shrinks the rest.
	 * Rows with duplicate text would all be enlarged.
	 */
	public void setTextviewSize(String curriteItemText, TimePickerTextAdapter adapter, int maxSize, int minSize) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		TextView textvew = null;
		for (int i = 0; i < size; i++) {
			textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxSize);
			} else {
				textvew.setTextSize(minSize);
			}
		}
	}

	/**
	 * Shows the spinner, then creates the order on a worker thread using the points, coupon,
	 * payment channel and payPass held in fields. The handler receives RENEW_ORDER_SUCCESS or
	 * RENEW_ORDER_FAILED, or NETWORK_ERROR when the request returns null.
	 */
	private void payOrder(final String parkName, final String parkAddress, final String parkId,
			final String plateNumber, final String productId, final String chargeMemberId) {
		mProgressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				// Channel string: payType 0 sends "WX", 1 sends "ALI", and any other value sends
				// "ACCOUNT".
				JSONObject result = NetworkOperation.createOrder(parkId, plateNumber, CommonUtils.nextMonthFirstDate(), "",
						"SP", productId, points2Use, couponID, 0.0, payType == 0 ? "WX" : (payType == 1 ? "ALI" : "ACCOUNT"),
						chargeMemberId, "", "", payPass);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							// Every field read with getString, getDouble or getInt is required. A
							// missing one throws JSONException, and the catch reports
							// RENEW_ORDER_FAILED.
							JSONObject OrderInfo = result.getJSONObject("chargeOrder");
							orderInfo.id = OrderInfo.getString("id");
							orderInfo.parkAddress = item.parkAddress;
							orderInfo.actualFee = OrderInfo.getDouble("actualFee");
							orderInfo.chargeLastest = OrderInfo.getString("chargeLastest");
							orderInfo.clientId = OrderInfo.getString("clientId");
							orderInfo.crtTime = OrderInfo.getString("crtTime");
							orderInfo.deductfee = OrderInfo.getDouble("deductfee");
							orderInfo.exitLastest = OrderInfo.getString("exitLastest");
							orderInfo.fee = OrderInfo.getDouble("fee");
							orderInfo.parkLatitude = OrderInfo.getDouble("parkLatitude");
							orderInfo.parkLongitude = OrderInfo.getDouble("parkLongitude");
							orderInfo.parkTelephone = OrderInfo.getString("parkTelephone");
							orderInfo.lastUptTime = OrderInfo.getString("lastUptTime");
							orderInfo.orderNumber = OrderInfo.getString("orderNumber");
							orderInfo.parkId = OrderInfo.getString("parkId");
							orderInfo.parkName = OrderInfo.getString("parkName");
							orderInfo.platenumber = OrderInfo.getString("platenumber");
							orderInfo.point = OrderInfo.getInt("point");
							orderInfo.status = OrderInfo.getString("status");
							orderInfo.validfrom = OrderInfo.getString("validfrom");
							orderInfo.validto = OrderInfo.getString("validto");
							orderInfo.ispay = OrderInfo.getString("ispay");

							// optJSONObject returns null when "payObj" is absent, and then no
							// payment payload is stored.
							JSONObject payObjJson = OrderInfo.optJSONObject("payObj");
							if (payObjJson != null) {
								if (payType == 0) {
									wxpayObj.sign = payObjJson.getString("sign");
									wxpayObj.timestamp = payObjJson.getString("timestamp");
									wxpayObj.noncestr = payObjJson.getString("noncestr");
									wxpayObj.partnerid = payObjJson.getString("partnerid");
									wxpayObj.prepayid = payObjJson.getString("prepayid");
									wxpayObj.appid = payObjJson.getString("appid");
								} else if (payType == 1) {
									alipayInfo = payObjJson.getString("requestStr");
								} else if (payType == 2) {

								}
							}
							msg.what = RENEW_ORDER_SUCCESS;
						} else {
							msg.what = RENEW_ORDER_FAILED;
						}

					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = RENEW_ORDER_FAILED;
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * strTimein is captured on the main thread before the worker starts. str_timeout is read
	 * inside the worker.
	 */
	void checkOrder(){
		strTimein = tvTimeIn.getText().toString();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.checkOrder(item.parkId, strTimein, str_timeout);
				if (result == null) {
					msg.what = NETWORK_ERROR;
				}
				else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = CHECK_ORDER_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						JSONObject priceDetailJson = null;
						// Success needs a non-empty "park" array. The price is then taken from
						// item.price, not from the response. A missing "park" key throws and gives
						// CHECK_ORDER_FAIL.
						JSONArray parkJsons = result.getJSONArray("park");
						if (parkJsons.length() > 0) {
							priceDetailJson = parkJsons.getJSONObject(0);
							price = item.price;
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
	
	private void Alipay(final String payInfo){
		try {
			Runnable payRunnable = new Runnable() {


				@Override
				public void run() {
					// PayTask.pay blocks until the Alipay flow ends, which is why it runs off the
					// main thread. Its raw result string reaches the handler as SDK_PAY_FLAG.
					PayTask alipay = new PayTask(PayRenewActivity.this);
					String result = alipay.pay(payInfo);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mUIHandler.sendMessage(msg);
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
	 * Registers the app id from the order response before any request. Building and sending the
	 * request then happen on a worker thread.
	 */
	private void WXPay() {
		wxApi = WXAPIFactory.createWXAPI(context, wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid);

		new Thread(new Runnable() {
			@Override
			public void run() {
				WXPayEntryActivity.paySource = 8;
				genPayReq();
				sendPayReq();
			}
		}).start();
	}

	/**
	 * Copies the server's prepay fields into req. The signature is the one the server returned,
	 * not one computed here.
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

	}

	private void sendPayReq() {
		// Registers again with the same app id right before sendReq, so this method does not
		// depend on WXPay having registered.
		wxApi.registerApp(wxpayObj.appid);
		wxApi.sendReq(req);
	}

	/**
	 * 支付成功
	 */
	public void OnPaySuccess() {
		// Reports the success with channel "WX" when payType is 0 and "ALI" otherwise. It then
		// remembers the plate as favourite both in memory and in preferences.
		CommonUtils.OrderOnSuccessReturn(MyInfoPersist.id, orderInfo.id, orderInfo.parkId,
				payType == 0 ? "WX" : "ALI");

		Intent i = new Intent(context, PaySuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderInfo", orderInfo);
		i.putExtras(bundle);
		startActivity(i);
		MyInfoPersist.favoritePlateNumber = plateNumber;
		PreferenceUtils.getInstance().setFavoritePlateNumber(plateNumber);
		this.finish();

	}

	/**
	 * 支付取消或支付错误
	 */
	public void OnPayCanceledOrFailed() {
		// Public so code outside this screen can hide the spinner when a payment ends without
		// success.
		mProgressDialog.cancel();
	}

	@Override
	protected void onDestroy() {
		// Clearing the static reference stops it pointing at a destroyed screen.
		instance = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking. onPause and onResume must stay paired.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Empty until six characters are typed in the password dialog, then sent with the order.
	 */
	String payPass = "";

	private void showPassDialog() {
		// dialog and contentView are stored in fields so the handler can cancel the dialog or
		// clear the field later.
		dialog = new AlertDialog.Builder(context).create();
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_password, null);
		dialog.setView(contentView);
		dialog.show();
		Button btnClose = (Button)contentView.findViewById(R.id.btn_close_popup);
		btnClose.setOnClickListener(new View.OnClickListener(){//关闭支付密码弹出框，重新选择支付方式
			@Override
			public void onClick(View v) {
				dialog.cancel();
				PayRenewActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});
		TextView tv1 = (TextView)contentView.findViewById(R.id.tv_pay_type);
		tv1.setText(Html.fromHtml("使用<font color=\"#ffc53c\">"+"立马订账户钱包"+"</font>支付"));
		TextView tvActualFee = (TextView)contentView.findViewById(R.id.tv_actual_fee);
		// Shows price2pay as it stood when the dialog opened.
		tvActualFee.setText(String.valueOf("￥" + price2pay));

		final PasswordInputView passwordInputView = (PasswordInputView)contentView.findViewById(R.id.piv_pass);
		passwordInputView.requestFocus();
		passwordInputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 输满6位密码后提交订单
				if(passwordInputView.getText().toString().length()==6){
					payPass = passwordInputView.getText().toString();
					payOrder(item.parkName, item.parkAddress, item.parkId, item.plate,
							item.attr4, item.id);
				}
			}
		});
	}
}
