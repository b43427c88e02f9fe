package com.mcxtzhang.commonadapter.rv;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for mcxtzhang's CommonAdapter view holder (the library is not served by any
 * registry): a row's views found once by id and kept.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();

	public ViewHolder(View itemView) {
		super(itemView);
	}

	/** The row's view with this id (cast by the caller). */
	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int id) {
		View v = views.get(id);
		if (v == null) {
			v = itemView.findViewById(id);
			views.put(id, v);
		}
		return (V) v;
	}

	public ViewHolder setText(int id, String text) {
		TextView tv = getView(id);
		tv.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int id, int resId) {
		ImageView iv = getView(id);
		iv.setImageResource(resId);
		return this;
	}

	public ViewHolder setOnClickListener(int id, View.OnClickListener listener) {
		getView(id).setOnClickListener(listener);
		return this;
	}
}
