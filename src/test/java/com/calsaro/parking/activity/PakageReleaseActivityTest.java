/*
 * Drives the demand-posting screen end to end against the test server, filling each field through
 * the dialog or screen that sets it and then checking the stored demand row. The address comes
 * from a separate input screen, the start date from a calendar dialog tapped by coordinates, and
 * the duration and hours from wheel dialogs. Posting before an address is set only raises a toast,
 * so that check has to come first.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.follow;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static com.calsaro.parking.activity.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calsaro.parking.customwidget.canlender.CalendarViewAdapter;
import com.calsaro.parking.wheel.widget.views.WheelView;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PakageReleaseActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** A demand: the 15th of next month on the calendar, three months, workdays 18:00-9:00, 300 a month. */
	@Test
	public void postADemandWithCalendarAndWheels() throws Exception {
		rule.login("13800000003");
		MyInfoPersist.plateNumerList.add(new PlateNumberInfo("京C33333", "13", "Y"));
		PakageReleaseActivity release = start(PakageReleaseActivity.class, new Intent());
		assertEquals("京C33333", text(release, R.id.tv_carNumber));
		release.findViewById(R.id.btn_Release).performClick();
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());

		release.findViewById(R.id.view_position).performClick();
		InputActivity input = follow(InputActivity.class);
		type(input, R.id.et_input, "北京市东城区东单北大街");
		input.findViewById(R.id.btn_confirm).performClick();
		// The input screen was built on its own, so its result is handed back by hand with request
		// code 1.
		release.onActivityResult(1, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

		LocalDate day = LocalDate.now().plusMonths(1).withDayOfMonth(15);
		release.findViewById(R.id.view_startTime).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		calendar.findViewById(R.id.btnNextMonth).performClick();
		assertEquals(day.getYear() + "年" + day.getMonthValue() + "月", ((TextView) calendar
				.findViewById(R.id.tvCurrentMonth)).getText().toString());
		ViewPager pager = calendar.findViewById(R.id.vp_calendar);
		View card = ((CalendarViewAdapter<?>) pager.getAdapter()).getAllItems()[pager.getCurrentItem() % 3];
		// Without this idle the card has no size yet, and every tap below would land at its
		// corner.
		shadowOf(Looper.getMainLooper()).idle(); // the dialog is laid out
		// getValue() runs from Monday 1 to Sunday 7, so % 7 gives the column of the 1st in a
		// Sunday-first week, and adding 14 moves two rows down to the 15th. If the 1st is a
		// Wednesday, cell is 3 + 14 = 17, which is column 3, row 2.
		int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + 14; // Sunday first
		// The card is split into seven equal columns and seven equal rows, and the 0.5 aims at a
		// cell's centre. The extra 1 skips the first row, so cell 17 is tapped at 3.5/7 of the
		// width and 3.5/7 of the height.
		tap(card, (cell % 7 + 0.5f) * card.getWidth() / 7, (cell / 7 + 1.5f) * card.getHeight() / 7);
		calendar.findViewById(R.id.btn_OK).performClick();
		assertEquals(day.toString(), text(release, R.id.tv_startTime));

		// Index 1 on the length wheel is what the label check reads as 三个月, and it puts the end
		// date three months after the start.
		release.findViewById(R.id.view_timeDuration).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_long)).setCurrentItem(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_OK).performClick();
		// On the hours dialog, index 2 of the day wheel and index 1 of the hour wheel give the
		// 工作日18:00-9:00 label checked below.
		release.findViewById(R.id.view_timeFromTo).performClick();
		Dialog hours = ShadowDialog.getLatestDialog();
		((WheelView) hours.findViewById(R.id.wv_date)).setCurrentItem(2);
		((WheelView) hours.findViewById(R.id.wv_hour)).setCurrentItem(1);
		hours.findViewById(R.id.btn_OK).performClick();
		assertEquals("三个月", text(release, R.id.tv_timeDuration));
		assertEquals("工作日18:00-9:00", text(release, R.id.tv_timeFromTo));
		type(release, R.id.et_wishprice, "300");
		release.findViewById(R.id.btn_Release).performClick();

		ServerRule.waitFor(() -> "发布成功，请等待客服联系您".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(release.isFinishing());
		// The wish price is stored as a number, so String.valueOf gives 300.0, and the hours label
		// is stored split at its dash.
		Map<String, Object> demand = rule.server.store.where("demands", "clientId", "3").get(0);
		assertEquals("京C33333|北京市东城区东单北大街|" + day + "|" + day.plusMonths(3) + "|工作日18:00|9:00|300.0",
				String.join("|", (String) demand.get("plate"), (String) demand.get("stopAddress"),
						(String) demand.get("startDate"), (String) demand.get("endDate"), (String) demand.get("startTime"),
						(String) demand.get("endTime"), String.valueOf(demand.get("wishPrice"))));
	}

	/**
	 * Sends a down and an up at the same point, 50 ms apart by event time, which the calendar card
	 * takes as a tap on the cell under it.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
