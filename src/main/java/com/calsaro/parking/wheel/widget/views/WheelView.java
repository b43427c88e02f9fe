/*
 * Keeps the child views as a window of adapter rows and rebuilds them from scratch whenever the
 * adapter, the visible count or the current item changes. Touch drags are turned into whole-row
 * steps that go through setCurrentItem, which clamps the index, rebuilds and then notifies the
 * changing listeners. Data changes reported by the adapter reach the wheel through the registered
 * observer, which re-clamps and rebuilds in the same way.
 */
package com.calsaro.parking.wheel.widget.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calsaro.parking.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器
 * Shows the adapter's items around the current one (visibleItems rows, the current
 * item in the middle). Dragging up or down moves the current item one row per row height dragged;
 * listeners hear each change and the start and end of a drag.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float lastY;
	private boolean scrolling;

	/**
	 * setCurrentItem only rebuilds when the clamped index moves, so rebuild is called again here
	 * so that rows show the new data even when the index stays put.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			setCurrentItem(currentItem);
			rebuild();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * No range check: with an even count such as 4 the current item is the third row, and zero or
	 * a negative count leaves no rows at all.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	/**
	 * The old adapter is unregistered first so that its later changes stop rebuilding this wheel;
	 * the reset to 0 is written directly, so no changing listener hears it.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = viewAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		currentItem = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes the item current (kept in range); the changing listeners hear it. */
	public void setCurrentItem(int index) {
		// With no adapter or no items the index is left as it was and nobody is notified.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// With 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			// Iterating over a copy lets a listener add listeners during the callback without
			// breaking the loop; the rows are already rebuilt when listeners run.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** The rows: visibleItems of them with the current item in the middle, blanks past the ends. */
	private void rebuild() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		// With 5 visible rows and current item 1, first is -1, so rows -1..3 are built: one blank,
		// then items 0 to 3.
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			View row = i >= 0 && i < adapter.getItemsCount() ? adapter.getItem(i, null, this)
					: adapter.getEmptyItem(null, this);
			// Skipping null rows can leave fewer children than visibleItems, which changes the row
			// height used for dragging.
			if (row != null) {
				addView(row);
			}
		}
	}

	/**
	 * Every touch is taken from the children, so rows never get clicks and the wheel handles each
	 * gesture itself.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Height divided by the rows on show, at least 1 so the division below never divides by
		// zero; 250 px over 5 rows gives 50.
		int rowHeight = getChildCount() > 0 ? Math.max(1, getHeight() / getChildCount()) : 1;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up gives a positive count and a higher index: lastY 300, y 190 and
			// row height 50 give 2, and the cast drops the leftover part of a row.
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				// Only the whole rows used are taken off lastY (300 becomes 200), so the leftover
				// 10 px count toward the next step.
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
			return true;
		// The finish is reported only after a DOWN started scrolling, so a stray UP or CANCEL
		// gives no unmatched finish.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
