/*
 * Fills one row per Charge2Item from the layout passed in. Rows are recycled through a ViewHolder
 * kept in each row's tag, so the three TextViews are looked up only when a row is first inflated.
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

/**
 * Rows of a charge table by period: the period's name, its price and the time each price covers.
 */
public class Charge2Adapter extends ArrayAdapter<Charge2Item> {

	private LayoutInflater inflater;
	private int res;

	public Charge2Adapter(Context context, int resource, List<Charge2Item> objects) {
		super(context, resource, objects);
		res = resource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root's layout params from the XML are not applied
			// and the list gives the row default ones.
			convertView = inflater.inflate(res, null);
			holder.tv_displayName = (TextView) convertView.findViewById(R.id.tv_displayName);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Charge2Item les = getItem(position);
		// With price "5" and duration "1小时", the row reads "¥5" and "/1小时".
		holder.tv_displayName.setText(les.displayName);
		holder.tv_price.setText("¥" + les.price);
		holder.tv_duration.setText("/" + les.duration);
		return convertView;
	}

	/**
	 * Holds the looked-up views of one row. It is stored as the row's tag and read back whenever
	 * the list reuses that row.
	 */
	private class ViewHolder {
		TextView tv_displayName;
		TextView tv_price;
		TextView tv_duration;
	}
}
