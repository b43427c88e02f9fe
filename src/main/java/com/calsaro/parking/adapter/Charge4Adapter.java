/*
 * Shows Charge2Item pricing rows in a row layout supplied by the caller, which must contain the
 * four TextView ids looked up here. Views are inflated once per row and then reused through a
 * tag-held ViewHolder.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calsaro.parking.objects.Charge2Item;
import com.evnolix.activity.R;

import java.util.List;

public class Charge4Adapter extends ArrayAdapter<Charge2Item> {

	private LayoutInflater inflater;
	private Context context;
	private int res;

	public Charge4Adapter(Context context, int resource, List<Charge2Item> objects) {
		super(context, resource, objects);
		this.context = context;
		res = resource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent ignores any layout parameters declared on the layout's
			// root.
			convertView = inflater.inflate(res, null);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_startTime = (TextView) convertView.findViewById(R.id.tv_starttime);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.tv_DailyTop = (TextView) convertView.findViewById(R.id.tv_DailyTop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Charge2Item les = getItem(position);
		// Values are shown as stored, with units added. For example, attr1 "5", attr2 "1" and
		// attr3 "30" render as 5, /1小时 and 30元; isFrom goes to the start-time view as is.
		holder.tv_price.setText(les.attr1);
		holder.tv_unit.setText("/" + les.attr2 + "小时");
		holder.tv_startTime.setText(les.isFrom);
		holder.tv_DailyTop.setText(les.attr3 + "元");
		return convertView;
	}

	private class ViewHolder {
		TextView tv_price;
		TextView tv_unit;
		TextView tv_startTime;
		TextView tv_DailyTop;
	}

}
