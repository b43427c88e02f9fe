package com.calsaro.parking.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 时间滚轮的文字适配器
 * One TextView per item of a list of texts. The item at currentIndex is drawn
 * at maxTextSize, the others at minTextSize; getTestViews() gives the rows on show, so that
 * a screen can resize them when the current item changes.
 */
public class TimePickerTextAdapter implements WheelViewAdapter {

	private final Context context;
	private final ArrayList<String> list;
	private final int currentIndex;
	private final int maxTextSize;
	private final int minTextSize;
	private final ArrayList<View> textViews = new ArrayList<View>();
	private final DataSetObservable observable = new DataSetObservable();

	public TimePickerTextAdapter(Context context, ArrayList<String> list, int currentIndex, int maxTextSize,
			int minTextSize) {
		this.context = context;
		this.list = list;
		this.currentIndex = currentIndex;
		this.maxTextSize = maxTextSize;
		this.minTextSize = minTextSize;
	}

	public CharSequence getItemText(int index) {
		return list.get(index);
	}

	public ArrayList<View> getTestViews() {
		return textViews;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// WheelView rebuilds its rows with no convertView after removing the old ones, so rows that
		// have lost their parent are dropped here: the list keeps only the rows on show.
		for (Iterator<View> it = textViews.iterator(); it.hasNext();) {
			if (it.next().getParent() == null) {
				it.remove();
			}
		}
		TextView tv = newRow();
		tv.setText(list.get(index));
		tv.setTextSize(index == currentIndex ? maxTextSize : minTextSize);
		textViews.add(tv);
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView tv = newRow();
		tv.setTextSize(minTextSize);
		return tv;
	}

	private TextView newRow() {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.DKGRAY);
		tv.setPadding(0, 8, 0, 8);
		return tv;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
