/*
 * Shows the details of a completed monthly parking order, taken from a MemberApply passed in the
 * arguments under "memberApply". onCreateView calls initVar, which must run first to read the
 * arguments, then initView, which fills every text view from that object. The parking period runs
 * from the date part of productStartTime to one month later minus one day.
 */
package com.calsaro.parking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsaro.parking.objects.MemberApply;
import com.evnolix.activity.R;

import java.util.Calendar;

public class OrderCompleteFragment extends Fragment {

	private Context mContext;
	private MemberApply mMemberApply;
	private TextView tvNotPeakProductName,tvNotPeakPrice,tvNotPeakWorkTime,
					 tvName,tvPhone,tvPlate,tvStartTime,tvDepositComment;
	private Calendar mCalendar;
	
	public OrderCompleteFragment() {
		
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_complete, null);
		initVar();
		initView(view);
		initEvent();
		return view;
	}

	private void initVar(){
		mContext = getActivity();
		// The arguments must be set and contain "memberApply", or the next step fails.
		mMemberApply = getArguments().getParcelable("memberApply");
	}
	
	private void initView(View v){
		mCalendar = Calendar.getInstance();
		// Reads year, month and day from the "y-m-d" part before the first space; the month is
		// reduced by 1 because Calendar months start at 0, and the time of day stays as the
		// current time.
		mCalendar.set(Integer.valueOf(
				mMemberApply.getProductStartTime().split(" ")[0].split("-")[0]), 
				Integer.valueOf(
						mMemberApply.getProductStartTime().split(" ")[0].split("-")[1])-1,
				Integer.valueOf(
						mMemberApply.getProductStartTime().split(" ")[0].split("-")[2]));
		mCalendar.add(Calendar.MONTH, 1);
		
		tvDepositComment = (TextView) v.findViewById(R.id.tv_deposit_comment);
		// The deposit amount comes from the product's attr3 value.
		tvDepositComment.setText("* 备注 : 需一次性支付押金"+mMemberApply.getPro().getAttr3()+"元(可退)");
		
		tvNotPeakProductName = (TextView) v.findViewById(R.id.tv_notpeak__product_name);
		tvNotPeakProductName.setText(mMemberApply.getParkName());
		
		tvNotPeakPrice = (TextView) v.findViewById(R.id.tv_notpeak_price);
		// The price number is shown as HTML coloured text followed by the per-month unit.
		tvNotPeakPrice.setText(Html.fromHtml("<font color='#ffc516'>"+mMemberApply.getPro().getUnitPrice()+"</font> 元/月"));
		
		tvNotPeakWorkTime = (TextView) v.findViewById(R.id.tv_notpeak_work_time);
		// Each product type code picks either an all-days or a working-days label, and some codes
		// add the start and end times; any other code leaves the layout's own text.
		if("W".equals(mMemberApply.getPro().getProductType())){
			tvNotPeakWorkTime.setText("全部日");
		}else if("D".equals(mMemberApply.getPro().getProductType())){
			tvNotPeakWorkTime.setText("全部日"+" : "+mMemberApply.getPro().getStartTime()+" - "+mMemberApply.getPro().getEndTime());
		}else if("WW".equals(mMemberApply.getPro().getProductType())){
			tvNotPeakWorkTime.setText("工作日");
		}else if("WD".equals(mMemberApply.getPro().getProductType())){
			tvNotPeakWorkTime.setText("工作日 : "+mMemberApply.getPro().getStartTime()+" - "+mMemberApply.getPro().getEndTime());
		}else if("non-WD".equals(mMemberApply.getPro().getProductType())){
			tvNotPeakWorkTime.setText("工作日"+" : "+mMemberApply.getPro().getStartTime()+" - "+mMemberApply.getPro().getEndTime()+"    "+"非工作日"+" : 全天");
		}
		
		tvName = (TextView) v.findViewById(R.id.tv_name);
		tvName.setText(mMemberApply.getUserName());
		
		tvPhone = (TextView) v.findViewById(R.id.tv_phone);
		tvPhone.setText(mMemberApply.getUserPhone());
		
		tvPlate = (TextView) v.findViewById(R.id.tv_plate);
		tvPlate.setText(mMemberApply.getPlate());
		
		tvStartTime = (TextView) v.findViewById(R.id.tv_park_duration);
		// Going back one day makes the period end the day before the same day next month, so a
		// start on the 10th ends on the 9th.
		mCalendar.add(Calendar.DAY_OF_MONTH, -1);
		String endYear = String.valueOf(mCalendar.get(Calendar.YEAR));
		// Calendar.MONTH starts at 0, so 1 is added back for display.
		String endMonth = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
		String endDay = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
		// The start keeps the server's digits with '-' changed to '.', while the end parts are
		// printed without zero padding.
		tvStartTime.setText(mMemberApply.getProductStartTime().split(" ")[0].replace("-", ".") + " - " +
							endYear + "." + endMonth + "." + endDay);
	}
	
	private void initEvent(){
		
	}
	
	
}
