/*
 * Checks that the deposit manager screen, opened after a login, lists only the paid deposit orders
 * held by the test server and hides its empty-state image. The test builds the activity and waits
 * for the list's count. It then has the shadow lay out the rows and compares each one, read by row
 * as its seven field texts joined by bars.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.customwidget.PullDownView;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepositManagerActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void listThePaidDepositsOnly() throws Exception {
		rule.login("13800000001");
		DepositManagerActivity activity = Robolectric.buildActivity(DepositManagerActivity.class).setup().get();
		ListView list = ((PullDownView) activity.findViewById(R.id.ll_deposit_manager)).getListView();
		// three deposit orders on the server; the unpaid one (3503) is left out
		ServerRule.waitFor(() -> list.getCount() == 2 + 2); // with the header and the (hidden) footer
		// populateItems makes the adapter's rows real children so getChildAt can reach them; child
		// 0 is the header, so the two deposits sit at children 1 and 2.
		shadowOf(list).populateItems();
		assertEquals("张三|京A12345|13800000001|阳光花园停车场|2026.05.01 - 2026.07.31|200元|2026.04.28", row(list, 1));
		assertEquals("张三|京B67890|13800000001|翠湖小区停车场|2026.05.01 - 2026.10.31|300元|2026.04.29", row(list, 2));
		assertEquals(View.GONE, activity.findViewById(R.id.iv_deposit_empty).getVisibility());
	}

	/**
	 * Reads one laid-out row's seven TextViews in a fixed order and joins their texts with bars;
	 * the bar is added only once the builder holds text, so the result has no leading bar.
	 */
	private static String row(ListView list, int child) {
		View v = list.getChildAt(child);
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.tv_deposit_user_name, R.id.tv_plate, R.id.tv_phone, R.id.tv_park_name,
				R.id.tv_park_duration, R.id.tv_deposit, R.id.tv_deposit_pay_time }) {
			s.append(s.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
		}
		return s.toString();
	}
}
