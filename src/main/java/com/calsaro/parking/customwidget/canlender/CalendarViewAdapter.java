package com.calsaro.parking.customwidget.canlender;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 日历翻页
 * A pager of very many pages served by a few views in turn (page i shows views[i % n]), so
 * the user can page as far as he likes both ways from a page in the middle.
 */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {

	private final V[] views;

	public CalendarViewAdapter(V[] views) {
		this.views = views;
	}

	public V[] getAllItems() {
		return views;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view serves another page next; instantiateItem moves it.
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
