/*
 * Drives the going-home planning screen the way it is opened for a monthly park, then checks the
 * plan row the server stores for the client. start builds the activity from an intent carrying the
 * park, client and plate extras. confirm picks a spinner position, lets the main looper run,
 * clicks confirm and waits for the activity to finish. plan flattens a stored row so that one
 * string comparison covers park, plate, action and time.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IWillGoHomeActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void planGoingHomeThenNotGoingHome() throws Exception {
		rule.login("13800000001");
		IWillGoHomeActivity activity = start("102");
		Spinner times = activity.findViewById(R.id.time_select);
		String first = (String) times.getItemAtPosition(0);
		confirm(activity, 0);
		// Success is reported with result code 1, not RESULT_OK, which is -1.
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// Plans are matched by clientId "1", the logged-in user's id, not by the "7001" client
		// extra that the intent carries.
		List<Map<String, Object>> plans = rule.server.store.where("plans", "clientId", "1");
		assertEquals(1, plans.size());
		assertEquals("102|京B67890|GOHOME|" + first, plan(plans.get(0)));

		// "不回家" (the last choice) sends the last time with NOGOHOME, for the same plan
		activity = start("102");
		times = activity.findViewById(R.id.time_select);
		// getCount() - 2 is the last real time, because the final position holds the
		// not-going-home choice selected on the next line.
		String last = (String) times.getItemAtPosition(times.getCount() - 2);
		confirm(activity, times.getCount() - 1);
		assertEquals(1, plans.size());
		assertEquals("102|京B67890|NOGOHOME|" + last, plan(plans.get(0)));
	}

	@Test
	public void aParkTheServerDoesNotKnowIsRefused() throws Exception {
		rule.login("13800000001");
		IWillGoHomeActivity activity = start("999");
		confirm(activity, 0);
		// An unknown park id makes the request fail, which the screen reports with its
		// network-error toast, and no plan row is written.
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		assertNull(rule.find("plans", "clientId", "1"));
	}

	/** Started as CommunityActivity starts it for one of the user's monthly parks. */
	private static IWillGoHomeActivity start(String parkId) {
		Intent intent = new Intent().setClassName("com.evnolix.activity", IWillGoHomeActivity.class.getName())
				.putExtra("parkId", parkId).putExtra("clientId", "7001").putExtra("plate", "京B67890");
		return Robolectric.buildActivity(IWillGoHomeActivity.class, intent).setup().get();
	}

	private static void confirm(IWillGoHomeActivity activity, int choice) {
		((Spinner) activity.findViewById(R.id.time_select)).setSelection(choice);
		ServerRule.waitFor(() -> true); // the spinner tells its choice on the main looper
		activity.findViewById(R.id.btn_gohomeconfirm).performClick();
		// confirm returns only after the activity finishes, so the caller's checks on the server
		// store see the saved plan.
		ServerRule.waitFor(activity::isFinishing);
	}

	private static String plan(Map<String, Object> p) {
		return p.get("parkId") + "|" + p.get("plate") + "|" + p.get("action") + "|" + p.get("planTime");
	}
}
