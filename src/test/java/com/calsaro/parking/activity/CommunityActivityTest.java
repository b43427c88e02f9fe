/*
 * Checks the list of parking memberships: each row's texts, which actions a row offers, and what
 * each action starts. Rows are read through the adapter wrapped inside the pull-down list's header
 * adapter, and views are built with getView instead of relying on laid-out children. Returning
 * from the go-home screen must reload the list, shown by changing the server row beforehand. A
 * user with no memberships gets a toast.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.objects.CommunityItem;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void membershipsListedRenewedVisitedAndGoneHome() throws Exception {
		rule.login("13800000001");
		CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class).setup().get();
		// The list sits inside the custom pull-down view, so it is reached through that view.
		ListView list = ((PullDownView) activity.findViewById(R.id.pullDownListview)).getListView();
		// The list's adapter wraps the real one in a HeaderViewListAdapter, so membership rows are
		// counted and built from the wrapped one.
		ListAdapter members = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Memberships load from the server, so the test waits until both are there.
		ServerRule.waitFor(() -> members.getCount() == 2);
		View first = members.getView(0, null, list);
		View second = members.getView(1, null, list);
		assertEquals("阳光花园停车场", text(first, R.id.tv_parkingname));
		// The validity runs from a fixed start to three days after today, as the seeded membership
		// gives it.
		assertEquals("2025-07-01至" + java.time.LocalDate.now().plusDays(3), text(first, R.id.tv_ValidDate));
		assertEquals("预计今天19点回家", text(first, R.id.tv_goHomeTime));
		// The first membership offers renewal and the second does not.
		assertEquals(View.VISIBLE, first.findViewById(R.id.view_payRenew).getVisibility());
		assertEquals("京B67890", text(second, R.id.tv_plateNumber));
		assertEquals("今天不回家", text(second, R.id.tv_goHomeTime));
		assertEquals(View.GONE, second.findViewById(R.id.view_payRenew).getVisibility());

		first.findViewById(R.id.view_payRenew).performClick();
		// Renewing starts a screen carrying the whole membership as "community": id 501, with
		// "601" in attr4.
		CommunityItem renewed = shadowOf(activity).getNextStartedActivity().getParcelableExtra("community");
		assertEquals("501", renewed.id);
		assertEquals("601", renewed.attr4);
		second.findViewById(R.id.view_VisitorBooking).performClick();
		// Visitor booking for the second membership passes its park, 102.
		assertEquals("102", shadowOf(activity).getNextStartedActivity().getStringExtra("parkId"));

		first.findViewById(R.id.btn_iwillgohome).performClick();
		// The go-home screen is started for a result with request code 1 and the membership's
		// plate.
		ShadowActivity.IntentForResult goHome = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(IWillGoHomeActivity.class.getName(), goHome.intent.getComponent().getClassName());
		assertEquals(1, goHome.requestCode);
		assertEquals("京A12345", goHome.intent.getStringExtra("plate"));
		// the plan that IWillGoHomeActivity makes on the server shows when it returns
		rule.find("members", "id", "501").put("planTime", "NOGOHOME");
		// The result is delivered with code 0 and no data. The list still reloads, so the reload
		// does not depend on either.
		shadowOf(activity).receiveResult(goHome.intent, 0, null);
		// Rows are built again from the adapter to see the reloaded plan.
		ServerRule.waitFor(() -> "今天不回家".equals(text(members.getView(0, null, list), R.id.tv_goHomeTime)));
	}

	@Test
	public void aUserWithoutMembershipsIsTold() throws Exception {
		// User 13800000002 has no memberships in the store.
		rule.login("13800000002");
		Robolectric.buildActivity(CommunityActivity.class).setup();
		// The empty-list message arrives only after the server's reply, so it is polled for.
		ServerRule.waitFor(() -> "暂无包月产品".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Reads a text view inside a row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
