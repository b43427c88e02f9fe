/*
 * Shows a member's booking applications in a list, one MemberApply per row, on top of
 * CommonListViewAdapter, which supplies mInflater, resid and getItem. Each row gets the park name,
 * the apply time with its dashes turned into dots, and a status label whose colour is picked from
 * the status code. Rows are recycled through a ViewHolder kept in the view's tag, so findViewById
 * runs only on first inflation.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsaro.parking.objects.MemberApply;
import com.evnolix.activity.R;

import java.util.List;

public class MyBookingListAdapter extends CommonListViewAdapter<MemberApply> {

	public MyBookingListAdapter(Context mContext, List mList, int resid) {
		super(mContext, mList, resid);
	}

	/**
	 * Holds the three TextViews found once per inflated row.
	 */
	class ViewHolder {
		private TextView  tvBookingAddress, tvBookingCreatetime,tvBookingStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(resid, null);
			holder = new ViewHolder();
			holder.tvBookingAddress = (TextView) convertView.findViewById(R.id.tv_booking_address);  //地址
			holder.tvBookingCreatetime = (TextView) convertView.findViewById(R.id.tv_booking_create_time); //生成时间
			holder.tvBookingStatus = (TextView) convertView.findViewById(R.id.tv_booking_status);  //订单状态
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
 
		MemberApply memberApply = getItem(position);
		
		
		// An empty park name clears the view's text.
		if (!(TextUtils.isEmpty(memberApply.getParkName()))) {
			holder.tvBookingAddress.setText(memberApply.getParkName());
		} else {
			holder.tvBookingAddress.setText("");
		}
		
		// applyTime is expected as "yyyy-MM-dd HH:mm:ss.S". The date is split on dashes and
		// rejoined with dots, and the time loses everything from its first dot, giving "生成时间 :
		// yyyy.MM.dd HH:mm:ss". A value with no space, or fewer than three date parts, indexes
		// past the split array and throws. When applyTime is empty, the view keeps whatever text
		// the recycled row already had.
		if (!(TextUtils.isEmpty(memberApply.getApplyTime()))) {
			String year = memberApply.getApplyTime().split(" ")[0].split("-")[0];
			String month = memberApply.getApplyTime().split(" ")[0].split("-")[1];
			String day = memberApply.getApplyTime().split(" ")[0].split("-")[2];
			String time = memberApply.getApplyTime().split(" ")[1].split("\\.")[0];
			holder.tvBookingCreatetime.setText("生成时间 : " + year + "."+ month +"."+ day + " " + time );
		}
		
		
		// statusName gives the label and status only picks its colour. EFFECTIVE, DEPOSIT and
		// WAITPAY are amber; FINISH and INVALID are grey. Any other status shows the label
		// uncoloured, and an empty label clears the text.
		if (!(TextUtils.isEmpty(memberApply.getStatusName()))) {
			// Html.fromHtml turns the font tag into a coloured span around the label, so only the
			// colour differs between these branches.
			if ("EFFECTIVE".equals(memberApply.getStatus())) {
				holder.tvBookingStatus.setText(Html.fromHtml("<font color='#ffc516'>" + memberApply.getStatusName() + "</font>"));
			} else if ("DEPOSIT".equals(memberApply.getStatus())) {
				holder.tvBookingStatus.setText(Html.fromHtml("<font color='#ffc516'>" + memberApply.getStatusName() + "</font>"));
			} else if("WAITPAY".equals(memberApply.getStatus())){
				holder.tvBookingStatus.setText(Html.fromHtml("<font color='#ffc516'>" + memberApply.getStatusName() + "</font>"));
			}else if("FINISH".equals(memberApply.getStatus())){
				holder.tvBookingStatus.setText(Html.fromHtml("<font color='#a6a6a6'>" + memberApply.getStatusName() + "</font>"));
			}else if("INVALID".equals(memberApply.getStatus())){
				holder.tvBookingStatus.setText(Html.fromHtml("<font color='#a6a6a6'>" + memberApply.getStatusName() + "</font>"));
				
			} else {
				// Unknown codes fall through to the plain label, with no colour span.
				holder.tvBookingStatus.setText(memberApply.getStatusName());
			}
		} else {
			holder.tvBookingStatus.setText("");
		}
		return convertView;
	}
}
