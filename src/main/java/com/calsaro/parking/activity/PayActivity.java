/*
 * Lets the user book a parking slot at the lot passed in the intent: they choose a plate, an
 * arrival time and a duration, the server is asked for the price, and the result goes to the fee
 * screen. Order creation and payment by WeChat, Alipay or account balance are also here. Each
 * network or SDK call runs on its own worker thread and posts a Message code to mUIHandler, which
 * cancels the spinner and acts on the code. Worker threads and the handler share the fields
 * str_timein, str_timeout, plateNumber, price, payType, orderInfo, wxpayObj and alipayInfo. Each
 * thread writes them before it sends its message.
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
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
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

@SuppressLint("DefaultLocale") public class PayActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the most recently created screen so other classes can reach it; onDestroy resets it to
	 * null.
	 */
	public static PayActivity instance = null;
	private TextView tv_TimeIn, tv_TimeOut, tv_TimeDuration, tv_CarNum;
	private ImageView iv_ParkingLot;
	private Button btn_Pay;
	private EditText et_Points;
	private OrderItem orderInfo;
	private Context context;
	/**
	 * Text sizes (sp, via TextView.setTextSize) for wheel items: the centred item gets maxsize and
	 * every other visible item gets minsize.
	 */
	private int maxsize = 24;
	private int minsize = 14;

	/**
	 * Loyalty points to spend; the price formula in onActivityResult counts 100 points as one
	 * currency unit.
	 */
	private Integer points2Use = 0;
	/**
	 * 0 is WeChat, 1 is Alipay and 2 is account balance; CreateOrder sends these as "WX", "ALI"
	 * and "ACCOUNT", and the array indexes of PayCheckIDs and PayIconIDs follow the same order.
	 */
	private int payType = 0;
	/**
	 * Codes 1 to 12 share one numbering: most are Message.what values for mUIHandler, but
	 * REQUEST_COUPON and REQUEST_CARSELECT are request codes for startActivityForResult.
	 */
	private static final int STILL_INDEAL = 1;
	private static final int SDK_PAY_FLAG = 2;
	private static final int SDK_CHECK_FLAG = 3;
	private static final int CREATE_ORDER_SUCCESS = 4;
	private static final int CREATE_ORDER_FAIL = 5;
	private static final int NETWORK_ERROR = 6;
	private static final int REQUEST_COUPON = 7;
	private static final int REQUEST_CARSELECT = 8;
	private static final int CHECK_ORDER_SUCCESS = 9;
	private static final int CHECK_ORDER_FAIL = 10;
	private static final int GET_COUPON_NUM_SUCCESS = 11;
	private static final int GET_COUPON_NUM_FAIL = 12;

	private ArrayList<String> array_Dates = new ArrayList<String>();
	private ArrayList<String> array_Hours = new ArrayList<String>();
	private ArrayList<String> array_Mins = new ArrayList<String>();
	private ArrayList<String> array_Duration = new ArrayList<String>();
	private TimePickerTextAdapter dateAdapter, hourAdapter, minAdapter, timeDurationAdapter;
	private int PayCheckIDs[] = { R.id.iv_WXcheck, R.id.iv_Alipaycheck, R.id.iv_Accountpaycheck };
	private int PayIconIDs[] = { R.id.iv_wxpay, R.id.iv_alipay, R.id.iv_accountpay };
	private ImageView[] iv_PayCheck, iv_PayIcon;
	private Dialog timePickerDialog, timeDurationDialog;
	private AlertDialog dialog;
	/**
	 * Both times use the "yyyy-MM-dd HH:mm:ss" form that the duration code parses; an empty
	 * str_timeout means no duration is chosen, and CHECK_ORDER_SUCCESS refuses to go on in that
	 * case.
	 */
	private String str_timein, str_timeout;
	private String plateNumber = "";
	private WXpayObject wxpayObj;
	private IWXAPI wxApi;
	private PayReq req;
	private ParkingLot lot;
	/**
	 * price is set by the checkOrder worker from the server; price2pay is what remains after
	 * points and coupon are taken off; couponPrice comes back from the coupon screen.
	 */
	private double price = 0;
	private double price2pay = 0;
	private double couponPrice = 0;
	private String couponID = "";
	private String alipayInfo = "";
	private ProgressDialog mProgressDialog = null;
	private View contentView;
	/**
	 * Filled from the six-digit password dialog and sent by the CreateOrder worker.
	 */
	private String payPass = "";

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		context = this;
		instance = this;

		// The spinner cannot be dismissed by the user, so it stays up until mUIHandler cancels it,
		// which it does first for every message it handles.
		this.mProgressDialog = new ProgressDialog(context);
		this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.mProgressDialog.setMessage("加载中...");
		this.mProgressDialog.setCancelable(false);
		this.mProgressDialog.setCanceledOnTouchOutside(false);

		orderInfo = new OrderItem();
		req = new PayReq();

		// The lot extra must be present, because its fields are read right below.
		lot = getIntent().getParcelableExtra("parkinglot");
		wxpayObj = new WXpayObject();

		timePickerDialog = new AlertDialog.Builder(this).create();
		timeDurationDialog = new AlertDialog.Builder(this).create();

		((TextView) this.findViewById(R.id.tv_parkingname)).setText(lot.name);
		((TextView) this.findViewById(R.id.tv_parkingaddress)).setText(lot.address);
		// Formats the distance from metres to kilometres with two decimals, e.g. 1234 becomes
		// "1.23KM".
		DecimalFormat df = new DecimalFormat("##0.00");
		((TextView) this.findViewById(R.id.tv_price)).setText("¥" + Integer.toString(lot.chargeUnitprice));
		((TextView) this.findViewById(R.id.tv_distance)).setText(df.format(lot.distance / 1000.0) + "KM");
		tv_TimeDuration = (TextView) this.findViewById(R.id.tv_DurationLong);
		tv_TimeDuration.setText("1小时");
		tv_TimeIn = ((TextView) this.findViewById(R.id.tv_timeIn));
		tv_TimeIn.setText(CommonUtils.get15MinsLater());
		tv_TimeOut = ((TextView) this.findViewById(R.id.tv_timeOut));

		// Plate choice order: the stored favourite for this phone, else the first plate in the
		// list, else an empty plate, which the pay check later rejects.
		MyInfoPersist.favoritePlateNumber = PreferenceUtils.getPlate(this, MyInfoPersist.phone);
		if (!MyInfoPersist.favoritePlateNumber.isEmpty()) {
			plateNumber = MyInfoPersist.favoritePlateNumber;
		} else if (MyInfoPersist.plateNumerList.size() > 0) {
			plateNumber = MyInfoPersist.plateNumerList.get(0).palteNumber;
		}
		tv_CarNum = ((TextView) this.findViewById(R.id.tv_carNumber));
		tv_CarNum.setText(plateNumber);
		str_timein = tv_TimeIn.getText().toString();
		// Default stay of one hour, e.g. an arrival of 10:15:00 gives a leaving time of 11:15:00.
		int hourDuration = 1;
		tv_TimeDuration.setText(Integer.toString(hourDuration) + "小时");

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// If parsing fails, the trace is printed and the calendar keeps the current time, so
			// the leaving time becomes now plus the duration.
			calendar.setTime(sdf.parse(str_timein));
		} catch (Exception e) {
			e.printStackTrace();
		}
		calendar.add(Calendar.HOUR, hourDuration);
		str_timeout = sdf.format(calendar.getTime());
		tv_TimeOut.setText("离场时间：" + CommonUtils.time2Format(str_timeout, "MM-dd HH:mm"));
		this.findViewById(R.id.view_carselect).setOnClickListener(this);
		this.findViewById(R.id.view_timeOut).setOnClickListener(this);
		this.findViewById(R.id.view_timeIn).setOnClickListener(this);
		this.findViewById(R.id.view_return).setOnClickListener(this);

		btn_Pay = (Button) this.findViewById(R.id.btn_pay);
		btn_Pay.setOnClickListener(this);

		iv_ParkingLot = (ImageView) this.findViewById(R.id.iv_parkinglot);
		Drawable draw = CommonUtils.getDrawable(lot.picUrl, iv_ParkingLot);
		if (draw != null) iv_ParkingLot.setImageDrawable(draw);

		// 24 entries from "1小时" to "24小时"; wheel index i stands for i + 1 hours, as used in the
		// duration OK handler.
		for (int i = 1; i < 25; i++) {
			array_Duration.add(Integer.toString(i) + "小时");
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child screens change nothing here.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_COUPON:
				this.couponID = data.getStringExtra("couponId");
				couponPrice = data.getDoubleExtra("couponPrice", 0);
				((TextView) this.findViewById(R.id.tv_coupon)).setText("使用优惠券" + Double.toString(couponPrice) + "元");
				// An empty points field counts as zero; text that is not a whole number makes
				// parseInt throw NumberFormatException.
				String pointsTemp = et_Points.getText().toString();
				if (!pointsTemp.isEmpty()) {
					points2Use = Integer.parseInt(pointsTemp);
				} else {
					points2Use = 0;
				}
				// Example: price 20, 150 points and a 5 coupon give 20 - 1.5 - 5 = 13.5, passed
				// through get2bitsDouble before it is shown on the pay button.
				price2pay = price - points2Use / 100.0 - couponPrice;
				price2pay = CommonUtils.get2bitsDouble(price2pay);
				btn_Pay.setText("停车时长" + CommonUtils.getTimeBetween(str_timein, str_timeout) + " " + Double.toString(price2pay) + "元");
				break;
			case REQUEST_CARSELECT:
				// CarNumSelectActivity returns the chosen plate under "result".
				plateNumber = data.getStringExtra("result");
				tv_CarNum.setText(plateNumber);
				break;
			default:
		}
	}

	/**
	 * Runs on a worker thread. It posts GET_COUPON_NUM_SUCCESS with the couponList length when
	 * status is "Y" and 0 otherwise, GET_COUPON_NUM_FAIL when the JSON does not parse, and
	 * NETWORK_ERROR when there is no response.
	 */
	private void getCouponNumber(final int start, final int range) {
		new Thread(new Runnable() {
			@Override public void run() {
				Message msg = new Message();
				// Set in advance so that a null response reaches the handler as a network error.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getCouponList(start, range, lot.id, "N");
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = GET_COUPON_NUM_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							JSONArray couponListJsonArray = result.getJSONArray("couponList");
							// The coupon count replaces the MsgContentObject set a few lines
							// above; the handler does not read this value.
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

	@Override public void onClick(View v) {
		// Dispatches by view id; the payment rows only change payType and the check marks, and
		// nothing is sent until later.
		switch (v.getId()) {
			case R.id.view_return:
				finish();
				break;
			case R.id.view_carselect:
				Intent plateNumberIntent = new Intent(context, CarNumSelectActivity.class);
				plateNumberIntent.putExtra("sourceId", 1);

				startActivityForResult(plateNumberIntent, REQUEST_CARSELECT);
				break;
			case R.id.view_coupon:
				Intent intentCoupon = new Intent(context, CouponsActivity.class);
				intentCoupon.putExtra("parkId", lot.id);
				// The coupon screen receives the current price and the type "PT", and it returns
				// its choice through REQUEST_COUPON.
				intentCoupon.putExtra("price", price);
				intentCoupon.putExtra("couponType", "PT");

				startActivityForResult(intentCoupon, REQUEST_COUPON);

				break;

			case R.id.view_WXPay:
				payType = 0;
				// The check marks follow payType order: index 0 WeChat, 1 Alipay, 2 account.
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
				// The pay button does not create an order; it first asks the server for the price,
				// and mUIHandler moves on to the fee screen only if that check succeeds.
				checkOrder();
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
	 * Reused by the picker and refreshed with setToNow before each read of the current hour.
	 */
	private Time t = new Time();

	/**
	 * Refills the three wheel lists: hours from the current hour to 23, minutes in quarter-hour
	 * steps, and dates for today plus the next six days. For example, at 14:40 the hour list holds
	 * the ten entries 14 to 23.
	 */
	@SuppressLint("SimpleDateFormat") void initTimerPickerDatas() {
		t.setToNow();
		array_Hours.clear();
		array_Mins.clear();
		array_Dates.clear();

		for (int i = t.hour; i < 24; i++) {
			array_Hours.add(Integer.toString(i));
		}
		array_Mins.add("00");
		array_Mins.add("15");
		array_Mins.add("30");
		array_Mins.add("45");
		// The trailing space in the pattern lets a date be joined straight to an hour when the
		// arrival time is built in the OK handler.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			// A new calendar is created on each pass, so day i is today plus i rather than a
			// running sum.
			calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, i);
			array_Dates.add(df.format(calendar.getTime()));
		}
	}

	private void showTimePickerDialog() {
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would cover content set earlier.
		timePickerDialog.show();
		timePickerDialog.setCanceledOnTouchOutside(true);
		timePickerDialog.getWindow().setContentView(R.layout.dialog_timepicker);
		timePickerDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = timePickerDialog.getWindow().getAttributes();
		// Full screen width together with bottom gravity makes the dialog sit as a sheet along the
		// bottom edge.
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		timePickerDialog.getWindow().setAttributes(lp);
		timePickerDialog.getWindow().setWindowAnimations(R.style.myBottomDialogstyle);
		// The lists are rebuilt each time the dialog opens, so today's hours start at the current
		// hour.
		this.initTimerPickerDatas();

		hourAdapter = new TimePickerTextAdapter(context, array_Hours, 0, maxsize, minsize);
		minAdapter = new TimePickerTextAdapter(context, array_Mins, 0, maxsize, minsize);
		// The date wheel uses the smaller sizes 15 and 12, and its listeners pass the same pair to
		// setTextviewSize.
		dateAdapter = new TimePickerTextAdapter(context, array_Dates, 0, 15, 12);

		final WheelView wvHour = (WheelView) timePickerDialog.getWindow().findViewById(R.id.wv_hour);
		final WheelView wvMins = (WheelView) timePickerDialog.getWindow().findViewById(R.id.wv_minute);
		final WheelView wvDates = (WheelView) timePickerDialog.getWindow().findViewById(R.id.wv_date);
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

		// The change and scroll-end listeners both re-highlight the centred item so its size
		// tracks the wheel.
		wvHour.addChangingListener(new OnWheelChangedListener() {
			@Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, hourAdapter, maxsize, minsize);
			}
		});

		wvHour.addScrollingListener(new OnWheelScrollListener() {
			@Override public void onScrollingStarted(WheelView wheel) {}

			@Override public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, hourAdapter, maxsize, minsize);
			}
		});

		wvMins.addChangingListener(new OnWheelChangedListener() {
			@Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) (minAdapter.getItemText(wheel.getCurrentItem()));
				setTextviewSize(currentText, minAdapter, maxsize, minsize);
			}
		});

		wvMins.addScrollingListener(new OnWheelScrollListener() {
			@Override public void onScrollingStarted(WheelView wheel) {}

			@Override public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) (minAdapter.getItemText(wheel.getCurrentItem()));
				setTextviewSize(currentText, minAdapter, maxsize, minsize);
			}
		});

		// Changing the date rebuilds the hour list. Index 0 (today) gives the current hour to 23
		// and any other day gives 0 to 23; for example, at 20:xx today has four hours and other
		// days have 24.
		wvDates.addChangingListener(new OnWheelChangedListener() {
			@Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) (dateAdapter.getItemText(wheel.getCurrentItem()));
				setTextviewSize(currentText, dateAdapter, 15, 12);
				array_Hours.clear();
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
				// A new adapter is assigned to the field and the wheel goes back to item 0, since
				// the old index may lie past the end of a shorter list; the hour listeners read
				// the field, so they use the new adapter.
				hourAdapter = new TimePickerTextAdapter(context, array_Hours, 0, maxsize, minsize);
				wvHour.setVisibleItems(4);
				wvHour.setViewAdapter(hourAdapter);
				wvHour.setCurrentItem(0);
			}
		});

		wvDates.addScrollingListener(new OnWheelScrollListener() {
			@Override public void onScrollingStarted(WheelView wheel) {}

			@Override public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) (dateAdapter.getItemText(wheel.getCurrentItem()));
				setTextviewSize(currentText, dateAdapter, 15, 12);
			}
		});

		timePickerDialog.getWindow().findViewById(R.id.btn_Cancel).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				timePickerDialog.cancel();
			}
		});

		timePickerDialog.getWindow().findViewById(R.id.btn_OK).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				timePickerDialog.cancel();
				// Joins the date, the hour without zero padding, the minutes and ":00", e.g. a
				// date entry followed by "9", ":", "15" gives "... 9:15:00"; the lenient
				// SimpleDateFormat used later still reads a single-digit hour.
				str_timein = array_Dates.get(wvDates.getCurrentItem()) + array_Hours.get(wvHour.getCurrentItem()) + ":" + array_Mins.get(wvMins.getCurrentItem()) + ":00";
				tv_TimeIn.setText(str_timein);
				// Clears the leaving time, the duration and the pay button text, so a new duration
				// must be chosen; an empty str_timeout stops the pay check in mUIHandler.
				tv_TimeOut.setText("");
				tv_TimeDuration.setText("");
				btn_Pay.setText("支付");
				str_timeout = "";
			}
		});
	}

	/**
	 * Uses the same bottom-sheet setup as the time picker; a new adapter is built on each open, so
	 * the wheel always starts at one hour.
	 */
	@SuppressLint("SimpleDateFormat") private void showDurationPickerDialog() {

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
			@Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) timeDurationAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, timeDurationAdapter, maxsize, minsize);
			}
		});

		wvDuration.addScrollingListener(new OnWheelScrollListener() {
			@Override public void onScrollingStarted(WheelView wheel) {}

			@Override public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) timeDurationAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, timeDurationAdapter, maxsize, minsize);
			}
		});

		timeDurationDialog.getWindow().findViewById(R.id.view_Cancel).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				timeDurationDialog.cancel();
			}
		});

		timeDurationDialog.getWindow().findViewById(R.id.View_OK).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				timeDurationDialog.cancel();
				// The arrival text view holds the full date-time string, set either in onCreate or
				// by the time picker OK handler.
				str_timein = tv_TimeIn.getText().toString();
				// Index 0 means one hour and index 23 means 24 hours; for example, arrival at
				// 22:30:00 with three hours gives 01:30:00 on the next day, because Calendar
				// carries into the date.
				int hourDuration = wvDuration.getCurrentItem() + 1;
				tv_TimeDuration.setText(Integer.toString(hourDuration) + "小时");

				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					calendar.setTime(sdf.parse(str_timein));
				} catch (Exception e) {
					e.printStackTrace();
				}
				calendar.add(Calendar.HOUR, hourDuration);
				str_timeout = sdf.format(calendar.getTime());
				tv_TimeOut.setText("离场时间：" + CommonUtils.time2Format(str_timeout, "MM-dd HH:mm"));
			}
		});
	}

	/**
	 * Enlarges every view whose text equals the current item text and shrinks all the others.
	 * Every view the adapter returns from getTestViews must be a TextView, and the wheel lists
	 * here hold no repeated entries, so one item is enlarged.
	 */
	public void setTextviewSize(String curriteItemText, TimePickerTextAdapter adapter, int maxSize, int minSize) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxSize);
			} else {
				textvew.setTextSize(minSize);
			}
		}
	}

	/**
	 * Shows the spinner and creates the order on a worker thread with plate, times, points,
	 * coupon, payment code and password. The reply's chargeOrder object is copied into orderInfo
	 * and the optional payObj into the fields for the chosen method. The outcome depends on
	 * whether those fields parse; status and msg travel in msg.obj.
	 */
	private void CreateOrder() {
		mProgressDialog.show();
		new Thread(new Runnable() {

			@Override public void run() {
				Message msg = new Message();
				// The nested conditional maps payType 0 to "WX", 1 to "ALI" and any other value to
				// "ACCOUNT".
				JSONObject result = NetworkOperation.createOrder(lot.id, plateNumber, str_timein, str_timeout, "D", "", points2Use, couponID, 0.0, //
						payType == 0 ? "WX" : payType == 1 ? "ALI" : "ACCOUNT", "", "", "", payPass);
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);

						// Any required key that is missing throws JSONException and ends in
						// CREATE_ORDER_FAIL; orderInfo may already be partly filled at that point.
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
						// optJSONObject yields null when payObj is absent, and then no payment
						// data is stored.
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
							// 账户余额支付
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

	void checkOrder() {
		// The arrival time is read back from the text view on the main thread, before the worker
		// thread starts.
		str_timein = tv_TimeIn.getText().toString();
		mProgressDialog.show();

		new Thread(new Runnable() {
			@Override public void run() {
				Message msg = new Message();
				// Asks the server for a price for this lot and time range; the first element of
				// the "park" array supplies price, and an empty array counts as failure.
				JSONObject result = NetworkOperation.checkOrder(lot.id, str_timein, str_timeout);
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Set in advance so that an empty park array reaches the handler as
						// CHECK_ORDER_FAIL.
						msg.what = CHECK_ORDER_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						JSONArray parkJsons = result.getJSONArray("park");
						if (parkJsons.length() > 0) {
							JSONObject parkJson = parkJsons.getJSONObject(0);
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
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and hands the
	 * raw result string to mUIHandler as SDK_PAY_FLAG.
	 */
	private void Alipay(String payInfo) {
		try {
			final String payInfo2 = payInfo;
			Runnable payRunnable = new Runnable() {

				@Override public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(PayActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo2);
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
		// The WeChat API is created and registered with the appid from the server's payObj, so
		// CreateOrder must have filled wxpayObj first.
		wxApi = WXAPIFactory.createWXAPI(context, wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid);

		new Thread(new Runnable() {
			@Override public void run() {
				// Sets the static WXPayEntryActivity.paySource to 1 before the request goes out.
				WXPayEntryActivity.paySource = 1;
				genPayReq();
				sendPayReq();
			}
		}).start();
	}

	/**
	 * Copies the server-supplied fields into the shared PayReq; "Sign=WXPay" is the fixed package
	 * value of WeChat app payments.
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
		// the signature comes from the server, not computed from signParams
		req.sign = wxpayObj.sign;
	}

	/**
	 * Registers again and sends the request; the WeChat outcome is not posted to mUIHandler.
	 */
	private void sendPayReq() {
		wxApi.registerApp(wxpayObj.appid);
		wxApi.sendReq(req);
	}

	/**
	 * Created as a field while the activity is built, so it runs on the main thread; every code it
	 * receives first hides the spinner.
	 */
	@SuppressLint("HandlerLeak") private Handler mUIHandler = new Handler() {
		@Override public void handleMessage(android.os.Message msg) {
			mProgressDialog.cancel();
			switch (msg.what) {
				case SDK_PAY_FLAG:
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						OnPaySuccess();
					} else {
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
						} else if (TextUtils.equals(resultStatus, "4000")) {
							CommonUtils.showToast(context, "请安装支付宝钱包");
						} else {
							CommonUtils.showToast(context, "支付失败");
						}
					}
					break;
				case SDK_CHECK_FLAG:
					CommonUtils.showToast(context, "检查结果为：" + msg.obj);
					break;
				case STILL_INDEAL:
					CommonUtils.showToast(context, "订单处理中");
					break;
				case NETWORK_ERROR:
					CommonUtils.showToast(context, "网络错误");
					break;
				case CREATE_ORDER_FAIL:
					// Clears the password boxes so the user can type again; the toast shows the
					// server's message from the MsgContentObject.
					if (contentView != null) {
						PasswordInputView passwordInputView = (PasswordInputView) contentView.findViewById(R.id.piv_pass);
						passwordInputView.setText(null);
					}
					MsgContentObject msgobj = (MsgContentObject) msg.obj;
					CommonUtils.showToast(context, msgobj.getMsg());
					break;
				case CREATE_ORDER_SUCCESS:
					// An order with nothing left to pay goes straight to the order details, and
					// the break leaves the switch without starting any payment.
					if (orderInfo.actualFee == 0) {
						Intent i = new Intent(context, OrderDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderType", "O");
						bundle.putParcelable("orderInfo", orderInfo);
						i.putExtras(bundle);
						startActivity(i);
						finish();
						break;
					}

					if (payType == 0) {
						WXPay();
					} else if (payType == 1) {
						Alipay(alipayInfo);
					} else {
						// For account-balance orders, closes the password dialog, hides the
						// keyboard and opens the order details.
						if (dialog != null) {
							dialog.cancel();
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						}
						Intent i = new Intent(context, OrderDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderType", "O");
						bundle.putParcelable("orderInfo", orderInfo);
						i.putExtras(bundle);
						startActivity(i);
						finish();
					}

					break;
				case CHECK_ORDER_SUCCESS:
					// Checks the plate and the leaving time before opening PayFeeActivity with the
					// lot, times and server price; this screen then finishes.
					plateNumber = tv_CarNum.getText().toString();
					if (plateNumber.isEmpty()) {
						CommonUtils.showToast(context, "请选择车辆");
						break;
					}
					str_timein = tv_TimeIn.getText().toString();
					if (TextUtils.isEmpty(str_timeout)) {
						CommonUtils.showToast(context, "请设置停车时长");
						break;
					}
					Intent payIntent = new Intent(PayActivity.this, PayFeeActivity.class);
					payIntent.putExtra("orderType", 0);
					payIntent.putExtra("lot", lot);
					payIntent.putExtra("plate", plateNumber);
					payIntent.putExtra("orderStart", str_timein);
					payIntent.putExtra("orderEnd", str_timeout);
					payIntent.putExtra("price", price);
					startActivity(payIntent);
					finish();

					break;
				case CHECK_ORDER_FAIL:
					CommonUtils.showToast(context, "获取信息失败");
					break;
				case GET_COUPON_NUM_FAIL:
					break;
				case GET_COUPON_NUM_SUCCESS:
					((TextView) PayActivity.this.findViewById(R.id.tv_coupon)).setText("未选择");
					break;
			}
		}
	};

	public void OnPaySuccess() {
		// payType 0 is reported as "WX" and any other value as "ALI".
		CommonUtils.OrderOnSuccessReturn(MyInfoPersist.id, orderInfo.id, orderInfo.parkId, payType == 0 ? "WX" : "ALI");
		Intent i = new Intent(context, PaySuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderInfo", orderInfo);
		i.putExtras(bundle);
		startActivity(i);
		// The plate becomes the stored favourite for every order whose category is not "RC".
		if (!orderInfo.orderCategory.equalsIgnoreCase("RC")) {
			MyInfoPersist.favoritePlateNumber = plateNumber;
			PreferenceUtils.getInstance().setFavoritePlateNumber(plateNumber);
		}
		finish();
	}

	/**
	 * Public so other classes can hide the spinner after a cancelled or failed payment.
	 */
	public void OnPayCanceledOrFailed() {
		mProgressDialog.cancel();
	}

	@Override protected void onDestroy() {
		// Clears the static reference so it does not outlive this screen.
		instance = null;
		super.onDestroy();
	}

	@Override protected void onPause() {
		super.onPause();
		// Umeng analytics pause and resume calls are paired in onPause and onResume to track the
		// session.
		MobclickAgent.onPause(this);
	}

	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Builds the account-balance password dialog from popup_password, shows price2pay and puts
	 * focus on the six-digit input; the close button cancels the dialog and hides the keyboard.
	 */
	private void showPassDialog() {
		dialog = new AlertDialog.Builder(context).create();
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_password, null);

		dialog.setView(contentView);
		dialog.show();
		Button btnClose = (Button) contentView.findViewById(R.id.btn_close_popup);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.cancel();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});

		TextView tv1 = (TextView) contentView.findViewById(R.id.tv_pay_type);
		tv1.setText(Html.fromHtml("使用 <font color=\"#ffc53c\">立马订账户钱包</font> 支付"));

		TextView tvActualFee = (TextView) contentView.findViewById(R.id.tv_actual_fee);
		// The price is joined as a plain double, e.g. 13.5 shows as "￥13.5" with no fixed
		// decimals.
		tvActualFee.setText((String.valueOf("￥" + price2pay)));

		final PasswordInputView passwordInputView = (PasswordInputView) contentView.findViewById(R.id.piv_pass);
		passwordInputView.requestFocus();

		// submit the order as soon as all six digits are entered
		passwordInputView.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override public void afterTextChanged(Editable s) {
				if (passwordInputView.getText().toString().length() == 6) {
					// Kept in a field for the CreateOrder worker to read; when the failure handler
					// clears the input, this watcher fires again with length 0 and nothing is sent
					// again.
					payPass = passwordInputView.getText().toString();
					CreateOrder();
				}
			}
		});

	}

}
