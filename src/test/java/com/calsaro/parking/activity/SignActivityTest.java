/*
 * Checks the daily sign-in calendar for an account with recent sign-ins, one whose run was broken,
 * and a visit with no session. The grid holds one cell per day of the current month, and each
 * cell's view type marks it as signed, today or not signed.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void theMonthsGridWithTodayAndTheDaysSigned() throws Exception {
		rule.login("13800000001");
		SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gv_sign);
		LocalDate today = LocalDate.now();
		// The grid is full once it has as many cells as the month has days, such as 30 in a 30-day
		// month.
		ServerRule.waitFor(() -> grid.getAdapter().getCount() == today.lengthOfMonth());
		ListAdapter days = grid.getAdapter();
		// view types: 0 signed, 2 today, 3 not signed
		assertEquals(2, days.getItemViewType(today.getDayOfMonth() - 1));
		for (int d = 1; d < today.getDayOfMonth(); d++) {
			// Only yesterday and the day before are expected signed; when today is the 2nd the
			// loop checks day 1 alone, and a day from last month never equals a d below today.
			boolean signed = today.minusDays(1).getDayOfMonth() == d || today.minusDays(2).getDayOfMonth() == d;
			assertEquals("day " + d, signed ? 0 : 3, days.getItemViewType(d - 1));
		}
		assertEquals("签到", ((Button) activity.findViewById(R.id.btn_sign)).getText().toString());

		activity.findViewById(R.id.tv_awards).performClick();
		Intent awards = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyAwardsActivity.class.getName(), awards.getComponent().getClassName());
	}

	@Test
	public void aBrokenRunOffersToStartAgain() throws Exception {
		rule.login("13800000002");
		SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
		Button sign = (Button) activity.findViewById(R.id.btn_sign);
		ServerRule.waitFor(() -> sign.getText().toString().equals("请重新启动"));
	}

	@Test
	public void withoutASessionTheServerSaysSo() {
		Robolectric.buildActivity(SignActivity.class).setup();
		// No login is made, so the server's answer for a missing session is expected as the toast.
		ServerRule.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}
}
