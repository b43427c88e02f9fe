package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calsaro.parking.objects.SearchResultItem;
import com.evnolix.activity.R;

import java.util.List;

/**
 * 搜索结果列表：one row per place found, its name and address.
 */
public class SearchResultAdapter extends ArrayAdapter<SearchResultItem> {

	private final int res;
	private final LayoutInflater inflater;

	public SearchResultAdapter(Context context, int resource, List<SearchResultItem> objects) {
		super(context, resource, objects);
		this.res = resource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(res, parent, false);
		}
		SearchResultItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(item.address);
		return convertView;
	}
}
