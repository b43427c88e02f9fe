/*
 * Drives the message screen against the rule's server in two tests. In the first, a logged-in user
 * pages through messages and then reads one. In the second, a user with no login sees the server's
 * refusal. Counts are taken from the adapter that the pull-down list wraps, so header and footer
 * rows never count. Clicking a row changes the read flag in the server's store and queues two
 * started screens, which are taken off the activity in order.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void readTheNewestOfTwoPagesOfMessages() throws Exception {
		rule.login("13800000001");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = ((PullDownView) activity.findViewById(R.id.pullDownListview)).getListView();
		// The list's own adapter is a HeaderViewListAdapter, so the wrapped adapter is read to
		// count only message rows: 10 after the first load and 12 after the second.
		ListAdapter messages = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		ServerRule.waitFor(() -> messages.getCount() == 10);
		// Moving the selection to position 10, the end of the loaded rows, is what makes the list
		// fetch the next page.
		list.setSelection(10);
		ServerRule.waitFor(() -> messages.getCount() == 12);
		View row = messages.getView(0, null, list);
		assertEquals("包月即将到期", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_readstatus).getVisibility());

		// Position 1 is the wrapped adapter's row 0, because the list's header takes position 0.
		list.performItemClick(row, 1, 1);
		// The read flag is polled in the server's store, so the test waits for the request itself
		// rather than for a view change.
		ServerRule.waitFor(() -> "Y".equals(rule.find("messages", "id", "801").get("isRead")));
		// a MONTH_ALARM message also opens the community screen, after the detail
		assertEquals(CommunityActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The community screen was taken off the queue first, so this next intent is the detail
		// screen.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());

		ActivityController<MessageDetailActivity> shown = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup();
		assertEquals("包月即将到期", ((TextView) shown.get().findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) shown.get().findViewById(R.id.tv_content)).getText().toString().startsWith("您在阳光花园停车场"));
		assertEquals("2025-06-30 09:00:00", ((TextView) shown.get().findViewById(R.id.tv_time)).getText().toString());
		shown.get().onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(shown.get()).getResultCode());
		// Feeding the cancelled result back is what makes row 0 redraw with its unread mark
		// hidden.
		shadowOf(activity).receiveResult(detail, Activity.RESULT_CANCELED, null);
		assertEquals(View.INVISIBLE, messages.getView(0, null, list).findViewById(R.id.iv_readstatus).getVisibility());
	}

	@Test
	public void withoutALoginTheServersWordIsShown() {
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// Without a login the fetch is refused; the toast shows the server's text and the empty
		// image stays visible because no row was loaded.
		ServerRule.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_message_empty).getVisibility());
	}
}
