package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base list adapter over a list of items and one row layout; subclasses write getView with the
 * fields below.
 */
public abstract class CommonListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;
	/** The row layout. */
	protected int resid;
	protected LayoutInflater mInflater;

	public CommonListViewAdapter(Context context, List<T> list, int resid) {
		mContext = context;
		mList = list;
		this.resid = resid;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
