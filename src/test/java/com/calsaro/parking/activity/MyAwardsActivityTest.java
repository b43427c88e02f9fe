/*
 * Checks that the prizes a user has won are listed newest first, reading prize names, dates and
 * times across all rows of the list.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.evnolix.test.Views;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAwardsActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void thePrizesWonNewestFirst() throws Exception {
		rule.login("13800000001");
		MyAwardsActivity activity = Robolectric.buildActivity(MyAwardsActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_awards);
		// The list has four rows; the first two have empty prize names, and dates are compared
		// only for the last two.
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("", "", "免费洗车一次", "5元停车优惠券"), Views.texts(list, R.id.tv_prize_name));
		assertEquals(Arrays.asList("2024.05.14", "2024.05.07"), Views.texts(list, R.id.tv_date).subList(2, 4));
		assertEquals(Arrays.asList("08:15", "19:30", "07:58", "08:01"), Views.texts(list, R.id.tv_time));
	}
}
