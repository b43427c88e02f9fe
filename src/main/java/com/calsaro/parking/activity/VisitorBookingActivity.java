/*
 * Runs a visitor parking booking screen: the user picks a plate, an entry time from a seven-day
 * wheel and a stay of 1 to 24 hours, and then is sent to PayFeeActivity with those values.
 * Confirming a duration computes the exit time and starts checkOrder on a worker thread, which
 * stores the server price. Each worker thread and payment SDK callback reports back through
 * mUIHandler, using the integer message codes declared below. An order-creation path, CreateOrder,
 * branches on payType into WeChat, Alipay or account-balance payment; for account payment, the
 * password dialog triggers it once six characters are entered. Fields such as str_timein,
 * str_timeout, price and payType carry state between the dialogs, the worker threads and the
 * handler.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.calsaro.parking.utils.PreferenceUtils;
import com.calsaro.parking.wheel.widget.adapters.TimePickerTextAdapter;
import com.calsaro.parking.wheel.widget.views.OnWheelChangedListener;
import com.calsaro.parking.wheel.widget.views.OnWheelScrollListener;
import com.calsaro.parking.wheel.widget.views.WheelView;
import com.parking.Constant;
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

public class VisitorBookingActivity extends Activity implements OnClickListener
{

	private Button btn_Pay;
	private TextView tv_CarNum, tv_TimeIn, tv_TimeOut, tv_TimeDuration,
			tv_TotalPrice;
	private EditText et_Points;
	private ImageView iv_ParkingLot;
	private ImageView[] iv_PayCheck, iv_PayIcon;
	private Context context;
	private View view_carSelect, view_Wxpay, view_Alipay;
	private IWXAPI wxApi;
	private AlertDialog dialog;

	private Dialog timePickerDialog, timeDurationDialog;

	private TimePickerTextAdapter hourAdapter, minAdapter, timeDurationAdapter,
			dateAdapter;
	/**
	 * Text sizes for the centred wheel item and for the other items; setTextviewSize applies one
	 * or the other to each visible label.
	 */
	private int maxsize = 24;
	private int minsize = 14;
	/**
	 * Number of points to spend. Prices divide it by 100, so 250 points take 2.50 off.
	 */
	private Integer points2Use = 0;
	/**
	 * The constants below are the msg.what codes that worker threads post and mUIHandler switches
	 * on.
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
	/**
	 * 0 is WeChat, 1 is Alipay and 2 is account balance. It is set by the payment rows in onClick
	 * and read by CreateOrder, mUIHandler and OnPaySuccess.
	 */
	private int payType = 0;
	
	/**
	 * Backing lists for the wheels. array_Hours is rebuilt whenever the date wheel moves.
	 */
	private ArrayList<String> array_Dates = new ArrayList<String>();
	private ArrayList<String> array_Hours = new ArrayList<String>();
	private ArrayList<String> array_Mins = new ArrayList<String>();
	private ArrayList<String> array_Duration = new ArrayList<String>();

	/**
	 * Index positions in these two arrays match the payType values.
	 */
	private int[] PayCheckIDs =
	{ R.id.iv_WXcheck, R.id.iv_Alipaycheck,R.id.iv_Accountpaycheck };
	private int[] PayIconIDs =
	{ R.id.iv_wxpay, R.id.iv_alipay,R.id.iv_accountpay };

	private String plateNumber = "";
	/**
	 * price comes from checkOrder; price2pay is price minus points and coupon.
	 */
	private double price = 0, price2pay = 0, couponPrice = 0;
	private PayReq req;
	private String couponID = "";
	private String alipayInfo = "";
	private ProgressDialog mProgressDialog = null;
	/**
	 * Reused to read the current hour when the hour wheel is filled.
	 */
	private Time t = new Time();
	private View contentView;
	private String parkId = "";
	private String parkName = "";
	private String parkAddress = "";
	private double unitPrice = 0;
	/**
	 * Static reference set in onCreate and cleared in onDestroy, so it is non-null only while a
	 * screen of this class exists.
	 */
	public static VisitorBookingActivity instance = null;
	private WXpayObject wxpayObj;
	private OrderItem orderInfo;
	/**
	 * Shown in kilometres in onCreate; for example, 1500 is shown as 1.50KM.
	 */
	private int distance =0;
	private String parkUrl = "";
	/**
	 * Both use the pattern yyyy-MM-dd HH:mm:ss. An empty str_timeout makes the pay button refuse
	 * to continue.
	 */
	private String str_timein,str_timeout;
	private String payPass = "";// 输入的密码

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread even though the messages
	 * come from worker threads.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Dismisses the spinner for every message, including those from checkOrder, which
			// never shows it.
			mProgressDialog.cancel();
			switch (msg.what)
			{
			case STILL_INDEAL:
				CommonUtils.showToast(context, "订单处理中");
				break;
			case CHECK_ORDER_SUCCESS:
				// Worked example: 20 - 300/100 - 5 = 12. Unlike the coupon path in
				// onActivityResult, this result is not clamped at zero.
				price2pay = price-(double)points2Use/100-couponPrice;
				price2pay = CommonUtils.get2bitsDouble(price2pay);
				break;
			case CHECK_ORDER_FAIL:
				MsgContentObject msgObj2 = (MsgContentObject) msg.obj;
				if (msgObj2 != null)
					CommonUtils.showToast(context, msgObj2.getMsg());
				// When the server message is present, both toasts are shown one after the other.
				CommonUtils.showToast(context, "获取信息失败");
				break;
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络异常");
				break;
			case SDK_PAY_FLAG:
				// Parses the raw string returned by PayTask.pay to get the status code checked
				// below.
				PayResult payResult = new PayResult((String) msg.obj);
				Log.e("Alipay", payResult.toString());
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000"))
				{
					OnPaySuccess();
				} else if (TextUtils.equals(resultStatus, "8000"))
				{
					// "8000"代表支付结果还在等待确认
					CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
				} else if (TextUtils.equals(resultStatus, "4000"))
				{
					CommonUtils.showToast(context, "请安装支付宝钱包");
				} else
				{
					// 其他值判断为支付失败
					CommonUtils.showToast(context, "支付失败");
				}
				break;
			case SDK_CHECK_FLAG:
				CommonUtils.showToast(context, "检查结果为：" + msg.obj);
				break;
			case CREATE_ORDER_SUCCESS:
				// A server-side actual fee of zero means the order is already settled, so the
				// screen goes straight to order details.
				if (orderInfo.actualFee == 0)
				{// 无需支付，直接下单成功
					Intent i = new Intent(context, OrderDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderType", "O");
					bundle.putParcelable("orderInfo", orderInfo);
					i.putExtras(bundle);
					startActivity(i);
					finish();
				}
				else 
				if (payType == 0)
					WXPay();
				else if (payType == 1)
					Alipay(alipayInfo);
				else
				{
					// Account-balance path: the order is already paid, so the password dialog is
					// closed before the details screen opens.
					if (dialog != null)
					{
						dialog.cancel();
						// 隐藏软键盘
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
			case CREATE_ORDER_FAIL:
				// contentView exists only after showPassDialog. Clearing the field lets the user
				// type six characters again, which resubmits.
				if (contentView != null)
				{// 清空密码框
					PasswordInputView passwordInputView = (PasswordInputView) contentView.findViewById(R.id.piv_pass);
					passwordInputView.setText(null);
				}
				// Carries the status and message that CreateOrder read from the server reply.
				MsgContentObject msgobj = (MsgContentObject) msg.obj;
				CommonUtils.showToast(context, msgobj.getMsg());
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Reads the park id, name, address and unit price from the launching intent, then builds
		// the dialogs and default values.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitorbooking);
		context = VisitorBookingActivity.this;
		instance = this;
		parkId = getIntent().getStringExtra("parkId");
		parkName = getIntent().getStringExtra("parkName");
		parkAddress = getIntent().getStringExtra("parkAddress");
		unitPrice = getIntent().getDoubleExtra("unitPrice", 0);
		// 加载等待框
		mProgressDialog = new ProgressDialog(context);
		// Not cancelable, so the spinner stays up until mUIHandler dismisses it.
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

		// These three objects are created once and filled in place later by CreateOrder and
		// genPayReq.
		orderInfo = new OrderItem();

		req = new PayReq();
		wxpayObj = new WXpayObject();

		// Empty shells; each show method sets their content every time they open.
		timePickerDialog = new AlertDialog.Builder(this).create();
		timeDurationDialog = new AlertDialog.Builder(this).create();
		((TextView) findViewById(R.id.tv_parkingname)).setText(parkName);
		((TextView) findViewById(R.id.tv_parkingaddress)).setText(parkAddress);
		DecimalFormat df = new DecimalFormat("##0.00");
		((TextView) findViewById(R.id.tv_price)).setText("¥"+ Double.toString(unitPrice));
		((TextView) findViewById(R.id.tv_distance)).setText(df.format(distance / 1000.0) + "KM");
		tv_TimeDuration = (TextView) findViewById(R.id.tv_DurationLong);
		tv_TimeIn = (TextView) findViewById(R.id.tv_timeIn);
		// The duration dialog later parses this label with yyyy-MM-dd HH:mm:ss, so the default
		// text needs that pattern for the exit time to be computed from it.
		tv_TimeIn.setText(CommonUtils.get15MinsLater());
		tv_TimeOut = (TextView) findViewById(R.id.tv_timeOut);
		// Default plate: the favourite if it is set, otherwise the first saved plate, otherwise
		// empty, in which case the pay button asks for a car.
		if (!MyInfoPersist.favoritePlateNumber.isEmpty())
			plateNumber = MyInfoPersist.favoritePlateNumber;
		else if (MyInfoPersist.plateNumerList.size() > 0)
			plateNumber = MyInfoPersist.plateNumerList.get(0).palteNumber;
		tv_CarNum = (TextView) findViewById(R.id.tv_carNumber);
		tv_CarNum.setText(plateNumber);

		view_carSelect = (View) findViewById(R.id.view_carselect);
		view_carSelect.setOnClickListener(this);
		findViewById(R.id.view_timeOut).setOnClickListener(this);
		findViewById(R.id.view_timeIn).setOnClickListener(this);
		findViewById(R.id.view_return).setOnClickListener(this);
		btn_Pay = (Button) findViewById(R.id.btn_pay);
		btn_Pay.setOnClickListener(this);
		iv_ParkingLot = (ImageView) findViewById(R.id.iv_parkinglot);
		
		//停车场图片绘制
		Drawable draw = CommonUtils.getDrawable(parkUrl,iv_ParkingLot);
		if(draw != null){
			iv_ParkingLot.setImageDrawable(draw);
		}
		
		// Builds 24 entries from 1小时 to 24小时. Wheel index i stands for i+1 hours in the duration
		// OK handler.
		for (int i = 1; i < 25; i++)
		{
			array_Duration.add(Integer.toString(i) + "小时");
		}
	}
	
	/**
	 * Worker thread that fetches coupons for this park, from offset start for range items with
	 * flag N. It posts the size of couponList as msg.obj.
	 */
	private void getCouponNumber(final int start,final int range)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				// Stays NETWORK_ERROR when the request returns null.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getCouponList(start, range,parkId,"N");
				if (result != null)
				{
					try
					{
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = GET_COUPON_NUM_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						
						// A status other than Y reports a count of zero, but still as success.
						if(status.equalsIgnoreCase("Y")){
							JSONArray couponListJsonArray = result.getJSONArray("couponList");
							msg.obj = couponListJsonArray.length();
						}else{
							msg.obj = 0;
						}
						msg.what = GET_COUPON_NUM_SUCCESS;
						
					} catch (JSONException e)
					{
						// A missing field or a malformed reply ends here and overrides the success
						// code.
						msg.what = GET_COUPON_NUM_FAIL;
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed child screens are ignored, so the previous coupon and plate stay as
		// they were.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_COUPON:// 选择优惠券之后的返回值
				couponID = data.getStringExtra("couponId");
				couponPrice = data.getDoubleExtra("couponPrice", 0);
				((TextView) findViewById(R.id.tv_coupon)).setText("使用优惠券"+ Double.toString(couponPrice) + "元");
				// Points are read from the text field again on each coupon return, and an empty
				// field counts as zero.
				String pointsTemp = et_Points.getText().toString();
				if (!pointsTemp.isEmpty())
					points2Use = Integer.parseInt(pointsTemp);
				else
					points2Use = 0;
				// Worked example: 30 - 500/100 - 10 = 15. A coupon of 40 on a price of 30 would go
				// negative and is clamped to 0.
				price2pay = price - (double) points2Use / 100 - couponPrice;
				if (price2pay < 0)
					price2pay = 0;
				price2pay = CommonUtils.get2bitsDouble(price2pay);
				break;
			case REQUEST_CARSELECT:// 选择车牌号之后的返回值
				// The car selection screen returns the chosen plate under the key result; the
				// label is updated so btn_pay reads the same value.
				plateNumber = data.getStringExtra("result");
				tv_CarNum.setText(plateNumber);
				break;
			default:
				break;
			}
		}
	}

	public void onClick(View v)
	{
		// One listener serves every clickable row, and the view id chooses the action.
		switch (v.getId())
		{
		
		case R.id.view_return:
			finish();
			break;
		case R.id.view_carselect:// 选择车牌号
			Intent plateNumberIntent = new Intent(context,CarNumSelectActivity.class);
			plateNumberIntent.putExtra("sourceId", 1);
			// The request code routes the reply to the REQUEST_CARSELECT branch of
			// onActivityResult.
			startActivityForResult(plateNumberIntent, REQUEST_CARSELECT);
			break;
		case R.id.view_coupon:// 选择优惠券
			Intent intentCoupon = new Intent(context, CouponsActivity.class);
			intentCoupon.putExtra("parkId", parkId);
			intentCoupon.putExtra("price", price);
			intentCoupon.putExtra("couponType", "FK");
			// The coupon screen gets the current price and the FK coupon type; its reply lands in
			// the REQUEST_COUPON branch.
			startActivityForResult(intentCoupon, REQUEST_COUPON);
			break;
		case R.id.view_WXPay:// 微信支付
			// Each payment row sets payType and moves the pressed check image to its own index.
			// All three branches reset the icons to the same images.
			payType = 0;
			iv_PayCheck[0].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[1].setImageResource(R.drawable.check_normal);
			iv_PayCheck[2].setImageResource(R.drawable.check_normal);
			iv_PayIcon[0].setImageResource(R.drawable.icon_weixin_color);
			iv_PayIcon[1].setImageResource(R.drawable.paypal);
			iv_PayIcon[2].setImageResource(R.drawable.icon_accountpay);
			break;
		case R.id.view_Alipay://支付宝
			payType = 1;
			iv_PayCheck[1].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[0].setImageResource(R.drawable.check_normal);
			iv_PayCheck[2].setImageResource(R.drawable.check_normal);
			iv_PayIcon[0].setImageResource(R.drawable.icon_weixin_color);
			iv_PayIcon[1].setImageResource(R.drawable.paypal);
			iv_PayIcon[2].setImageResource(R.drawable.icon_accountpay);
			break;
		case R.id.view_Accountpay://	账户余额
			payType = 2;
			iv_PayCheck[1].setImageResource(R.drawable.check_normal);
			iv_PayCheck[0].setImageResource(R.drawable.check_normal);
			iv_PayCheck[2].setImageResource(R.drawable.check_pressed);
			iv_PayIcon[0].setImageResource(R.drawable.icon_weixin_color);
			iv_PayIcon[1].setImageResource(R.drawable.paypal);
			iv_PayIcon[2].setImageResource(R.drawable.icon_accountpay);
			break;
		case R.id.btn_pay://下单	
			// Reads the plate from the label, which onActivityResult and onCreate keep in step
			// with the field.
			plateNumber = tv_CarNum.getText().toString();
			 if(plateNumber.isEmpty()){
				CommonUtils.showToast(context, "请选择车辆");
				break;
			}	
			 // The entry time is taken from the label. str_timeout is set only by the duration
			 // dialog and is cleared by the entry picker, so a duration must be chosen after the
			 // entry time.
			 str_timein = tv_TimeIn.getText().toString();
				
				if (TextUtils.isEmpty(str_timeout))
				{
					CommonUtils.showToast(context, "请设置停车时长");
					break;
				}
				// Hands the booking to PayFeeActivity with order type 3 and finishes, so Back does
				// not return here.
				Intent payIntent =new Intent(this,PayFeeActivity.class);
				payIntent.putExtra("orderType", 3);
				payIntent.putExtra("parkId", parkId);
				payIntent.putExtra("plate", plateNumber);
				payIntent.putExtra("orderStart", str_timein);
				payIntent.putExtra("orderEnd", str_timeout);
				payIntent.putExtra("price", price);
				startActivity(payIntent);
				finish();
			break;
		case R.id.view_timeIn://	入场时间选择
			showTimePickerDialog();
			break;
		case R.id.view_timeOut://离场时间选择
			showDurationPickerDialog();
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	void initTimerPickerDatas()
	{
		// Refills the lists each time the picker opens, so today's hours start at the current
		// hour. For example, at 14:40 the hours run from 14 to 23, which is ten entries.
		t.setToNow(); // 取得系统时间。
		array_Hours.clear();
		array_Mins.clear();
		array_Dates.clear();
		for (int i = t.hour; i < 24; i++)
			array_Hours.add(Integer.toString(i));

		array_Mins.add("00");
		array_Mins.add("15");
		array_Mins.add("30");
		array_Mins.add("45");
		// The pattern ends with a space, so a date joined directly to an hour reads as yyyy-MM-dd
		// 14:30:00.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
		Calendar calendar = Calendar.getInstance();// 日历对象
		for (int i = 0; i < 7; i++)
		{
			// A new Calendar on each pass makes day i an offset from today rather than adding up,
			// which gives today plus the next six days.
			calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, i);
			array_Dates.add(df.format(calendar.getTime()));
		}
	}

	private void showTimePickerDialog()
	{
		// The custom layout replaces the dialog content after show(), once the dialog has
		// installed its own. The window is then pinned to the bottom at full display width.
		timePickerDialog.show();
		timePickerDialog.setCanceledOnTouchOutside(true);
		timePickerDialog.getWindow().setContentView(R.layout.dialog_timepicker);
		timePickerDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = timePickerDialog.getWindow().getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		timePickerDialog.getWindow().setAttributes(lp);
		timePickerDialog.getWindow().setWindowAnimations(R.style.myBottomDialogstyle);

		// The adapters must be built after the lists are refilled, because each adapter is given
		// the current list.
		initTimerPickerDatas();
		hourAdapter = new TimePickerTextAdapter(context, array_Hours, 0, maxsize, minsize);
		minAdapter = new TimePickerTextAdapter(context, array_Mins, 0, maxsize, minsize);
		// The date wheel uses smaller text sizes, 15 and 12, for its longer strings.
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

		// The changing and scrolling listeners both re-highlight the centred item, so the size is
		// correct both while the wheel moves and after it settles.
		wvHour.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				String currentText = (String) hourAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, hourAdapter, maxsize, minsize);
			}
		});

		wvHour.addScrollingListener(new OnWheelScrollListener()
		{
			public void onScrollingStarted(WheelView wheel)
			{
			}

			public void onScrollingFinished(WheelView wheel)
			{
				String currentText = (String) hourAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, hourAdapter, maxsize, minsize);
			}
		});
		wvMins.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				String currentText = (String) minAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, minAdapter, maxsize, minsize);
			}
		});
		wvMins.addScrollingListener(new OnWheelScrollListener()
		{
			public void onScrollingStarted(WheelView wheel)
			{
			}

			public void onScrollingFinished(WheelView wheel)
			{
				String currentText = (String) minAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, minAdapter, maxsize, minsize);
			}
		});

		wvDates.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				String currentText = (String) dateAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, dateAdapter, 15, 12);
				// Moving the date rebuilds the hours: the first date gets the current hour to 23,
				// and any later date gets 0 to 23. The hour wheel is reset to index 0 because the
				// list length changes.
				array_Hours.clear();
				if(wheel.getCurrentItem() == 0){
					t.setToNow(); // 取得系统时间。
					for (int i = t.hour; i < 24; i++)
						array_Hours.add(Integer.toString(i));
				}else {
					for (int i = 0; i < 24; i++)
						array_Hours.add(Integer.toString(i));
				}
				// The new adapter goes into the hourAdapter field, so the hour listeners read from
				// the rebuilt list.
				hourAdapter = new TimePickerTextAdapter(context, array_Hours, 0, maxsize, minsize);
				wvHour.setVisibleItems(4);
				wvHour.setViewAdapter(hourAdapter);
				wvHour.setCurrentItem(0);
			}
		});
		wvDates.addScrollingListener(new OnWheelScrollListener()
		{
			public void onScrollingStarted(WheelView wheel)
			{
			}

			public void onScrollingFinished(WheelView wheel)
			{
				String currentText = (String) dateAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, dateAdapter, 15, 12);
			}
		});
		timePickerDialog.getWindow().findViewById(R.id.btn_Cancel).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				timePickerDialog.cancel();
			}
		});

		timePickerDialog.getWindow().findViewById(R.id.btn_OK).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				timePickerDialog.cancel();
				// Builds the entry time from the three wheels. The hour is not zero-padded, so 9
				// and 15 give yyyy-MM-dd 9:15:00.
				str_timein = array_Dates.get(wvDates.getCurrentItem())+ array_Hours.get(wvHour.getCurrentItem())
						+ ":"+ array_Mins.get(wvMins.getCurrentItem())
						+ ":00";
				tv_TimeIn.setText(str_timein);
				// The exit time depended on the old entry time, so it and the duration are cleared
				// and must be chosen again.
				tv_TimeOut.setText("");
				tv_TimeDuration.setText("");
				str_timeout = "";
			}

		});
	}

	@SuppressLint("SimpleDateFormat")
	private void showDurationPickerDialog()
	{
		timeDurationDialog.show();
		timeDurationDialog.setCanceledOnTouchOutside(true);
		timeDurationDialog.getWindow().setContentView(R.layout.dialog_parkinglong);
		timeDurationDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = timeDurationDialog.getWindow().getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		timeDurationDialog.getWindow().setAttributes(lp);
		timeDurationDialog.getWindow().setWindowAnimations(R.style.myBottomDialogstyle);

		// Each time the dialog opens, the duration wheel starts again at index 0, which is one
		// hour.
		timeDurationAdapter = new TimePickerTextAdapter(context, array_Duration, 0, maxsize, minsize);
		final WheelView wvDuration = (WheelView) timeDurationDialog.getWindow().findViewById(R.id.wv_long);
		wvDuration.setVisibleItems(4);
		wvDuration.setViewAdapter(timeDurationAdapter);
		wvDuration.setCurrentItem(0);
		wvDuration.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				String currentText = (String) timeDurationAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, timeDurationAdapter, maxsize,
						minsize);
			}
		});
		wvDuration.addScrollingListener(new OnWheelScrollListener()
		{
			public void onScrollingStarted(WheelView wheel)
			{
			}

			public void onScrollingFinished(WheelView wheel)
			{
				String currentText = (String) timeDurationAdapter
						.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, timeDurationAdapter, maxsize,
						minsize);
			}
		});

		timeDurationDialog.getWindow().findViewById(R.id.view_Cancel).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				timeDurationDialog.cancel();
			}
		});

		timeDurationDialog.getWindow().findViewById(R.id.View_OK).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				timeDurationDialog.cancel();
				// Reads the entry time again from the label, which is the value checkOrder will
				// also use.
				str_timein = tv_TimeIn.getText().toString();
				// Index 0 is 1 hour and index 23 is 24 hours.
				int hourDuration = wvDuration.getCurrentItem() + 1;
				tv_TimeDuration.setText(Integer.toString(hourDuration) + "小时");
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try
				{
					// If parsing fails, the calendar stays at the current time, so the exit time
					// becomes now plus the chosen hours.
					calendar.setTime(sdf.parse(str_timein));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// Adding hours rolls into the next day when needed; for example, 22:30 plus 3
				// hours gives 01:30 the next day.
				calendar.add(Calendar.HOUR, hourDuration);
				str_timeout = sdf.format(calendar.getTime());
				tv_TimeOut.setText("离场时间："+CommonUtils.time2Format(str_timeout, "MM-dd HH:mm"));
				// Fetches the price for the new time window and posts CHECK_ORDER_SUCCESS or a
				// failure code.
				checkOrder();
			}
		});
	}

	public void setTextviewSize(String curriteItemText,
			TimePickerTextAdapter adapter, int maxSize, int minSize)
	{
		// Compares by text, so every label whose text equals the centred item's text gets maxSize
		// and all the others get minSize.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++)
		{
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText))
			{
				textvew.setTextSize(maxSize);
			} else
			{
				textvew.setTextSize(minSize);
			}
		}
	}

	void CreateOrder() //下单
	{
		// The spinner stays up until mUIHandler receives this thread's reply.
		mProgressDialog.show();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				// Sends the booking with type D, the points, the coupon id and a channel label
				// derived from payType (WX, ALI or ACCOUNT), plus the password typed in
				// showPassDialog.
				JSONObject result = NetworkOperation.createOrder(parkId,
						plateNumber, str_timein, str_timeout, "D", "",
						points2Use, couponID, 0.0, payType == 0 ? "WX"
								: payType == 1 ? "ALI" : "ACCOUNT", "", "", "",payPass);
				if (result == null)
				{
					msg.what = NETWORK_ERROR;
				} else
				{
					try
					{
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);
						// A reply without chargeOrder or any listed field throws and becomes
						// CREATE_ORDER_FAIL, even when status was read.
						JSONObject OrderInfo = result.getJSONObject("chargeOrder");
						// orderInfo is filled on this worker thread; mUIHandler reads it only
						// after the message below is delivered.
						orderInfo.id = OrderInfo.getString("id");
						orderInfo.parkAddress = parkAddress;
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

						// optJSONObject returns null when payObj is absent. Only the WeChat and
						// Alipay branches read it.
						JSONObject payObjJson = OrderInfo.optJSONObject("payObj");
						if (payType == 0)
						{
							wxpayObj.sign = payObjJson.getString("sign");
							wxpayObj.timestamp = payObjJson.getString("timestamp");
							wxpayObj.noncestr = payObjJson.getString("noncestr");
							wxpayObj.partnerid = payObjJson.getString("partnerid");
							wxpayObj.prepayid = payObjJson.getString("prepayid");
							wxpayObj.appid = payObjJson.getString("appid");
						} else if (payType == 1)
						{
							alipayInfo = payObjJson.getString("requestStr");
						} else if (payType == 2)
						{
						}

						// Success is set only after every field above has parsed, so the handler
						// can rely on a complete orderInfo.
						msg.what = CREATE_ORDER_SUCCESS;

					} catch (JSONException e)
					{
						msg.what = CREATE_ORDER_FAIL;
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}

	private void checkOrder() //检查订单合法性
	{
		// The label is read on the UI thread before the worker starts; the worker then reads the
		// str_timein and str_timeout fields.
		str_timein = tv_TimeIn.getText().toString();//入场时间从上页面点击时间获取
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				JSONObject result = NetworkOperation.checkOrder(parkId,
						str_timein, str_timeout);
				if (result == null)
				{
					msg.what = NETWORK_ERROR;
				} else
				{
					try
					{
						String status = result.getString("status");
						// The failure code is set first and is upgraded only when the park array
						// has an entry; the first entry's price is used.
						msg.what = CHECK_ORDER_FAIL;
						msg.obj = new MsgContentObject(status, " ");
						JSONArray parkJsons = result.getJSONArray("park");
						if (parkJsons.length() > 0)
						{
							JSONObject parkJson = parkJsons.getJSONObject(0);
							// Written on the worker thread; the handler uses it after
							// CHECK_ORDER_SUCCESS arrives.
							price = parkJson.getDouble("price");
							msg.what = CHECK_ORDER_SUCCESS;
						}
					} catch (JSONException e)
					{
						msg.what = CHECK_ORDER_FAIL;
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}


	private void Alipay(final String payInfo)
	{
		try
		{
			// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and
			// posts the raw result as SDK_PAY_FLAG.
			Runnable payRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					// 构造PayTask 对象
					PayTask alipay = new PayTask(VisitorBookingActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mUIHandler.sendMessage(msg);
				}
			};

			// 在子线程中调用支付接口
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void WXPay() {
		// The app id comes from the server's payObj and is registered before any request is sent.
		// Constant.APP_ID is set to the same value.
		wxApi = WXAPIFactory.createWXAPI(context, wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid);
		Constant.APP_ID = wxpayObj.appid;
		
		// Builds and sends the request off the UI thread, after setting
		// WXPayEntryActivity.paySource to 6.
		new Thread(new Runnable() {
					public void run() {
						WXPayEntryActivity.paySource = 6;
						genPayReq();
						sendPayReq();
					}
				}).start();
	}
	
	/**
	 * 生成支付请求
	 */
	private void genPayReq() {

		// Copies the server-prepared fields into the shared PayReq. The signature is taken from
		// the server rather than computed here.
		req.appId = wxpayObj.appid;
		req.partnerId = wxpayObj.partnerid;
		req.prepayId = wxpayObj.prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = wxpayObj.noncestr;
		req.timeStamp = wxpayObj.timestamp;

		// This parameter list is only logged and is not used to sign the request.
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
	 * 调用微信支付
	 */
	private void sendPayReq() {
		wxApi.registerApp(wxpayObj.appid);
		// Sends the request filled by genPayReq, so genPayReq must run first.
		wxApi.sendReq(req);
	}
	
	public void OnPaySuccess()
	{
		// Reports the paid order, labelling the channel WX for payType 0 and ALI for any other
		// value.
		CommonUtils.OrderOnSuccessReturn(MyInfoPersist.id,orderInfo.id,orderInfo.parkId, payType == 0 ? "WX" : "ALI");
		Intent i = new Intent(context, PaySuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderInfo", orderInfo);
		i.putExtras(bundle);
		startActivity(i);
		// The plate just paid for becomes the favourite, both in memory and in preferences, so
		// onCreate selects it next time.
		MyInfoPersist.favoritePlateNumber = plateNumber;
		PreferenceUtils.getInstance().setFavoritePlateNumber(plateNumber);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		instance = null;
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Analytics pause and resume calls are paired across these two lifecycle methods.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void OnPayCanceledOrFailed()
	{
		// Only dismisses the spinner; the order data and the selections are kept.
		mProgressDialog.cancel();
	}

	private void showPassDialog()
	{
		// Each call creates a new dialog and view and stores them in the fields, so mUIHandler can
		// close the dialog or clear the password box.
		dialog = new AlertDialog.Builder(context).create();
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_password, null);
		dialog.setView(contentView);
		dialog.show();

		Button btnClose = (Button) contentView.findViewById(R.id.btn_close_popup);
		btnClose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
				// 隐藏软键盘
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});

		TextView tv1 = (TextView) contentView.findViewById(R.id.tv_pay_type);
		tv1.setText(Html.fromHtml("使用 <font color=\"#ffc53c\">立马订账户钱包</font> 支付"));

		TextView tvActualFee = (TextView) contentView.findViewById(R.id.tv_actual_fee);
		// Shows price2pay as last computed by the handler or by the coupon return.
		tvActualFee.setText(String.valueOf( "￥" + price2pay));

		final PasswordInputView passwordInputView = (PasswordInputView) contentView.findViewById(R.id.piv_pass);
		passwordInputView.requestFocus();//初始化密码焦点
		passwordInputView.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Fires on every change that leaves exactly six characters, so deleting one digit
				// and retyping it submits again.
				if (passwordInputView.getText().toString().length() == 6)
				{
					payPass = passwordInputView.getText().toString();
					CreateOrder();
				}
			}
		});
	}

}
