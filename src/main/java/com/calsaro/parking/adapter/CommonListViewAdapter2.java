/*
 * Generic list adapter base in which a subclass supplies only setValueforItemView. getView obtains
 * a holder that either inflates a new row or reuses a recycled one, then hands the holder and the
 * item to the subclass. The holder caches child views by id, so each lookup runs findViewById at
 * most once per row.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonListViewAdapter2<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;
	private int layoutResId;
	public LayoutInflater mInflater;

	protected CommonListViewAdapter2(Context context, List<T> list, int layoutResId) {
		mContext = context;
		mList = list;
		this.layoutResId = layoutResId;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is stored as the row's tag when it is created, so a recycled convertView
		// leads back to the same holder and its cached views.
		ViewHolder holder = ViewHolder.getHolder(mContext, convertView, parent, layoutResId);
		T t = getItem(position);
		setValueforItemView(holder, t);
		return holder.getConvertView();
	}

	/**
	 * Rows are reused, so implementations must set every view they show on each call, or stale
	 * values from an earlier item stay visible.
	 */
	protected abstract void setValueforItemView(ViewHolder holder, T t);

	public static class ViewHolder {
		private SparseArray<View> mViews;
		private View convertView;

		ViewHolder(Context context, ViewGroup parent, int layoutResId) {
			mViews = new SparseArray<View>();		
			// Inflating with the parent and false applies the parent's layout parameters without
			// attaching the view; the ListView attaches the returned view itself.
			convertView = LayoutInflater.from(context).inflate(layoutResId, parent,false);
			convertView.setTag(this);
		}


		 /**
		 *  根据convertView  是否重复使用，来重置ViewHolder的基本属性
		 * @param context
		 * @param convertView
		 * @param parent
		 * @param layoutResId
		 * @return
		 */
		static ViewHolder getHolder(Context context, View convertView, ViewGroup parent, int layoutResId) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder(context, parent, layoutResId);
			} else {
				// Expects convertView to be a row made by this holder; any other tag would fail
				// the cast.
				holder = (ViewHolder) convertView.getTag();
			}
			return holder;
		}

		/**
		 * The first request for an id runs findViewById and stores the result in the SparseArray.
		 * Later requests for that id on this row read the cache.
		 */
		public View getItemView(int viewResId) {
			View view = mViews.get(viewResId);
			if (view == null) {
				view = convertView.findViewById(viewResId);
				mViews.put(viewResId, view);
			}
			return view;
		}

		View getConvertView() {
			return convertView;
		}

	}
}
