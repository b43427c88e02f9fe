package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calsaro.parking.handler.PlatenumberHandler;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.evnolix.activity.R;

import java.util.List;

/**
 * 车牌列表：one row per plate with a delete control, which hands the plate's id to the handler.
 */
public class PlatenumberAdapter extends ArrayAdapter<PlateNumberInfo> {

	private final LayoutInflater inflater;
	private final PlatenumberHandler handler;

	public PlatenumberAdapter(Context context, List<PlateNumberInfo> objects, PlatenumberHandler handler) {
		super(context, R.layout.item_platenumber, objects);
		inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_platenumber, parent, false);
		}
		final PlateNumberInfo plate = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_platenumber)).setText(plate.palteNumber);
		convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.deletePlatenumber(plate.id);
			}
		});
		return convertView;
	}
}
