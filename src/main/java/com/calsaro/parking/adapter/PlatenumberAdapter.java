/*
 * Lists the user's plates through CommonListViewAdapter with the item_platenumber row. The delete
 * itself is left to PlatenumberHandler, which this adapter only calls.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsaro.parking.handler.PlatenumberHandler;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.evnolix.activity.R;

import java.util.List;

/**
 * 车牌列表适配器
 * Each row shows a plate and a delete button, which asks the handler to delete
 * that plate by its id.
 */
public class PlatenumberAdapter extends CommonListViewAdapter<PlateNumberInfo> {

	private PlatenumberHandler handler;

	public PlatenumberAdapter(Context context, List<PlateNumberInfo> list, PlatenumberHandler handler) {
		super(context, list, R.layout.item_platenumber);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent but not attached, so the row keeps the layout params
			// from its XML.
			convertView = mInflater.inflate(resid, parent, false);
		}
		final PlateNumberInfo plate = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_platenumber)).setText(plate.palteNumber);
		// A new listener is set on every call, because a recycled row may now show another plate;
		// each listener captures the plate at its own position.
		convertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.deletePlatenumber(plate.id);
			}
		});
		return convertView;
	}
}
