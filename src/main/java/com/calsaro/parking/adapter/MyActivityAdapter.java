/*
 * Binds each coupon-activity item to a recycled list row. getView inflates the row layout once,
 * keeps its six TextViews in a ViewHolder stored as the view's tag, and reads that holder back
 * when the row is reused. It then trims the coupon's numbers and expiry time before setting the
 * texts.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calsaro.parking.objects.MyActivityItem;
import com.evnolix.activity.R;

import java.util.List;

public class MyActivityAdapter extends ArrayAdapter<MyActivityItem>{

	private Context context;
	private int res;
	private LayoutInflater inflater;
	public MyActivityAdapter(Context context, int resource,
			List<MyActivityItem> objects) {
		super(context, resource, objects);
		this.context = context;
		this.res = resource;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Lets findViewById run only when a row is first inflated, not on every bind.
	 */
	class ViewHolder{
		TextView parkName;
		TextView value;
		TextView over;
		TextView period;
		TextView shengyu; //剩余
		TextView share;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(res, null);
			holder.parkName = (TextView) convertView.findViewById(R.id.parkName);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.shengyu = (TextView) convertView.findViewById(R.id.shengyu);
			holder.period = (TextView) convertView.findViewById(R.id.period);
			holder.share = (TextView) convertView.findViewById(R.id.share);
			holder.over = (TextView) convertView.findViewById(R.id.over);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyActivityItem les = getItem(position);
		// Keeps the text before the first dot, so a discount of "5.00" shows as "5". A value with
		// no dot is shown whole.
		String value = les.getBusiActivity().getCoupon().getDiscountValue().split("\\.")[0];
		String over = les.getBusiActivity().getCoupon().getFullValue().split("\\.")[0];
		// Keeps the date part of a "yyyy-MM-dd HH:mm:ss" string by cutting at the first space.
		String period = les.getBusiActivity().getCoupon().getDateTo().split(" ")[0];
		holder.parkName.setText(les.getParkName());
		holder.value.setText(value);
		holder.share.setText(les.getBusiActivity().getActivtyName());
		holder.over.setText("满"+over+"元可用");
		holder.period.setText("有效期至" + period);
		// The remaining count is joined into the label as given, with no formatting.
		holder.shengyu.setText("剩余" + les.getBusiActivity().getUserCount()+"张");
		return convertView;
	}
	
}
