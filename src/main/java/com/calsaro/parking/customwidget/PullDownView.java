package com.calsaro.parking.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表
 * A ListView with one header row ("pull to refresh": tapping it refreshes) and a
 * footer row ("load more"). The header is the list's row 0, so item rows start at position 1.
 * onMore is asked when the shown footer is tapped or scrolled to.
 */
public class PullDownView extends LinearLayout {

	/** The list's owner refreshes it and loads more pages. */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private final ListView mListView;
	private final TextView mHeader;
	private final TextView mFooter;
	private OnPullDownListener mListener;
	private boolean mFooterShown;
	private boolean mLoading;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mListView = new ListView(context);
		mHeader = row(context, "下拉刷新");
		mFooter = row(context, "加载更多");
		mHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				more();
			}
		});
		mListView.addHeaderView(mHeader, null, false);
		mListView.addFooterView(mFooter, null, false);
		mFooter.setVisibility(GONE);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 2 && first + visible >= total) {
					more();
				}
			}
		});
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private static TextView row(Context context, String text) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 16, 0, 16);
		return row;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/** Pulls the list down: the header says so and the owner refreshes. */
	public void refresh() {
		mHeader.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void more() {
		if (mFooterShown && !mLoading && mListener != null) {
			mLoading = true;
			mFooter.setText("正在加载...");
			mListener.onMore();
		}
	}

	public void setShowHeader() {
		mHeader.setVisibility(VISIBLE);
	}

	public void setShowFooter() {
		mFooterShown = true;
		mFooter.setVisibility(VISIBLE);
	}

	public void setHideFooter() {
		mFooterShown = false;
		mFooter.setVisibility(GONE);
	}

	/** A refresh is done. */
	public void RefreshComplete() {
		mHeader.setText("下拉刷新");
	}

	/** A page of more items is done. */
	public void notifyDidMore() {
		mLoading = false;
		mFooter.setText("加载更多");
	}
}
