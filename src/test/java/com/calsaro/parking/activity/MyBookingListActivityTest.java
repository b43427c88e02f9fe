/*
 * Checks a user's monthly booking applications, listed newest first, each with its park, creation
 * time and state. Clicking a row either opens nothing or leads to the booking screen. Adapter row
 * 0 is a header, so the four applications sit at positions 1 to 4.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.follow;
import static com.calsaro.parking.activity.PayScreens.rows;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBookingListActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** 王五's applications, newest first, each in its state; a refused one opens nothing. */
	@Test
	public void applicationsListedWithTheirStates() throws Exception {
		rule.login("13800000003");
		MyBookingListActivity activity = start(MyBookingListActivity.class, new Intent());
		ListView list = rows(activity, R.id.ll_mybooking, 4);
		// Each expected row joins address, creation time and status; their order follows the
		// creation times, newest first.
		assertEquals("王府井地下停车场|生成时间 : 2026.12.10 09:30:00|待现场审核", row(list, 1));
		assertEquals("北京饭店停车场|生成时间 : 2026.12.05 14:00:00|待缴押金", row(list, 2));
		assertEquals("东方广场停车场|生成时间 : 2026.11.15 20:00:00|已失效", row(list, 3));
		assertEquals("阳光花园停车场|生成时间 : 2026.10.20 08:15:00|已完成", row(list, 4));

		// Row 3 is the expired application, and clicking it starts no screen.
		list.performItemClick(null, 3, 3);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		list.performItemClick(null, 4, 4);
		// The completed application opens the whole-booking screen, titled as an off-peak monthly
		// booking.
		WholeBookingActivity done = follow(WholeBookingActivity.class);
		assertEquals("错峰包月", text(done, R.id.tv_header));
		// The button is looked up until it is present, since it is not in the view tree right
		// after the screen starts.
		ServerRule.waitFor(() -> done.findViewById(R.id.btn_pay_monthly) != null);
		assertEquals("已完成", text(done, R.id.btn_pay_monthly));
		assertEquals(View.VISIBLE, done.findViewById(R.id.btn_mybooking_paymonth).getVisibility());
	}

	/**
	 * Builds a fresh view for the position and joins address, time and status with "|" for one
	 * comparison.
	 */
	private static String row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.tv_booking_address)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tv_booking_create_time)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tv_booking_status)).getText();
	}
}
