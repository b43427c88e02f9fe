/*
 * Shows each SearchResultItem's name and address in a row of the given layout, reusing rows
 * through a ViewHolder kept in the row's tag.
 */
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
 * Rows of search results: the place's name and its address.
 */
public class SearchResultAdapter extends ArrayAdapter<SearchResultItem> {

	private LayoutInflater inflater;
	private int res;

	public SearchResultAdapter(Context context, int resource, List<SearchResultItem> objects) {
		super(context, resource, objects);
		res = resource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the row root's own layout params from the XML are
			// dropped and the list applies defaults.
			convertView = inflater.inflate(res, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			// A reused row already holds its views, so only the two texts are replaced.
			holder = (ViewHolder) convertView.getTag();
		}
		SearchResultItem les = getItem(position);
		holder.tv_name.setText(les.name);
		holder.tv_address.setText(les.address);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_address;
	}
}
