package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WheelPicker (com.aigestudio.wheelpicker, not served by any registry): a wheel of
 * texts (the items' toString) with the selected one in the middle. Dragging the wheel up or down
 * moves the selection by one item per item height, and the listener hears the new selection when
 * the finger lifts. New data starts at its first item.
 */
public class WheelPicker extends View {

	/** The selection changed by the user. */
	public interface OnItemSelectedListener {
		void onItemSelected(WheelPicker picker, Object data, int position);
	}

	private List<?> mData = new ArrayList<Object>();
	private int mSelected;
	private int mVisibleCount = 5;
	private boolean mCurtain;
	private int mCurtainColor = 0x22000000;
	private int mSelectedTextColor = Color.BLACK;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemSelectedListener mListener;
	private float mDownY;
	private float mOffset;

	public WheelPicker(Context context) {
		this(context, null);
	}

	public WheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(40);
	}

	public void setData(List data) {
		mData = data;
		mSelected = 0;
		requestLayout();
		invalidate();
	}

	/** The selected item; a position past the data shows no selection until data comes. */
	public void setSelectedItemPosition(int position) {
		mSelected = position;
		invalidate();
	}

	public void setSelectedItemTextColor(int color) {
		mSelectedTextColor = color;
		invalidate();
	}

	public void setVisibleItemCount(int count) {
		mVisibleCount = count;
		requestLayout();
	}

	public void setCurtain(boolean curtain) {
		mCurtain = curtain;
		invalidate();
	}

	public void setCurtainColor(int color) {
		mCurtainColor = color;
		invalidate();
	}

	/** The text size in px. */
	public void setItemTextSize(int size) {
		mPaint.setTextSize(size);
		requestLayout();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	private int itemHeight() {
		return (int) (mPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * mVisibleCount, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float middle = getHeight() / 2f;
		if (mCurtain) {
			mPaint.setColor(mCurtainColor);
			canvas.drawRect(0, middle - h / 2f, getWidth(), middle + h / 2f, mPaint);
		}
		for (int i = -mVisibleCount / 2 - 1; i <= mVisibleCount / 2 + 1; i++) {
			int position = mSelected + i;
			if (position < 0 || position >= mData.size()) {
				continue;
			}
			mPaint.setColor(i == 0 ? mSelectedTextColor : Color.GRAY);
			float y = middle + i * h + mOffset - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(String.valueOf(mData.get(position)), getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				mOffset = event.getY() - mDownY;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int steps = Math.round(-(event.getY() - mDownY) / itemHeight());
				int position = Math.max(0, Math.min(mData.size() - 1, mSelected + steps));
				mOffset = 0;
				invalidate();
				if (!mData.isEmpty() && position != mSelected) {
					mSelected = position;
					if (mListener != null) {
						mListener.onItemSelected(this, mData.get(position), position);
					}
				}
				break;
		}
		return true;
	}
}
