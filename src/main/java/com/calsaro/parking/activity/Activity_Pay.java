/*
 * Runs the parking reservation and payment screen: it takes a parking lot from the launching
 * intent, lets the user pick a car, an entry time, a duration, points and a coupon, and then
 * creates an order and pays for it. The price, the coupon count, order creation and the Alipay
 * result all come from background threads, which post Message codes to mUIHandler; the handler
 * updates the views on the UI thread. str_timein and str_timeout are shared fields that checkOrder
 * and CreateOrder send to the server, so the duration picker must set str_timeout before either
 * call. When the order has a fee, the handler starts Alipay or WeChat Pay depending on payType,
 * and OnPaySuccess finishes the flow.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calsaro.parking.alipay.PayResult;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.objects.ParkingLot;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning about locale-dependent formatting for the whole activity.
 */
@SuppressLint("DefaultLocale")
public class Activity_Pay extends Activity implements OnClickListener {
	/**
	 * Holds this activity, kept so that the anonymous listeners and worker threads can show toasts
	 * and build intents.
	 */
	private Context context;

	/**
	 * tv_TimeIn always holds the full "yyyy-MM-dd HH:mm:ss" entry time, while tv_TimeOut holds
	 * only a prefixed display string and is cleared when the entry time changes.
	 */
	private TextView tv_CarNum, tv_TimeIn, tv_TimeOut, tv_TimeDuration;
	/**
	 * Both dialogs are created once in onCreate, and their content view is set each time they are
	 * shown.
	 */
	private Dialog timePickerDialog;
	private Dialog timeDurationDialog;
	/**
	 * The lot passed in the "parkinglot" extra; its id is sent with every server request, so the
	 * activity needs it from the start.
	 */
	private ParkingLot lot;
	private EditText et_Points;
	/**
	 * The adapters are rebuilt each time a picker opens, and hourAdapter is rebuilt again whenever
	 * the date wheel changes.
	 */
	private TimePickerTextAdapter hourAdapter, minAdapter, dateAdapter,
			timeDurationAdapter;
	private Button btn_Pay;
	/**
	 * maxsize is the text size of the centred wheel item and minsize the size of every other item.
	 */
	private int maxsize = 24;
	private int minsize = 14;
	/**
	 * Points the user typed; text that cannot be parsed is stored as Integer.MAX_VALUE so that it
	 * always fails the available-points check.
	 */
	private Integer points2Use = 0;
	private ImageView iv_ParkingLot;
	/**
	 * The default of 1 means WeChat Pay is selected until the user taps the Alipay row.
	 */
	private int payType = 1; // 0:alipay , 1:wxpay
	// 时间选择器的数据
	private ArrayList<String> array_Dates = new ArrayList<String>();
	/**
	 * Hours for the hour wheel; the OK handler reads this same list, so it must stay in step with
	 * hourAdapter.
	 */
	private ArrayList<String> array_Hours = new ArrayList<String>();
	private ArrayList<String> array_Mins = new ArrayList<String>();
	private ArrayList<String> array_Duration = new ArrayList<String>();

	/**
	 * Index 0 is the Alipay row and index 1 the WeChat row, matching the payType values.
	 */
	private int[] PayCheckIDs = { R.id.iv_Alipaycheck, R.id.iv_WXcheck };
	private int[] PayIconIDs = { R.id.iv_alipay, R.id.iv_wxpay };
	private ImageView[] iv_PayCheck, iv_PayIcon;

	// 车牌号码
	private String plateNumber = "";
	// 停车时间，停车费用
	private String str_timein, str_timeout;
	/**
	 * price is the server quote from checkOrder; price2pay is what remains after points (100
	 * points equal one unit) and the coupon are subtracted, with a floor of zero.
	 */
	private double price = 0, price2pay = 0;
	/**
	 * Set only by a coupon result; until then it is 0 and the coupon id is empty.
	 */
	private double couponPrice = 0;
	private String couponID = "";

	/**
	 * Filled from the payObj of the create-order response when payType is 1, and read later by
	 * genPayReq.
	 */
	private WXpayObject wxpayObj;

	/**
	 * Request codes that onActivityResult uses to tell the car-selection result from the coupon
	 * result.
	 */
	private final static int REQUEST_CARSELECT = 8;
	private final static int REQUEST_COUPON = 7;
	// 全局变量，用于保存创建定单后服务器返回的数据
	private OrderItem orderInfo;
	/**
	 * Alipay request string taken from payObj when payType is 0.
	 */
	private String alipayInfo = "";
	// 对话框
	private ProgressDialog mProgressDialog = null;
	// 微信支付
	private IWXAPI wxApi;
	/**
	 * One request object reused for every WeChat payment; genPayReq overwrites all of its fields.
	 */
	private PayReq req;
	/**
	 * Reused by the time picker to read the current hour.
	 */
	private Time t = new Time();

	/**
	 * Sets up the views, defaults to a one-hour stay and asks the server for a price and for the
	 * coupon count.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		context = this;
		instance = this;

		// One spinner dialog that cannot be cancelled; CreateOrder shows it, and every message the
		// handler receives dismisses it.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置风格为圆形进度条
		mProgressDialog.setMessage("加载中..."); // 设置进度条的提示信息
		mProgressDialog.setCancelable(false); // 设置进度条是否可以按退回键取消
		mProgressDialog.setCanceledOnTouchOutside(false); // 设置点击进度对话框外的区域对话框不消失

		// An empty order object that CreateOrder fills in from the server response on its worker
		// thread.
		orderInfo = new OrderItem();
		req = new PayReq();

		// lot is dereferenced right after this, so the activity needs the "parkinglot" extra to
		// start.
		lot = getIntent().getParcelableExtra("parkinglot");
		wxpayObj = new WXpayObject();

		// Built here but sized and filled each time they are shown.
		timePickerDialog = new AlertDialog.Builder(this).create();
		timeDurationDialog = new AlertDialog.Builder(this).create();

		((TextView) findViewById(R.id.tv_coupon)).setText("您有"
				+ Integer.toString(MyInfoPersist.couponsnum) + "张可用优惠券");
		((TextView) findViewById(R.id.tv_parkingname)).setText(lot.name);
		((TextView) findViewById(R.id.tv_parkingaddress)).setText(lot.address);
		// Shows the distance in kilometres with two decimals, for example 1530 becomes 1.53KM.
		DecimalFormat df = new DecimalFormat("##0.00");
		((TextView) findViewById(R.id.tv_price)).setText("¥"
				+ Integer.toString(lot.chargeUnitprice));
		((TextView) findViewById(R.id.tv_distance)).setText(df
				.format((((double) lot.distance / (double) 1000)))
				+ "KM");

		// The initial duration of 1 hour matches index 0 of the duration wheel.
		tv_TimeDuration = (TextView) findViewById(R.id.tv_DurationLong);
		// 初始化停车时长、开始时间、车牌号码
		int hourDuration = 1;
		tv_TimeDuration.setText(Integer.toString(hourDuration) + "小时");
		tv_TimeIn = (TextView) findViewById(R.id.tv_timeIn);
		// The default entry time comes from CommonUtils and must follow the "yyyy-MM-dd HH:mm:ss"
		// format that the parse below expects.
		tv_TimeIn.setText(CommonUtils.get15MinsLater());
		tv_TimeOut = (TextView) findViewById(R.id.tv_timeOut);
		// The favourite plate takes priority, then the first plate in the saved list; if both are
		// empty the plate stays blank and the pay button rejects the order.
		if (!MyInfoPersist.favoritePlateNumber.isEmpty()) {
			plateNumber = MyInfoPersist.favoritePlateNumber;
		} else if (MyInfoPersist.plateNumerList.size() > 0) {
			plateNumber = MyInfoPersist.plateNumerList.get(0).palteNumber;
		}
		tv_CarNum = (TextView) findViewById(R.id.tv_carNumber);
		tv_CarNum.setText(plateNumber);

		// The exit time is derived from the entry time: for example 10:15:00 plus the default 1
		// hour gives 11:15:00.
		str_timein = tv_TimeIn.getText().toString();
		int hour = 1;
		tv_TimeDuration.setText(Integer.toString(hour) + "小时");
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// If parsing fails the calendar keeps the current time, so the exit time becomes now
			// plus one hour.
			calendar.setTime(sdf.parse(str_timein));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Calendar.HOUR used with add moves the time by whole hours, so a stay that passes
		// midnight moves the date forward.
		calendar.add(Calendar.HOUR, hour);
		str_timeout = sdf.format(calendar.getTime());
		tv_TimeOut.setText("离场时间："
				+ CommonUtils.time2Format(str_timeout, "MM-dd HH:mm"));

		// Requests the price for the default window; the result arrives as CHECK_ORDER_SUCCESS or
		// CHECK_ORDER_FAIL.
		checkOrder();

		findViewById(R.id.view_carselect).setOnClickListener(this);
		findViewById(R.id.view_timeOut).setOnClickListener(this);
		findViewById(R.id.view_timeIn).setOnClickListener(this);
		findViewById(R.id.view_coupon).setOnClickListener(this);
		findViewById(R.id.view_return).setOnClickListener(this);
		btn_Pay = (Button) findViewById(R.id.btn_pay);
		btn_Pay.setOnClickListener(this);
		et_Points = (EditText) findViewById(R.id.et_points);
		et_Points.setHint("您有" + Integer.toString(MyInfoPersist.bonouspoints)
				+ "可用积分");
		findViewById(R.id.view_Alipay).setOnClickListener(this);
		findViewById(R.id.view_WXPay).setOnClickListener(this);

		// Fills the checkmark and icon arrays in parallel from the two id tables so that their
		// indexes match payType.
		iv_PayCheck = new ImageView[PayCheckIDs.length];
		iv_PayIcon = new ImageView[PayIconIDs.length];
		for (int i = 0; i < PayCheckIDs.length; i++) {
			iv_PayCheck[i] = (ImageView) findViewById(PayCheckIDs[i]);
			iv_PayIcon[i] = (ImageView) findViewById(PayIconIDs[i]);
		}

		iv_ParkingLot = (ImageView) findViewById(R.id.iv_parkinglot);
		// The lot picture is set only when CommonUtils returns a drawable right away.
		Drawable draw = CommonUtils.getDrawable(lot.picUrl, iv_ParkingLot);
		if (draw != null) {
			iv_ParkingLot.setImageDrawable(draw);
		}

		// Recomputes the price shown on the pay button on every edit of the points field.
		et_Points.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A cleared exit-time view means the user changed the entry time and has not
				// chosen a duration yet, so no price is computed.
				if (tv_TimeOut.getText().toString().isEmpty()) {
					CommonUtils.showToast(context, "请先设置出场时间");
				} else {
					String pointsTemp = s.toString();

					if (!pointsTemp.isEmpty()) {
						try {
							// Text that does not parse, such as a number too large for an int,
							// becomes MAX_VALUE, which the check below then rejects.
							points2Use = Integer.parseInt(pointsTemp);
						} catch (NumberFormatException e) {
							points2Use = Integer.MAX_VALUE;
						}
					} else {
						points2Use = 0;
					}

					// Points above the available balance only produce a toast here; the button
					// keeps its previous price.
					if (points2Use > MyInfoPersist.bonouspoints) {
						CommonUtils.showToast(context, "您的积分数大于当前可用积分");
					} else {
						// Example: price 10.0, 250 points and a 3.0 coupon give 10 - 2.5 - 3 =
						// 4.5; price 2.0 with 500 points gives -3.0, which the zero floor turns
						// into 0.
						price2pay = price - points2Use / 100.0 - couponPrice;
						price2pay = CommonUtils.get2bitsDouble(price2pay);
						if (price2pay < 0) {
							price2pay = 0;
						}
						// The button shows the parking span between the entry and exit times
						// followed by the amount due.
						btn_Pay.setText("停车时长"
								+ CommonUtils.getTimeBetween(str_timein,
										str_timeout) + " "
								+ Double.toString(price2pay) + "元");
					}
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

		// Asks for the coupons at this lot with a start of 0 and a range of 10000; the count
		// replaces the coupon text when it arrives.
		getCouponNumber(0, 10000);

		// Builds the 24 duration entries, 1 to 24 hours; the duration dialog maps wheel index i to
		// i + 1 hours.
		for (int i = 1; i < 25; i++) {
			array_Duration.add(Integer.toString(i) + "小时");
		}
	}

	/**
	 * Results other than RESULT_OK, such as the user backing out, leave the plate and coupon
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CARSELECT:
				// The car-selection screen returns the chosen plate in the "result" extra.
				plateNumber = data.getStringExtra("result");
				tv_CarNum.setText(plateNumber);
				break;
			case REQUEST_COUPON:
				// A coupon result replaces any coupon chosen earlier; a missing price extra counts
				// as 0.
				couponID = data.getStringExtra("couponId");
				couponPrice = data.getDoubleExtra("couponPrice", 0);
				((TextView) findViewById(R.id.tv_coupon)).setText("使用优惠券"
						+ Double.toString(couponPrice) + "元");
				// Recomputes the amount due with the same formula as the points watcher, but it
				// has no available-points check.
				String pointsTemp = et_Points.getText().toString();

				if (!pointsTemp.isEmpty()) {
					try {
						points2Use = Integer.parseInt(pointsTemp);
					} catch (NumberFormatException e) {
						points2Use = Integer.MAX_VALUE;
					}
				} else {
					points2Use = 0;
				}

				price2pay = price - points2Use / 100.0 - couponPrice;
				price2pay = CommonUtils.get2bitsDouble(price2pay);
				if (price2pay < 0) {
					price2pay = 0;
				}
				btn_Pay.setText("停车时长"
						+ CommonUtils.getTimeBetween(str_timein, str_timeout)
						+ " " + Double.toString(price2pay) + "元");
				break;
			}
		}
	}

	/**
	 * Counts the coupons for this lot on a worker thread and posts the count to the UI handler.
	 */
	private void getCouponNumber(final int start, final int range) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message starts as NETWORK_ERROR, so a null response is reported with that
				// code.
				final Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getCouponList(start,
						range, lot.id, "N");

				// msg.what is raised to GET_COUPON_NUM_SUCCESS only after every JSON read
				// succeeds; a JSONException leaves GET_COUPON_NUM_FAIL, for which the handler only
				// dismisses the progress dialog.
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");

						msg.what = GET_COUPON_NUM_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);

						// Any status other than "Y" reports zero coupons instead of an error.
						if (status.equalsIgnoreCase("Y")) {
							JSONArray couponListJsonArray = result
									.getJSONArray("couponList");
							// msg.obj must be an Integer here, because the handler casts it to
							// Integer.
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

				// A Handler created on the main thread runs handleMessage on that thread, so the
				// views are only touched there.
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Sends each tap to its action by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.view_carselect:
			final Intent plateNumberIntent = new Intent(context,
					Activity_CarNumSelect.class);
			plateNumberIntent.putExtra("sourceId", 1);
			startActivityForResult(plateNumberIntent, REQUEST_CARSELECT);
			break;
		case R.id.view_coupon:
			final Intent intentCoupon = new Intent(context,
					Activity_Coupons.class);
			intentCoupon.putExtra("parkId", lot.id);
			startActivityForResult(intentCoupon, REQUEST_COUPON);
			break;
		case R.id.view_WXPay:
			payType = 1;
			// Highlights the checkmark of the selected method and clears the other; both icons are
			// always set to their colour versions.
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
		// Checks the plate, the exit time and the points, in that order, before it creates an
		// order; each failure shows a toast and stops.
		case R.id.btn_pay:
			plateNumber = tv_CarNum.getText().toString();
			if (plateNumber.isEmpty()) {
				CommonUtils.showToast(context, "请选择车辆");
				break;
			}
			str_timein = tv_TimeIn.getText().toString();
			// str_timeout is emptied when a new entry time is confirmed, so the user has to choose
			// a duration again before paying.
			if (TextUtils.isEmpty(str_timeout)) {
				CommonUtils.showToast(context, "请设置停车时长");
				break;
			}
			String pointsTemp = et_Points.getText().toString();
			if (!pointsTemp.isEmpty()) {
				try {
					points2Use = Integer.parseInt(pointsTemp);
				} catch (NumberFormatException e) {
					points2Use = Integer.MAX_VALUE;
				}
			} else {
				points2Use = 0;
			}
			// Unlike the text watcher, a points value that is too high is cleared here and the
			// order is not sent.
			if (points2Use > MyInfoPersist.bonouspoints) {
				et_Points.setText("");
				CommonUtils.showToast(context, "您的积分数大于当前可用积分");
				break;
			}

			// Sends the current plate, times, points, coupon id and payType to the server.
			CreateOrder();
			break;
		case R.id.view_timeIn:
			showTimePickerDialog();
			break;
		case R.id.view_timeOut:
			showDurationPickerDialog();
			break;
		}
	}

	/**
	 * Rebuilds the lists behind the three wheels of the time picker from the current clock.
	 */
	@SuppressLint("SimpleDateFormat")
	void initTimerPickerDatas() {
		// Refreshes the Time object so that the first hour offered is the current hour.
		t.setToNow();
		array_Hours.clear();
		array_Mins.clear();
		array_Dates.clear();

		int i;
		// For today only the hours from now to 23 are offered; at 23:xx the list holds just "23".
		for (i = t.hour; i < 24; i++) {
			array_Hours.add(Integer.toString(i));
		}
		// The entry time is picked in quarter-hour steps.
		array_Mins.add("00");
		array_Mins.add("15");
		array_Mins.add("30");
		array_Mins.add("45");

		// The trailing space separates the date from the hour when the OK handler joins them.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
		Calendar c = Calendar.getInstance();
		// Offers today and the next six days, seven entries in all.
		for (i = 0; i < 7; i++) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_YEAR, i);
			array_Dates.add(df.format(cal.getTime()));
		}
	}

	/**
	 * Shows a bottom-sheet picker for the entry date, hour and minute and writes the choice to
	 * str_timein.
	 */
	private void showTimePickerDialog() {
		timePickerDialog.show();
		timePickerDialog.setCanceledOnTouchOutside(true);

		// The content view is set after show(), when the dialog window exists, and the wheels are
		// looked up from that window.
		timePickerDialog.getWindow().setContentView(R.layout.dialog_timepicker);
		timePickerDialog.getWindow().setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = timePickerDialog.getWindow()
				.getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		timePickerDialog.getWindow().setAttributes(lp);
		timePickerDialog.getWindow().setWindowAnimations(
				R.style.myBottomDialogstyle);

		// The lists are rebuilt before the adapters are created, so that each opening starts from
		// the current hour.
		initTimerPickerDatas();

		hourAdapter = new TimePickerTextAdapter(context, array_Hours, 0,
				maxsize, minsize);
		minAdapter = new TimePickerTextAdapter(context, array_Mins, 0, maxsize,
				minsize);
		// The date wheel uses smaller text sizes, 15 and 12, because its entries are longer.
		dateAdapter = new TimePickerTextAdapter(context, array_Dates, 0, 15,
				12);

		final WheelView wvHour = (WheelView) timePickerDialog.getWindow()
				.findViewById(R.id.wv_hour);
		final WheelView wvMins = (WheelView) timePickerDialog.getWindow()
				.findViewById(R.id.wv_minute);
		final WheelView wvDates = (WheelView) timePickerDialog.getWindow()
				.findViewById(R.id.wv_date);

		// All three wheels start at index 0, meaning today, the first allowed hour and ":00".
		wvHour.setVisibleItems(4);
		wvHour.setViewAdapter(hourAdapter);
		wvHour.setCurrentItem(0);

		wvMins.setVisibleItems(4);
		wvMins.setViewAdapter(minAdapter);
		wvMins.setCurrentItem(0);

		wvHour.setCurrentItem(0);

		wvDates.setVisibleItems(4);
		wvDates.setViewAdapter(dateAdapter);
		wvDates.setCurrentItem(0);

		// Each change or end of scroll enlarges the centred item and shrinks the others.
		wvHour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) hourAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, hourAdapter, maxsize, minsize);
			}
		});
		wvHour.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) hourAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, hourAdapter, maxsize, minsize);
			}
		});

		wvMins.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) minAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, minAdapter, maxsize, minsize);
			}
		});
		wvMins.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) minAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, minAdapter, maxsize, minsize);
			}
		});

		// Changing the date rebuilds the hour list, because only today is limited to the hours
		// that have not passed.
		wvDates.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) dateAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, dateAdapter, 15, 12);
				// The list is cleared and refilled in place, and the OK handler reads the same
				// list.
				array_Hours.clear();
				// Index 0 is today: it offers the current hour to 23; any later day offers 0 to
				// 23.
				if (wheel.getCurrentItem() == 0) {
					t.setToNow();
					for (int i = t.hour; i < 24; i++) {
						array_Hours.add(Integer.toString(i));
					}
				} else {
					for (int i = 0; i < 24; i++) {
						array_Hours.add(Integer.toString(i));
					}
				}

				// A new adapter is needed so that the wheel shows the changed list, and the hour
				// is reset to the first entry.
				hourAdapter = new TimePickerTextAdapter(context, array_Hours,
						0, maxsize, minsize);
				wvHour.setVisibleItems(4);
				wvHour.setViewAdapter(hourAdapter);
				wvHour.setCurrentItem(0);
			}
		});

		wvDates.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) dateAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, dateAdapter, 15, 12);
			}
		});

		// Cancel closes the picker and keeps the previous entry time.
		timePickerDialog.getWindow().findViewById(R.id.btn_Cancel)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						timePickerDialog.cancel();
					}
				});
		// OK builds the entry time from the three wheels and clears the exit time, the duration
		// and the button price.
		timePickerDialog.getWindow().findViewById(R.id.btn_OK)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						timePickerDialog.cancel();
						// Example: date "2024-05-01 ", hour "9" and minute "30" give "2024-05-01
						// 9:30:00"; the hour is not zero-padded.
						str_timein = array_Dates.get(wvDates.getCurrentItem())
								+ array_Hours.get(wvHour.getCurrentItem())
								+ ":" + array_Mins.get(wvMins.getCurrentItem())
								+ ":00";
						tv_TimeIn.setText(str_timein);
						// Clearing these forces a new duration pick, which recomputes str_timeout
						// and asks the server for a new price.
						tv_TimeOut.setText("");
						tv_TimeDuration.setText("");
						btn_Pay.setText("支付");
						str_timeout = "";
					}
				});
	}

	/**
	 * Shows a bottom-sheet wheel of 1 to 24 hours and turns the choice into str_timeout.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showDurationPickerDialog() {
		timeDurationDialog.show();
		timeDurationDialog.setCanceledOnTouchOutside(true);

		timeDurationDialog.getWindow()
				.setContentView(R.layout.dialog_parkinglong);
		timeDurationDialog.getWindow().setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = timeDurationDialog.getWindow()
				.getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		timeDurationDialog.getWindow().setAttributes(lp);
		timeDurationDialog.getWindow().setWindowAnimations(
				R.style.myBottomDialogstyle);

		// A new adapter over the fixed 24-entry list is created on each opening, and the wheel
		// resets to 1 hour.
		timeDurationAdapter = new TimePickerTextAdapter(context, array_Duration,
				0, maxsize, minsize);

		final WheelView wvDuration = (WheelView) timeDurationDialog.getWindow()
				.findViewById(R.id.wv_long);

		// The wheel shows four rows at a time and starts at index 0, which is 1 hour.
		wvDuration.setVisibleItems(4);
		wvDuration.setViewAdapter(timeDurationAdapter);
		wvDuration.setCurrentItem(0);

		// Keeps the centred duration enlarged while scrolling and after it stops.
		wvDuration.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) timeDurationAdapter
						.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, timeDurationAdapter, maxsize,
						minsize);
			}
		});
		wvDuration.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) timeDurationAdapter
						.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, timeDurationAdapter, maxsize,
						minsize);
			}
		});

		timeDurationDialog.getWindow().findViewById(R.id.view_Cancel)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						timeDurationDialog.cancel();
					}
				});
		// OK recomputes the exit time from the entry time shown on screen and the selected
		// duration.
		timeDurationDialog.getWindow().findViewById(R.id.View_OK)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						timeDurationDialog.cancel();
						// Rereads the view so that a newly confirmed entry time is used.
						str_timein = tv_TimeIn.getText().toString();
						// Index 0 is 1 hour, so index 2 means 3 hours: an entry of 09:15:00 gives
						// an exit of 12:15:00.
						int hour = wvDuration.getCurrentItem() + 1;
						tv_TimeDuration.setText(Integer.toString(hour) + "小时");
						Calendar calendar = Calendar.getInstance();
						// A parse failure falls back to the current time, as in onCreate.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						try {
							calendar.setTime(sdf.parse(str_timein));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Moves the exit time forward by the chosen number of whole hours.
						calendar.add(Calendar.HOUR, hour);
						str_timeout = sdf.format(calendar.getTime());
						tv_TimeOut.setText("离场时间："
								+ CommonUtils.time2Format(str_timeout,
										"MM-dd HH:mm"));
						// Asks the server for the price of the new window; the amount shown on the
						// button is updated when CHECK_ORDER_SUCCESS arrives.
						checkOrder();
					}
				});
	}

	/**
	 * Gives maxSize to every loaded item view whose text equals the selected text and minSize to
	 * the rest; the lists used here have no duplicate entries.
	 */
	public void setTextviewSize(String curriteItemText,
			TimePickerTextAdapter adapter, int maxSize, int minSize) {
		// Only the item views the adapter has created so far are resized.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxSize);
			} else {
				textvew.setTextSize(minSize);
			}
		}
	}

	/**
	 * Creates the order on the server on a worker thread, copies the response into orderInfo and,
	 * if there is a payObj, into the payment fields.
	 */
	private void CreateOrder() {
		// The spinner stays up until the handler receives the result message.
		mProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// The fixed "D" and "APP" values and the empty strings are sent as they are; the
				// payment channel is "WX" for payType 1 and "ALI" otherwise.
				JSONObject result = NetworkOperation.createOrder(lot.id,
						plateNumber, MyInfoPersist.id, str_timein, str_timeout,
						"D", "", points2Use, couponID, 0.0, payType == 1 ? "WX"
								: "ALI", "APP", "", "", "", "");
				// A null response means the request did not complete and is reported as
				// NETWORK_ERROR.
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);

						// Success depends only on every field below being present; the status is
						// carried in msg.obj but is not compared here, and any missing field turns
						// the message into CREATE_ORDER_FAIL.
						JSONObject OrderInfo = result.getJSONObject("chargeOrder");
						orderInfo.id = OrderInfo.getString("id");
						orderInfo.parkAddress = lot.address;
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

						// payObj is read with opt, so a response without it still succeeds; the
						// handler then moves on to payment or order details based on actualFee.
						JSONObject payObjJson = OrderInfo.optJSONObject("payObj"); // payObj可能不存在
						if (payObjJson != null) {
							// Only the fields for the selected payment method are filled; the
							// others keep their earlier values.
							if (payType == 1) {
								wxpayObj.sign = payObjJson.getString("sign");
								wxpayObj.timestamp = payObjJson.getString("timestamp");
								wxpayObj.noncestr = payObjJson.getString("noncestr");
								wxpayObj.partnerid = payObjJson.getString("partnerid");
								wxpayObj.prepayid = payObjJson.getString("prepayid");
								wxpayObj.appid = payObjJson.getString("appid");
							} else {
								alipayInfo = payObjJson.getString("requestStr");
							}
						}

						// Set last, so that a JSONException in any earlier read leaves
						// CREATE_ORDER_FAIL.
						msg.what = CREATE_ORDER_SUCCESS;

					} catch (JSONException e) {
						msg.what = CREATE_ORDER_FAIL;
						e.printStackTrace();
					}
				}

				// orderInfo and the payment fields are written before this send, so the handler
				// sees them complete.
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fetches the price for the current entry and exit window on a worker thread and stores it in
	 * price.
	 */
	void checkOrder() {
		// Reads the entry time on the calling thread; the worker uses whatever str_timeout holds
		// when it runs.
		str_timein = tv_TimeIn.getText().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Message msg = new Message();
				final JSONObject result = NetworkOperation.checkOrder(lot.id, str_timein,
						str_timeout);
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						final String status = result.getString("status");
						final String msgstr = result.getString("msg");
						// Failure is assumed until a park entry is found, so a response with an
						// empty park array becomes CHECK_ORDER_FAIL.
						msg.what = CHECK_ORDER_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);

						final JSONArray parkJsons = result.getJSONArray("park");
						// Only the first entry of the park array is used for the price.
						if (parkJsons.length() > 0) {
							final JSONObject parkJson = parkJsons
									.getJSONObject(0);
							// price is written on the worker thread and read by the handler after
							// the message is delivered.
							price = parkJson.getDouble("price");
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
	 * Message codes for mUIHandler; every value is distinct so that the switch can tell them
	 * apart.
	 */
	private static final int CREATE_ORDER_SUCCESS = 4;
	private static final int CREATE_ORDER_FAIL = 5;
	private static final int NETWORK_ERROR = 6;

	/**
	 * No code in this class posts STILL_INDEAL, SDK_CHECK_FLAG or GET_COUPON_NUM_FAIL with a
	 * matching case that does anything beyond the default.
	 */
	private static final int STILL_INDEAL = 1;
	private static final int GET_COUPON_NUM_SUCCESS = 11;
	private static final int GET_COUPON_NUM_FAIL = 12;

	// 支付宝
	private static final int SDK_PAY_FLAG = 2;
	/**
	 * SDK_PAY_FLAG carries the raw Alipay result string in msg.obj.
	 */
	private static final int SDK_CHECK_FLAG = 3;
	private static final int CHECK_ORDER_SUCCESS = 9;
	private static final int CHECK_ORDER_FAIL = 10;

	/**
	 * Set in onCreate and cleared in onDestroy, so it refers to this screen only while the
	 * activity is alive; OnPaySuccess and OnPayCanceledOrFailed are public and can be reached
	 * through it.
	 */
	public static Activity_Pay instance = null;

	/**
	 * Created as a field during the activity's construction on the main thread, so every worker
	 * result is handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message dismisses the spinner, including the ones sent while no dialog is
			// showing.
			mProgressDialog.cancel();

			switch (msg.what) {
			// msg.obj holds the Integer count from getCouponNumber.
			case GET_COUPON_NUM_SUCCESS:
				((TextView) findViewById(R.id.tv_coupon)).setText("您有"
						+ Integer.toString((Integer) msg.obj) + "张可用优惠券");
				break;
			case CHECK_ORDER_FAIL:
				CommonUtils.showToast(context, "获取信息失败");
				break;
			case CHECK_ORDER_SUCCESS:
				// Recomputes the amount due with the new price; unlike the text watcher, points
				// above the balance are cleared and counted as zero.
				String pointsTemp = et_Points.getText().toString();

				if (!pointsTemp.isEmpty()) {
					try {
						points2Use = Integer.parseInt(pointsTemp);
					} catch (NumberFormatException e) {
						points2Use = Integer.MAX_VALUE;
					}
				} else {
					points2Use = 0;
				}

				// Example: with 300 points available, typing 500 empties the field, counts 0
				// points and shows the warning.
				if (points2Use > MyInfoPersist.bonouspoints) {
					et_Points.setText("");
					points2Use = 0;
					CommonUtils.showToast(context, "您的积分数大于当前可用积分");
				}
				// The same formula as elsewhere: price minus points/100 minus the coupon, rounded
				// by CommonUtils and floored at zero.
				price2pay = price - points2Use / 100.0 - couponPrice;
				price2pay = CommonUtils.get2bitsDouble(price2pay);
				if (price2pay < 0) {
					price2pay = 0;
				}
				btn_Pay.setText("停车时长"
						+ CommonUtils.getTimeBetween(str_timein, str_timeout)
						+ " " + Double.toString(price2pay) + "元");
				break;
			// A zero actualFee opens order details with orderType "O" and finishes; any other
			// amount starts the selected payment.
			case CREATE_ORDER_SUCCESS:
				// 如果不用支付则直接进入订单详情页进行入场
				if (orderInfo.actualFee == 0) {
					// orderInfo is passed as a Parcelable so that the details screen gets the full
					// server order.
					Intent i = new Intent(context, Activity_OrderDetails.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderType", "O");
					bundle.putParcelable("orderInfo", orderInfo);
					i.putExtras(bundle);
					startActivity(i);
					finish();
					break;
				}
				// 否则在进行支付
				if (payType == 0) {
					// Alipay uses the requestStr stored by CreateOrder.
					Alipay(alipayInfo);
				} else {
					WXPay();
				}
				break;
			// msg.obj is the MsgContentObject built from the response, so the server's own message
			// is shown.
			case CREATE_ORDER_FAIL:
				MsgContentObject cmsg = (MsgContentObject) msg.obj;
				CommonUtils.showToast(context, cmsg.getMsg());
				break;
			// Shared by the coupon, price and order requests when their response is null.
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			case STILL_INDEAL:
				CommonUtils.showToast(context, "订单处理中");
				break;
			// Parses the string returned by PayTask.pay; only "9000" counts as paid, and "8000",
			// "4000" and any other value each show a different toast and keep the user on this
			// screen.
			case SDK_PAY_FLAG: {
				// PayResult splits the raw SDK string into a status and a result.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				Log.e("Alipay", payResult.toString());
				// resultInfo is read but not used further here.
				String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					OnPaySuccess();
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					if (TextUtils.equals(resultStatus, "8000")) {
						CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
					} else if (TextUtils.equals(resultStatus, "4000")) {
						CommonUtils.showToast(context, "请安装支付宝钱包");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						CommonUtils.showToast(context, "支付失败");
					}
				}
			}
				break;
			// Shows msg.obj as text after the fixed prefix.
			case SDK_CHECK_FLAG: {
				CommonUtils.showToast(context, "检查结果为：" + msg.obj);
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs PayTask.pay on a new thread and posts its result string to the handler as SDK_PAY_FLAG.
	 */
	private void Alipay(String alipayInfo) {
		try {
			// The pay call blocks until the Alipay flow ends, so it must not run on the UI thread.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// PayTask needs the activity to show the Alipay screens.
					PayTask alipay = new PayTask(Activity_Pay.this);
					String result = alipay.pay(alipayInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mUIHandler.sendMessage(msg);
				}
			};
			// The try only covers creating and starting the thread; exceptions inside run are not
			// caught here.
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the app id from the order response with the WeChat API, then builds and sends the
	 * request on a worker thread.
	 */
	private void WXPay() {
		// wxApi is created again for each payment, because the app id comes from payObj.
		wxApi = WXAPIFactory.createWXAPI(context, wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid);

		// The result of this flow does not come back through mUIHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sets the static paySource on the WeChat entry activity to 1 before the request
				// is sent.
				WXPayEntryActivity.paySource = 1;
				genPayReq();
				sendPayReq();
			}
		}).start();
	}

	/**
	 * Copies the server-prepared fields into req; the signature is also taken from the server and
	 * not computed on the device.
	 */
	private void genPayReq() {
		req.appId = wxpayObj.appid;
		req.partnerId = wxpayObj.partnerid;
		req.prepayId = wxpayObj.prepayid;
		// packageValue is the fixed string "Sign=WXPay".
		req.packageValue = "Sign=WXPay";
		req.nonceStr = wxpayObj.noncestr;
		req.timeStamp = wxpayObj.timestamp;

		// signParams is built only so that it can be written to the log.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		// Uses the server's signature as it is, so the fields above must match what the server
		// signed.
		req.sign = wxpayObj.sign;

		Log.e("orion", signParams.toString());
	}

	/**
	 * Registers the app id again and hands req to the WeChat app.
	 */
	private void sendPayReq() {
		wxApi.registerApp(wxpayObj.appid);

		wxApi.sendReq(req);
	}

	/**
	 * Reports the payment to the server, opens the success screen with orderInfo, saves the plate
	 * as the favourite and closes this screen.
	 */
	public void OnPaySuccess() {
		// 通知后台支付成功
		CommonUtils.OrderOnSuccessReturn(MyInfoPersist.id, orderInfo.id, orderInfo.parkId, payType == 1 ? "WX" : "ALI");

		// orderInfo goes to the success screen as a Parcelable.
		final Intent i = new Intent(context, Activity_PaySuccess.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderInfo", orderInfo);
		i.putExtras(bundle);
		startActivity(i);
		// Both the in-memory value and the stored preference are updated, so the next screen of
		// this kind starts with this plate.
		MyInfoPersist.favoritePlateNumber = plateNumber;
		PreferenceUtils.getInstance().setFavoritePlateNumber(plateNumber);
		// Finishing here removes the payment screen from the back stack.
		finish();
	}

	/**
	 * Only dismisses the spinner, leaving the order and the selections as they are so that the
	 * user can try again.
	 */
	public void OnPayCanceledOrFailed() {
		mProgressDialog.cancel();
	}

	/**
	 * Clears the static reference so that it does not hold on to a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	/**
	 * Pauses Umeng's session tracking for this screen; it is paired with onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Resumes Umeng's session tracking each time the screen comes to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
