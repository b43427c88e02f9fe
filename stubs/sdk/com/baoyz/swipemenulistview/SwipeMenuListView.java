package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served by any registry): a
 * ListView whose rows carry a menu of buttons at their right end, hidden until the row's menu is
 * opened (smoothOpenMenu). Each row's menu is made by the SwipeMenuCreator for the row's own view
 * type (the adapter's getItemViewType), so rows of different types have different menus. A tap on
 * a button goes to the OnMenuItemClickListener with the row's position and the button's index; the
 * menu then closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

	/** A tap on a menu button. */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mMenuItemClickListener;
	/** the row whose menu is open, or -1 */
	private int mOpenPosition = -1;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mMenuItemClickListener = listener;
	}

	/** Opens the menu of the row at the position (and closes any other). */
	public void smoothOpenMenu(int position) {
		mOpenPosition = position;
		invalidateViews();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** Wraps the app's adapter: each row is the app's row view beside its menu. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				View content = mAdapter.getView(position, null, row);
				row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				SwipeMenu menu = new SwipeMenu(getContext());
				menu.setViewType(mAdapter.getItemViewType(position));
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row.addView(menuView(menu, row), new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			} else {
				View old = row.getChildAt(0);
				View content = mAdapter.getView(position, old, row);
				if (content != old) {
					row.removeViewAt(0);
					row.addView(content, 0, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				}
			}
			View menuView = row.getChildAt(1);
			menuView.setTag(position);
			menuView.setVisibility(position == mOpenPosition ? VISIBLE : GONE);
			return row;
		}

		/** The menu's buttons: icon over title, each of its own width and background. */
		private View menuView(final SwipeMenu menu, ViewGroup row) {
			final LinearLayout view = new LinearLayout(getContext());
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				LinearLayout button = new LinearLayout(getContext());
				button.setOrientation(LinearLayout.VERTICAL);
				button.setGravity(Gravity.CENTER);
				button.setBackground(item.background);
				if (item.icon != 0) {
					ImageView icon = new ImageView(getContext());
					icon.setImageResource(item.icon);
					button.addView(icon);
				}
				if (item.title != null) {
					TextView title = new TextView(getContext());
					title.setText(item.title);
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
					title.setTextColor(item.titleColor);
					button.addView(title);
				}
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) view.getTag();
						if (mMenuItemClickListener == null
								|| !mMenuItemClickListener.onMenuItemClick(position, menu, index)) {
							mOpenPosition = -1;
							invalidateViews();
						}
					}
				});
				view.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			return view;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
