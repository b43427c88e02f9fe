/*
 * Shows ParkProductItem rows, each with its product name and a check icon chosen from the item's
 * ischecked flag. getView reuses row views through a ViewHolder stored as the view tag. Tapping a
 * row's icon passes that row's current item to the handler given at construction. The adapter
 * never changes ischecked itself, so the icon only changes once the flag is changed elsewhere and
 * the list is redrawn.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaro.parking.handler.ProductItemCheckHandler;
import com.calsaro.parking.objects.ParkProductItem;
import com.evnolix.activity.R;

import java.util.List;

public class ProductAdapter extends ArrayAdapter<ParkProductItem> {
	private LayoutInflater inflater;
	/**
	 * Layout resource inflated for each new row.
	 */
	private int res;
	private Context context;
    private ProductItemCheckHandler handler;

	public ProductAdapter(Context context, int resource, List<ParkProductItem> objects, ProductItemCheckHandler handler) {
		super(context, resource, objects);
		this.context = context;
		this.res = resource;
		this.inflater = LayoutInflater.from(context);
        this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(res, null);
			holder.tv_displayName = (TextView) convertView
					.findViewById(R.id.tv_displayName);
			holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ParkProductItem les = getItem(position);
		holder.tv_displayName.setText(les.productName);
        // The click listener reads holder.item at tap time, so refreshing it on every bind makes a
        // recycled row report the item it now shows, not the one it was first built for.
        holder.item = les;
        if(les.ischecked){
            holder.iv_checked.setImageResource(R.drawable.check_pressed);
        }else{
            holder.iv_checked.setImageResource(R.drawable.check_normal);
        }
		holder.setOnclickListener();
		return convertView;
	}

	private class ViewHolder {
		TextView tv_displayName;
		ImageView iv_checked;
		ParkProductItem item;
		void setOnclickListener() {
			iv_checked.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.OnProductItemChecked(item);
				}
			});
		}
	}
}
