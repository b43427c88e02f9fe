/*
 * Lets the user apply for a monthly off-peak parking product passed in the arguments as
 * "notPeakPark". initVar reads the product and builds the dialogs, initView fills the product
 * details, pre-fills the user fields from MyInfoPersist and fixes the period to the whole of next
 * calendar month, and initEvent wires the buy button. Those three must run in that order, since
 * each uses fields set by the one before. startApply checks the form and sends the request on a
 * background thread. mHandler then either shows a toast, or locks the form and tells the host
 * activity, which must implement OnBuybtnClickListener.
 */
package com.calsaro.parking.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.calsaro.parking.handler.OnBuybtnClickListener;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.NotPeakPark;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;

import java.util.Calendar;

import org.json.JSONObject;

public class OrderFragment extends Fragment {

	private final static int APPLY_SUCC = 2;
	private final static int APPLY_FAIL = 1;
	private final static int NETWORK_ERROR = 0;
	
	/**
	 * Stays empty when no product was passed in.
	 */
	private String productId = "";
	private Context mContext;
	private EditText etUserName,etPhone,etPlate,etStartTime;
	private Button btnBuy;
	private NotPeakPark park;
	private TextView tvParkProductName,tvWorkTime,tvPrice,tvDepositComment;
	private Calendar mCalendar;
	private DatePickerDialog dpdDateChoose;
	private ProgressDialog mProgressDialog = null;
	/**
	 * The first day of next month as "y-M-d" without padding; this, not the displayed period text,
	 * is what the request sends.
	 */
	private String startDate = "" ; // 开始时间
	
	@Override
	public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, container, false);
		initVar();
		initView(view);
		initEvent();
		return view;
	}

	private void initVar(){
		mContext = getActivity();
		// Holds the current time; it seeds the date picker's default and is then moved forward by
		// initView.
		mCalendar = Calendar.getInstance();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        dpdDateChoose = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear starts at 0, so 1 is added back.
				etStartTime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		
		park = getArguments().getParcelable("notPeakPark");
		if(park!=null)
			productId = park.getId();
	}
	
	private void initView(View v){
		tvParkProductName = (TextView) v.findViewById(R.id.tv_notpeak_productname);
		tvParkProductName.setText(park.getProductName());
		
		tvWorkTime = (TextView) v.findViewById(R.id.tv_notpeak_work_time);
		// The same type-code-to-label mapping as in OrderCompleteFragment; an unknown code leaves
		// the layout's text.
		if("W".equals(park.getProductType())){
			tvWorkTime.setText("全部日");
		}else if("D".equals(park.getProductType())){
			tvWorkTime.setText("全部日"+" : "+park.getStartTime()+" - "+park.getEndTime());
		}else if("WW".equals(park.getProductType())){
			tvWorkTime.setText("工作日");
		}else if("WD".equals(park.getProductType())){
			tvWorkTime.setText("工作日"+" : "+park.getStartTime()+" - "+park.getEndTime());
		}else if("non-WD".equals(park.getProductType())){
			tvWorkTime.setText("工作日"+" : "+park.getStartTime()+" - "+park.getEndTime()+"    "+"非工作日"+" : 全天");
		}
		
		tvPrice = (TextView) v.findViewById(R.id.tv_notpeak_price);
		tvPrice.setText(Html.fromHtml("<font color='#ffc516'>"+park.getUnitPrice()+"</font> 元/月"));
		
		etPhone = (EditText) v.findViewById(R.id.et_phone);
		// The stored phone number is only a hint; startApply sends it when the field is left
		// blank.
		etPhone.setHint(MyInfoPersist.phone);
		etUserName = (EditText) v.findViewById(R.id.et_name);
		etPlate = (EditText) v.findViewById(R.id.et_plate);
		// Pre-fills the first saved plate, if any plate is saved.
		if(MyInfoPersist.plateNumerList.size()>0)
			etPlate.setText(MyInfoPersist.plateNumerList.get(0).palteNumber);
		etStartTime = (EditText) v.findViewById(R.id.et_park_duration);
		// the period covers the whole of next month
		mCalendar.add(Calendar.MONTH, 1);
		String startYear = String.valueOf(mCalendar.get(Calendar.YEAR));
		String startMonth = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
		// Year and month are read before the day is set to 1, which does not change them; a start
		// on the 31st before a 30-day month is first clamped to the 30th, then set to the 1st.
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		String startDay = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
		
		startDate = startYear + "-" + startMonth + "-" + startDay;
		
		// The end reuses the start month; adding one month and then subtracting a day gives that
		// month's last day, for example the 30th in a 30-day month.
		String endYear = String.valueOf(mCalendar.get(Calendar.YEAR));
		String endMonth = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
		mCalendar.add(Calendar.MONTH, 1);
		mCalendar.add(Calendar.DAY_OF_MONTH, -1);
		String endDay = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
		StringBuilder sb = new StringBuilder();
		sb.append(startYear).append(".").append(startMonth).append(".").append(startDay)
		  .append(" - ").append(endYear).append(".").append(endMonth).append(".").append(endDay);
		etStartTime.setText(sb.toString());
		// Not focusable, so the computed period cannot be edited.
		etStartTime.setFocusable(false);
		
		tvDepositComment = (TextView) v.findViewById(R.id.tv_deposit_comment);
		tvDepositComment.setText("* 备注 : 需一次性支付押金"+park.getAttr3()+"元(可退)");
		
		btnBuy = (Button) v.findViewById(R.id.btn_buy);
	}
	
	private void initEvent(){
		btnBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startApply();
			}
		});
	}
	
	
	private void startApply(){
		// Name and plate are trimmed, but a phone number the user typed is sent untrimmed.
		final String name = etUserName.getText().toString().trim();
		String phone = "";
		final String plate = etPlate.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			CommonUtils.showToast(mContext, "请输入正确的姓名");
			return;
		}

		// fall back to the stored phone number shown as hint
		if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            phone = etPhone.getHint().toString();
        } else {
            phone = etPhone.getText().toString();
        }

		if (TextUtils.isEmpty(plate)) {
			CommonUtils.showToast(mContext, "请输入正确的车牌号");
			return;
		}
		
		// The dialog cannot be cancelled, so it stays until mHandler dismisses it.
		mProgressDialog.show();
		final String finalPhone = phone;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				// The plate is sent in upper case.
				JSONObject result = NetworkOperation.startApply(productId, name, finalPhone, plate.toUpperCase(), startDate);
				if (null != result) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// The default is a failure carrying the server's message; only a "Y"
						// status turns it into success.
						msg.what = APPLY_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							msg.what = APPLY_SUCC;
						}
					} catch (Exception e) {
						msg.what = APPLY_FAIL;
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every outcome, including a network error.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(mContext, "网络不给力");
				break;
			case APPLY_FAIL:
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				CommonUtils.showToast(mContext, msgObj != null ? msgObj.getMsg() : "网络不给力");
				break;
			case APPLY_SUCC:
				// After success the inputs are locked and the button is hidden, so the form cannot
				// be sent again; the cast needs the host activity to implement
				// OnBuybtnClickListener.
				etUserName.setFocusable(false);
				etPhone.setFocusable(false);
				etPlate.setFocusable(false);
				btnBuy.setVisibility(View.GONE);
				((OnBuybtnClickListener)getActivity()).onBuybtnClick();			
				break;
			}
		}
	};
}
