/*
 * Lets a user fill in a monthly parking request (plate, address, start date, length in months,
 * day-and-hour slot, wished price and remark) and sends it to a server. onCreate points every
 * tappable row at onClick. onClick then opens a bottom dialog, launches a sub-activity whose
 * result onActivityResult stores, or, for the release button, validates the fields, derives the
 * end date and hour range and calls releasePakage. releasePakage runs the network call on a
 * background thread and reports back through mUIHandler, which shows the outcome and closes the
 * screen on success. The calendar dialog turns its cards through setViewPager, measureDirection
 * and updateCalendarView.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calsaro.parking.customwidget.canlender.CalendarCard;
import com.calsaro.parking.customwidget.canlender.CalendarViewAdapter;
import com.calsaro.parking.customwidget.canlender.CustomDate;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.utils.CommonUtils;
import com.calsaro.parking.wheel.widget.adapters.TimePickerTextAdapter;
import com.calsaro.parking.wheel.widget.views.OnWheelChangedListener;
import com.calsaro.parking.wheel.widget.views.OnWheelScrollListener;
import com.calsaro.parking.wheel.widget.views.WheelView;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PakageReleaseActivity extends Activity implements OnClickListener
{
	/**
	 * Holds this activity so the anonymous listeners and the handler can show toasts and start
	 * activities with it.
	 */
	private Context context;
	/**
	 * The three dialogs are created empty in onCreate and reused; each show method gives its
	 * dialog a freshly inflated layout every time it opens.
	 */
	private Dialog datepickerDialog;
	private Dialog monthDurationSelectDialog;
	private Dialog monthLongSelectDialog;
	/**
	 * Request codes that onActivityResult uses to tell the address input result from the plate
	 * selection result.
	 */
	private static final int POSITION_SET_REQUESTCODE = 1;
	private static final int REQUEST_CARSELECT = 2;
	/**
	 * Wheel labels filled once by initMonthDurationSelectStrings: array_Dates and array_Hours feed
	 * the slot dialog, array_Long the length dialog.
	 */
	private ArrayList<String> array_Dates;
	private ArrayList<String> array_Hours;
	private ArrayList<String> array_Long;
	/**
	 * Rebuilt each time their dialog opens; the OK buttons and setTextviewSize read the current
	 * entries through them.
	 */
	private TimePickerTextAdapter dateAdapter;
	private TimePickerTextAdapter hourAdapter;
	private TimePickerTextAdapter longAdapter;
	/**
	 * Text sizes for the selected and unselected entries of the hour and length wheels; the day
	 * wheel passes 15 and 12 instead.
	 */
	private int maxsize = 24;
	private int minsize = 14;
	
	/**
	 * Both start empty, and the release button refuses to submit while either is still empty.
	 */
	private String plateNumber = "";
	private String position = "";
	/**
	 * Keeps the last parsed price; it is 0.0 until a value is entered, and a blank box on a later
	 * submit leaves the previous value in place.
	 */
	private double wishPrice;
	
	private EditText et_WishPrice;
	private EditText et_Remark;
	private TextView tv_startDate;
	private TextView tv_Position;
	private TextView tv_plateNumber;
	private TextView tv_timeFromTo;
	private TextView tv_monthlyDurationLong;
	
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pakagerelease);
		context = this;
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_Release).setOnClickListener(this);
		findViewById(R.id.view_startTime).setOnClickListener(this);
		findViewById(R.id.view_position).setOnClickListener(this);
		findViewById(R.id.view_timeFromTo).setOnClickListener(this);
		findViewById(R.id.view_timeDuration).setOnClickListener(this);
		findViewById(R.id.view_carselect).setOnClickListener(this);
		
		// Uses the favorite plate when one is set, else the first saved plate, else leaves the
		// plate empty so release asks the user to pick a vehicle.
		if(!MyInfoPersist.favoritePlateNumber.isEmpty())
			plateNumber = MyInfoPersist.favoritePlateNumber;
		else if(MyInfoPersist.plateNumerList.size()>0)
			plateNumber = MyInfoPersist.plateNumerList.get(0).palteNumber;
		
		et_WishPrice = (EditText) findViewById(R.id.et_wishprice);
		et_Remark = (EditText) findViewById(R.id.et_remark);
		
		tv_plateNumber = (TextView) findViewById(R.id.tv_carNumber);
		tv_plateNumber.setText(plateNumber);
		
		tv_startDate = (TextView) findViewById(R.id.tv_startTime);
		// Prefilled with today, so the start date check on release passes even if the date dialog
		// is never opened.
		tv_startDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		
		tv_monthlyDurationLong = (TextView) findViewById(R.id.tv_timeDuration);
		tv_timeFromTo = (TextView) findViewById(R.id.tv_timeFromTo);
		
		tv_Position = (TextView) findViewById(R.id.tv_position);
		tv_Position.setText(position);
		// Only created here; nothing is laid out until the matching show method runs.
		datepickerDialog = new AlertDialog.Builder(this).create();
		monthDurationSelectDialog = new AlertDialog.Builder(this).create();
		monthLongSelectDialog = new AlertDialog.Builder(this).create();
		
		// Must run before any wheel dialog opens, because those dialogs build their adapters from
		// these lists.
		initMonthDurationSelectStrings();
	}
	
	private void initMonthDurationSelectStrings()
	{
		array_Dates = new ArrayList<String>();
		array_Hours = new ArrayList<String>();
		array_Long  = new ArrayList<String>();
		array_Dates.add("周末");
		array_Dates.add("每日");
		array_Dates.add("工作日");
		
		array_Hours.add("9:00-18:00");
		array_Hours.add("18:00-9:00");
		
		array_Long.add("一个月");
		array_Long.add("三个月");
		array_Long.add("六个月");
		array_Long.add("十二个月");
	}
	
	@SuppressLint("SimpleDateFormat") 
	@Override
	public void onClick(View v)
	{
		// Runs for every tap, including taps that only close the screen or open a dialog.
		CommonUtils.hideKeyboard(context);
		
		switch(v.getId())
		{
		case R.id.view_return:
			finish();
			break;
		
		case R.id.view_carselect: {
			Intent plateNumberIntent = new Intent(context, CarNumSelectActivity.class);
			// The chosen plate comes back in the "result" extra and is handled under
			// REQUEST_CARSELECT.
			plateNumberIntent.putExtra("sourceId", 1);
			startActivityForResult(plateNumberIntent, REQUEST_CARSELECT);
			break;
		}
			
			
			
		case R.id.view_position:
			Intent nicknamesetIntent = new Intent(context,InputActivity.class);
			// InputActivity's "result" extra becomes the address in onActivityResult.
			nicknamesetIntent.putExtra("TITLE", "输入地址");
			nicknamesetIntent.putExtra("ACTION", "POSITIONINPUT");
			startActivityForResult(nicknamesetIntent,
					POSITION_SET_REQUESTCODE);
			break;
			
		case R.id.view_startTime:
			showDatePickerDialog();
			break;

		case R.id.view_timeDuration:
			showMonthLongDialog();
			break;
			
		case R.id.view_timeFromTo:
			showMonthlyDurationDialog();
			break;
			
		case R.id.btn_Release:
			// Checks run in a fixed order: plate, address, start date, length, slot; the first
			// empty one shows a toast and stops the submit.
			String startDate = tv_startDate.getText().toString();
			String durationLong = tv_monthlyDurationLong.getText().toString();
			String timeFromTo = tv_timeFromTo.getText().toString();
			
			if(plateNumber.isEmpty()) {
				CommonUtils.showToast(context, "请选择车辆");
				break;
			}
			
			if(position.isEmpty()) {
				CommonUtils.showToast(context, "请输入地址");
				break;
			}
			
			if(startDate.isEmpty()){
				CommonUtils.showToast(context, "请选择包月起始日期");
				break;
			}
				
			
			if(durationLong.isEmpty()){
				CommonUtils.showToast(context, "请选择包月时长");
				break;
			}
				
			
			if(timeFromTo.isEmpty()){
				CommonUtils.showToast(context, "请选择包月时段");
				break;
			}
			
			// If the start text cannot be parsed as year-month-day, the calendar falls back to the
			// current moment.
			Calendar ca=Calendar.getInstance(); 
			try{
				Date dateTmp =  new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
				ca.setTime(dateTmp);
		    }
		    catch (Exception e)
		    {
		    	e.printStackTrace();
		    	ca.setTime(new Date());
		    } 
			
		    //用月份计算最后一天到的期限
			if(durationLong.equals("一个月"))
			{
				ca.add(Calendar.MONTH, 1);//月份加1
			}
			else if(durationLong.equals("一个月"))
			{
				ca.add(Calendar.MONTH, 1);//月份加1
			}
			else if(durationLong.equals("三个月"))
			{
				ca.add(Calendar.MONTH, 3);//月份加3
			}
			else if(durationLong.equals("六个月"))
			{
				ca.add(Calendar.MONTH, 6);//月份加6
			}
			else if(durationLong.equals("十二个月"))
			{
				ca.add(Calendar.MONTH, 12);//月份加12
			}
			
		    // Calendar.add moves the month and clamps the day to the new month's length, so a
		    // start on the 31st plus one month into a 30-day month ends on the 30th; a length
		    // label that matches no branch leaves the end date equal to the start date.
		    String endDate = new SimpleDateFormat("yyyy-MM-dd").format(ca.getTime());
		    
		    String startTime =""; String endTime="";
		    try{
		    	// The slot text is split at its hyphen; for example "每日18:00-9:00" gives "每日18:00"
		    	// and "9:00". If there is no hyphen, reading index 1 throws, the catch swallows
		    	// it, and endTime stays empty while startTime keeps the whole text.
		    	startTime = timeFromTo.split("-")[0];
		    	endTime = timeFromTo.split("-")[1];
		    	
		    }catch(Exception e){}
		    
		   
		    
		    // Parses the wished price only when the box is non-empty; otherwise the field keeps
		    // its earlier value.
		    String tmp = et_WishPrice.getText().toString();
		    if(!tmp.isEmpty())
		    	wishPrice = Double.parseDouble(tmp);
		    String remark = et_Remark.getText().toString();
		    // Returns at once; the outcome arrives later through mUIHandler.
		    releasePakage(plateNumber,
		    		position,
		    		startDate,
		    		endDate,
		    		startTime,
		    		endTime,
		    		wishPrice,
		    		remark);
		    
			break;
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread even though releasePakage's worker thread sends the messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_ERROR: {
				CommonUtils.showToast(context, "网络错误");
			}
				break;

			case RELEASE_PAKAGE_FAIL: {
				// On the failure path the worker always attaches a MsgContentObject carrying the
				// server's message, which is shown as is.
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				CommonUtils.showToast(context, msgObj.getMsg());
			}
				break;

			case RELEASE_PAKAGE_SUCCESS: {
				CommonUtils.showToast(context, "发布成功，请等待客服联系您");
				// Closes the screen only after a success reply; failures leave the form filled in
				// for another try.
				finish();
			}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Message codes shared by releasePakage and mUIHandler; NETWORK_ERROR is the default for any
	 * reply that cannot be read.
	 */
	private static final int NETWORK_ERROR = 0;
	private static final int RELEASE_PAKAGE_FAIL = 1;
	private static final int RELEASE_PAKAGE_SUCCESS = 2;
	void releasePakage(final String plate,
			final String stopAddress,
    		final String startDate,
    		final String endDate,
    		final String startTime,
    		final String endTime,
    		final Double wishPrice,
    		final String remark)
	{
		// Runs the request off the main thread and hands the result back with a single message.
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				// Stays NETWORK_ERROR when the network call returns null.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.releasePakageDemand(MyInfoPersist.id, 
						plate, 
						stopAddress,
						startDate,
						endDate,
						startTime,
						endTime,
						wishPrice,
						remark);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Set to failure before the status check, so any status other than "Y" (in
						// any case) counts as failure; a missing "status" or "msg" key throws
						// JSONException and resets the code to NETWORK_ERROR.
						msg.what = RELEASE_PAKAGE_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y"))
							msg.what = RELEASE_PAKAGE_SUCCESS;

					} catch (JSONException e) {
						msg.what = NETWORK_ERROR;
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled sub-activities are ignored, and data is only read for RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case POSITION_SET_REQUESTCODE:
				position = data.getStringExtra("result");
				tv_Position.setText(position);
				break;

			case REQUEST_CARSELECT:
				plateNumber = data.getStringExtra("result");
				tv_plateNumber.setText(plateNumber);
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Calendar dialog state; the views are rebound on every opening of the date dialog.
	 */
	private ViewPager mViewPager;
	private CalendarViewAdapter<CalendarCard> adapter;
	private ImageButton preImgBtn, nextImgBtn;
	private CalendarCard[] mShowViews;
	/**
	 * Page index last seen by measureDirection; it starts at 498, which maps to card 0 because 498
	 * % 3 = 0.
	 */
	private int mCurrentIndex = 498;
	private SildeDirection mDirection = SildeDirection.NO_SILDE;
	private TextView monthText;
	/**
	 * Kept across openings of the date dialog, so a date picked earlier is still used if OK is
	 * pressed without a new pick.
	 */
	private CustomDate clickedDate = null;
	//弹出日期选择器
	void showDatePickerDialog()
	{
		// The content is set after show() because AlertDialog installs its own layout when first
		// shown, which would replace an earlier setContentView.
		datepickerDialog.show();
		datepickerDialog.setCanceledOnTouchOutside(true);
		datepickerDialog.getWindow().setContentView(
				R.layout.dialog_date_picker);;
		datepickerDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = datepickerDialog.getWindow()
				.getAttributes();
		// Stretches the bottom dialog to the full display width.
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		datepickerDialog.getWindow().setAttributes(lp);
		datepickerDialog.getWindow().setWindowAnimations(
				R.style.myBottomDialogstyle);
		
		
		mViewPager = (ViewPager) datepickerDialog.getWindow().findViewById(R.id.vp_calendar);
		
		preImgBtn = (ImageButton) datepickerDialog.getWindow().findViewById(R.id.btnPreMonth);
		nextImgBtn = (ImageButton) datepickerDialog.getWindow().findViewById(R.id.btnNextMonth);
		monthText = (TextView) datepickerDialog.getWindow().findViewById(R.id.tvCurrentMonth);
		preImgBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Moving the pager one page fires onPageSelected, which turns the calendar card
				// the same way a swipe does.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
			}
		});

		nextImgBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			}
		});
		
		
		// Three cards are reused round-robin by the pager, chosen by page index modulo 3 in
		// updateCalendarView.
		CalendarCard[] views = new CalendarCard[3];
		
		for (int i = 0; i < 3; i++)
		{
			views[i] = new CalendarCard(context, new CalendarCard.OnCellClickListener()
			{

				@Override
				public void clickDate(CustomDate date) {
					// A tapped day is only recorded here; the start date text changes only when OK
					// is pressed.
					clickedDate = date;
				}

				@Override
				public void changeDate(CustomDate date)
				{
					// Shows the card's year and month in the dialog header.
					monthText.setText(Integer.toString(date.getYear()) + "年" + date.month + "月");
				}
			});
		}
		adapter = new CalendarViewAdapter<CalendarCard>(views);
		setViewPager();
		
		
		datepickerDialog.getWindow().findViewById(R.id.btn_Cancel).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				datepickerDialog.cancel();
			}
		});
		
		datepickerDialog.getWindow().findViewById(R.id.btn_OK).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// Without a picked day, OK writes today's date; otherwise it writes the picked
				// day's text.
				datepickerDialog.cancel();
				if(clickedDate ==null)
					tv_startDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				else
					tv_startDate.setText(clickedDate.toString());
			}
		});
	}
 
	private void showMonthlyDurationDialog()
	{
		// Shown before its content is set, for the same AlertDialog reason as the date dialog.
		monthDurationSelectDialog.show();
		monthDurationSelectDialog.setCanceledOnTouchOutside(true);
		monthDurationSelectDialog.getWindow().setContentView(R.layout.dialog_monthduration_select);;
		monthDurationSelectDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = monthDurationSelectDialog.getWindow()
				.getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		monthDurationSelectDialog.getWindow().setAttributes(lp);
		monthDurationSelectDialog.getWindow().setWindowAnimations(
				R.style.myBottomDialogstyle);
		
		
		// The hour wheel uses sizes 24/14, the day wheel 15/12; both start at index 0.
		hourAdapter = new TimePickerTextAdapter(context, array_Hours, 0, maxsize, minsize);
		dateAdapter = new TimePickerTextAdapter(context, array_Dates, 0, 15, 12);
		
		final WheelView wvHour  = (WheelView) monthDurationSelectDialog.getWindow().findViewById(R.id.wv_hour);
		final WheelView wvDates = (WheelView) monthDurationSelectDialog.getWindow().findViewById(R.id.wv_date);
		
		wvHour.setVisibleItems(4);
		wvHour.setViewAdapter(hourAdapter);
		wvHour.setCurrentItem(0);
		
		
		wvDates.setVisibleItems(4);
		wvDates.setViewAdapter(dateAdapter);
		wvDates.setCurrentItem(0);
		
		monthDurationSelectDialog.getWindow().findViewById(R.id.btn_Cancel).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				monthDurationSelectDialog.cancel();
			}
		});
		
		monthDurationSelectDialog.getWindow().findViewById(R.id.btn_OK).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// Joins the day label and the hour range with no separator; indexes 1 and 0 give
				// "每日9:00-18:00", which the release button later splits at the hyphen.
				String currentText = (String) dateAdapter.getItemText(wvDates.getCurrentItem())+(String) hourAdapter.getItemText(wvHour.getCurrentItem());
				tv_timeFromTo.setText(currentText);
				monthDurationSelectDialog.cancel();
			}
		});
		
		
		//给option1添加滚动的监听事件
		wvHour.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The changing listener and the scroll-finished listener both restyle the wheel so
				// the entry under the selector is enlarged.
				String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, hourAdapter, maxsize, minsize);
			}
		});
		
		wvHour.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, hourAdapter, maxsize, minsize);
			}
		});
		
		//给option2添加滚动的监听事件
		wvDates.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) dateAdapter.getItemText(wheel.getCurrentItem());  
				setTextviewSize(currentText, dateAdapter, 15, 12);
			}
		});
		
		wvDates.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) dateAdapter.getItemText(wheel.getCurrentItem());  
				setTextviewSize(currentText, dateAdapter, 15, 12);
			}
		});
	}
	
	
 
	private void showMonthLongDialog()
	{
		monthLongSelectDialog.show();
		monthLongSelectDialog.setCanceledOnTouchOutside(true);
		monthLongSelectDialog.getWindow().setContentView(R.layout.dialog_monthrent_long);;
		monthLongSelectDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = monthLongSelectDialog.getWindow()
				.getAttributes();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		monthLongSelectDialog.getWindow().setAttributes(lp);
		monthLongSelectDialog.getWindow().setWindowAnimations(
				R.style.myBottomDialogstyle);
		
		
		// Uses the same 24/14 sizes as the hour wheel, starting on the first length label.
		longAdapter = new TimePickerTextAdapter(context, array_Long, 0, maxsize, minsize);
		final WheelView wvLong  = (WheelView) monthLongSelectDialog.getWindow().findViewById(R.id.wv_long);
		
		wvLong.setVisibleItems(4);
		wvLong.setViewAdapter(longAdapter);
		wvLong.setCurrentItem(0);
		
		
		monthLongSelectDialog.getWindow().findViewById(R.id.btn_Cancel).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				monthLongSelectDialog.cancel();
			}
		});
		
		monthLongSelectDialog.getWindow().findViewById(R.id.btn_OK).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Copies the selected length label into the length row; the release button matches
				// this exact text to pick the month count.
				String currentText = (String) longAdapter.getItemText(wvLong.getCurrentItem());
				tv_monthlyDurationLong.setText(currentText);
				monthLongSelectDialog.cancel();
			}
		});
		
		
		//给option1添加滚动的监听事件
		wvLong.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) longAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, longAdapter, maxsize, minsize);
			}
		});
		
		wvLong.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) longAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, longAdapter, maxsize, minsize);
			}
		});
	}
	
	
	/**
	 * 更改字体大小
	 * @param curriteItemText
	 * @param adapter
	 * @param maxSize
	 * @param minSize
	 */
	public void setTextviewSize(String curriteItemText,TimePickerTextAdapter adapter, int maxSize, int minSize) {
		// Scans every view the adapter has made, enlarging the ones whose text equals the selected
		// entry and shrinking all others; for example, selecting "三个月" sets that view to maxSize
		// and each other one to minSize, and duplicate labels would all be enlarged.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if(curriteItemText.equals(currentText)){
				textvew.setTextSize(maxSize);
			}else{
				textvew.setTextSize(minSize);
			}
		}
	}
	
	/**
	 * Swipe direction that measureDirection records and updateCalendarView consumes.
	 */
	enum SildeDirection
	{
		RIGHT, LEFT, NO_SILDE;
	}
	
	private void setViewPager()
	{	
		// Starts the pager on page 498 and syncs mCurrentIndex with it, so the first real page
		// change is compared against the right index.
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(498);
		mCurrentIndex = 498;
		mViewPager.setOnPageChangeListener(new OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position)
			{
				// measureDirection must run first, because updateCalendarView reads the direction
				// it sets.
				measureDirection(position);
				updateCalendarView(position);
				
			}

		});
	}
	
	private void measureDirection(int arg0)
	{
		
		// A higher index means a move to the right, a lower one to the left; the same index leaves
		// the direction unchanged while still recording the index.
		if (arg0 > mCurrentIndex)
		{
			mDirection = SildeDirection.RIGHT;

		} else if (arg0 < mCurrentIndex)
		{
			mDirection = SildeDirection.LEFT;
		}
		mCurrentIndex = arg0;
	}
	
	
	private void updateCalendarView(int arg0)
	{
		mShowViews = adapter.getAllItems();

		if (mDirection == SildeDirection.RIGHT)
		{
			// Page index modulo the card count picks the card; for example, page 499 calls
			// rightSlide on card 1.
			mShowViews[arg0 % mShowViews.length].rightSlide();
		} else if (mDirection == SildeDirection.LEFT)
		{
			mShowViews[arg0 % mShowViews.length].leftSlide();
		}
		// Reset so a later page selection that measureDirection does not mark as a move turns no
		// card.
		mDirection = SildeDirection.NO_SILDE;
	}
}
