/*
 * Drives the points-and-coupons screen for a logged-in account: the points tab is checked first,
 * and the coupons tab after a click on its button. The helpers list and shown read the list inside
 * the pull-down view of whichever fragment is not hidden, so each assertion reads the tab
 * currently on screen. Row counts passed to list leave out the two extra entries the adapter
 * reports besides the rows.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.objects.PointsHistoryItem;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.evnolix.test.Views;
import com.parking.MyInfoPersist;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointsCouponsActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void pointsHistoryRulesAndTheUsableCoupons() throws Exception {
		rule.login("13800000001");
		// Set before the activity is built, because the points header asserted below is expected
		// to show this value.
		MyInfoPersist.bonouspoints = 120; // as the login reply gave it
		// used, expired and another user's coupons are not listed
		Map<String, Object> expired = new LinkedHashMap<>();
		expired.put("clientId", "1");
		expired.put("parkId", "");
		expired.put("price", 3.0);
		expired.put("status", "N");
		expired.put("dateTo", "2023-12-31 23:59:59");
		// Stored before the screen loads; the coupon tab is still expected to list three rows, so
		// this expired row must be left out.
		rule.server.store.insert("coupons", expired);

		PointsCouponsActivity activity = Robolectric.buildActivity(PointsCouponsActivity.class).setup().get();
		assertEquals("120", ((TextView) activity.findViewById(R.id.tv_Points)).getText().toString());
		ListView points = list(activity, 4);
		assertEquals(Arrays.asList("兑换优惠券", "每日签到"), Views.texts(points, R.id.tv_content).subList(0, 2));
		assertEquals(Arrays.asList("-40", "10"), Views.texts(points, R.id.tv_points).subList(0, 2));
		// Position 0 is taken by the header, so position 4 is the fourth and last of the four
		// history rows.
		PointsHistoryItem first = (PointsHistoryItem) points.getItemAtPosition(4);
		assertEquals("注册赠送 100 2024-04-01 10:00:00", first.content + " " + first.pointsChange + " " + first.time);
		activity.findViewById(R.id.view_PointsRule).performClick();
		Intent rules = shadowOf(activity).getNextStartedActivity();
		assertEquals(PointsRuleActivity.class.getName(), rules.getComponent().getClassName());
		// The rules screen is only built from the captured intent, to see that it starts; nothing
		// on it is asserted.
		Robolectric.buildActivity(PointsRuleActivity.class, rules).setup();

		activity.findViewById(R.id.view_Coupons).performClick();
		// The click swaps which fragment is not hidden, so list now reads the coupon list.
		ListView coupons = list(activity, 3);
		assertEquals(Arrays.asList("5", "3", "2"), Views.texts(coupons, R.id.tv_prices));
		assertEquals(Arrays.asList("全部停车场", "阳光花园停车场", "全部停车场"), Views.texts(coupons, R.id.coupon_parkname));
		assertEquals("有效期至:2099-12-31", Views.texts(coupons, R.id.tv_validtime).get(1));
	}

	@Test
	public void noPointsYet() throws Exception {
		rule.login("13800000002");
		PointsCouponsActivity activity = Robolectric.buildActivity(PointsCouponsActivity.class).setup().get();
		ServerRule.waitFor(() -> "暂无纪录".equals(ShadowToast.getTextOfLatestToast()));
		// Removing the 2 extra entries leaves the real row count, expected to be 0.
		assertEquals(0, list(activity, 0).getAdapter().getCount() - 2);
	}

	/** The list of the tab shown, once it has its rows (besides its header and footer). */
	private static ListView list(PointsCouponsActivity activity, int rows) {
		// With rows 0 the adapter count is 2, which is the case noPointsYet waits for.
		ServerRule.waitFor(() -> shown(activity).getAdapter().getCount() == rows + 2);
		return shown(activity);
	}

	/**
	 * Takes the first fragment that is not hidden; if every fragment is hidden the test fails
	 * here.
	 */
	private static ListView shown(PointsCouponsActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return ((PullDownView) f.getView().findViewById(R.id.pullDownListview)).getListView();
			}
		}
		throw new AssertionError("no tab shown");
	}
}
