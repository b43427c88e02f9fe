/*
 * Checks that the park screen opened from an order shows the park's name, address and telephone
 * passed in the intent, and that its return view closes it. The expected values are read from park
 * 101 in the test server's store, so the test follows the seeded data rather than fixed strings.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evnolix.activity.R;
import com.evnolix.server.Store;
import com.evnolix.test.ServerRule;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void showTheParkOfAnOrder() {
		// Park 101 is taken as it is seeded in the server store, and its fields feed both the
		// extras and the expected texts.
		Map<String, Object> park = rule.find("parks", "id", "101");
		// the extras that MyorderActivity and OrderDetailsActivity set from the order
		Intent intent = new Intent().setClassName("com.evnolix.activity", AuthActivity.class.getName())
				.putExtra("parkTelephone", Store.text(park.get("telephone")))
				.putExtra("parkName", Store.text(park.get("name")))
				.putExtra("parkAddress", Store.text(park.get("address")));
		// No login is done, so the screen is expected to show only what the extras carry.
		AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
		// Each label is compared with the raw store value, while the extra was built with
		// Store.text. The two must agree for these fields.
		assertEquals(park.get("name"), text(activity, R.id.tv_parkName));
		assertEquals(park.get("address"), text(activity, R.id.tv_parkAddress));
		assertEquals(park.get("telephone"), text(activity, R.id.tv_parkTelephone));
		// A click on the return view must finish the activity at once, with no dialog or request
		// in between.
		activity.findViewById(R.id.view_return).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Reads the label as a plain String so it can be compared with the store value.
	 */
	private static String text(AuthActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
