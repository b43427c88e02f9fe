/*
 * Picks a park from the wheel of parks loaded for the logged-in user and checks the park handed
 * back to the caller. Turning is done with synthetic touch drags. Because the parks load from the
 * server, each attempt drags and then presses next inside a polled loop until the screen finishes.
 * Without a login the parks never load, and pressing next gives a toast instead of a result.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunitySelect4meActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void theFirstParkIsPickedUnlessTheWheelTurns() throws Exception {
		// The parks on the wheel belong to this user, with 101 first and 102 second.
		rule.login("13800000001");
		// No turn keeps the first park.
		Intent first = pick(0);
		assertEquals("阳光花园停车场", first.getStringExtra("parkName"));
		assertEquals("101", first.getStringExtra("parkId"));

		// One turn moves the wheel to the second park.
		Intent second = pick(1);
		assertEquals("翠湖小区停车场", second.getStringExtra("parkName"));
		assertEquals("102", second.getStringExtra("parkId"));
	}

	@Test
	public void nothingToPickWithoutTheParks() {
		// Built without a login.
		CommunitySelect4meActivity activity = Robolectric.buildActivity(CommunitySelect4meActivity.class).setup().get();
		// With no login the screen shows the login toast instead of loading parks.
		ServerRule.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// With nothing loaded, next asks for a park and the screen stays open.
		activity.findViewById(R.id.btn_next_step).performClick();
		assertEquals("请选择一个小区", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	/** Opens the screen as the address editor does, turns the wheel by some parks and goes on. */
	private static Intent pick(int turns) {
		CommunitySelect4meActivity activity = Robolectric.buildActivity(CommunitySelect4meActivity.class).setup().get();
		// The wheel is the view that receives the drags.
		View wheel = activity.findViewById(R.id.wv_community);
		// until the parks are there, the wheel does not turn and the screen asks for a park
		ServerRule.waitFor(() -> {
			// One turn is an upward drag of twice the pixel size of 20sp, so turns = 1 gives −2 ×
			// sp2px(20). With 0 turns the drag has no distance and the wheel stays on the first
			// park.
			drag(wheel, -2 * CommonUtils.sp2px(activity, 20f) * turns);
			activity.findViewById(R.id.btn_next_step).performClick();
			// The loop ends once next is accepted and the screen finishes.
			return activity.isFinishing();
		});
		// The chosen park comes back in the result intent with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	private static void drag(View v, float dy) {
		// All three events share one down time, so the view treats them as one gesture.
		long t = SystemClock.uptimeMillis();
		// The drag starts at the center of the view.
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		// Down, move and up come 50 ms apart, and the last two sit at the same spot.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
