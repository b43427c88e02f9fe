/*
 * Checks the visitor tab fragment inside a bare host activity. For a user with visitor parks, the
 * list loads from the test server, and tapping a park opens the visitors-and-friends screen for
 * that park. For a user without visitor parks, the loading spinner goes away and the empty image
 * shows.
 */
package com.calsaro.parking.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.calsaro.parking.activity.VisitorAndFriendActivity;
import com.calsaro.parking.customwidget.PullDownView;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.evnolix.test.Views;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MonthVisitorFragmentTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void aVisitorParkOpensItsVisitorsAndFriends() throws Exception {
		rule.login("13800000001");
		FragmentActivity host = show();
		ListView list = ((PullDownView) host.findViewById(R.id.ll_month)).getListView();
		// Four rows: the two parks plus two rows that are not parks, the header among them.
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		assertEquals(Arrays.asList("阳光花园停车场", "翠湖小区停车场"), Views.texts(list, R.id.tv_item_park_name));
		// row 0 is the pull-down header
		list.performItemClick(list.getChildAt(2), 2, 2);
		IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(VisitorAndFriendActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("102", next.intent.getStringExtra("parkId"));
		// The screen is started for a result with request code 10.
		assertEquals(10, next.requestCode);
	}

	@Test
	public void noVisitorParkShowsTheEmptyImage() throws Exception {
		rule.login("13800000002");
		FragmentActivity host = show();
		// Waiting for the spinner to go means the server has answered before the empty image is
		// checked.
		ServerRule.waitFor(() -> host.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, host.findViewById(R.id.iv_empty).getVisibility());
	}

	/** The visitor tab of the main screen: the fragment in a host activity. */
	private static FragmentActivity show() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow adds the fragment at once, so its views exist when the test looks them up.
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new MonthVisitorFragment(), "monthVisitor").commitNow();
		return host;
	}
}
