package com.calsaro.parking.customwidget.canlender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * 月历卡片
 * Draws one month as a grid (a row of weekday names, then six weeks from Sunday); a tap on a
 * day of the month selects it and tells the listener. The month shown is shared by every card of a
 * pager (they show the pages in turn), and rightSlide/leftSlide move it on or back; each change is
 * told to the listener, the first one when the card is made.
 */
public class CalendarCard extends View {

	/** Hears the taps on days and the month shown. */
	public interface OnCellClickListener {
		void clickDate(CustomDate date);

		void changeDate(CustomDate date);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** The first day of the month shown (shared by the cards of one pager). */
	private static Calendar shown;
	private static CustomDate selected;

	private final OnCellClickListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarCard(Context context, OnCellClickListener listener) {
		super(context);
		this.listener = listener;
		shown = Calendar.getInstance();
		shown.set(Calendar.DAY_OF_MONTH, 1);
		selected = null;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		mark.setColor(Color.parseColor("#ffc516"));
		listener.changeDate(new CustomDate(shown));
	}

	/** Shows the next month. */
	public void rightSlide() {
		slide(1);
	}

	/** Shows the month before. */
	public void leftSlide() {
		slide(-1);
	}

	private void slide(int months) {
		shown.add(Calendar.MONTH, months);
		invalidate();
		listener.changeDate(new CustomDate(shown));
	}

	/** The day in the cell (row 1-6 below the weekday names, column 0-6), or null outside the month. */
	private CustomDate dayAt(int row, int col) {
		int day = (row - 1) * 7 + col - (shown.get(Calendar.DAY_OF_WEEK) - 1) + 1;
		if (row < 1 || day < 1 || day > shown.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return null;
		}
		return new CustomDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1, day);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / 7f, h = getHeight() / 7f;
		CustomDate today = new CustomDate();
		for (int row = 0; row < 7; row++) {
			for (int col = 0; col < 7; col++) {
				CustomDate d = dayAt(row, col);
				String text = row == 0 ? WEEK[col] : d == null ? null : String.valueOf(d.day);
				if (text == null) {
					continue;
				}
				if (d != null && d.equals(selected)) {
					canvas.drawCircle(w * col + w / 2, h * row + h / 2, Math.min(w, h) / 2 - 2, mark);
				}
				paint.setColor(d != null && d.equals(today) ? Color.parseColor("#ffc516") : Color.DKGRAY);
				canvas.drawText(text, w * col + w / 2, h * row + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
			CustomDate d = dayAt((int) (event.getY() * 7 / getHeight()), (int) (event.getX() * 7 / getWidth()));
			if (d != null) {
				selected = d;
				invalidate();
				listener.clickDate(d);
			}
		}
		return true;
	}
}
