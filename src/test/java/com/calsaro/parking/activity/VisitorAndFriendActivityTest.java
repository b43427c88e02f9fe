/*
 * Exercises the visitor and friend lists of one park for a logged-in account, started as a park's
 * screen starts it, with a parkId extra. Each tab's list is found by id once it has the expected
 * row count; a tap on a row opens that row's menu, whose entries are found and clicked by their
 * text. Menu actions change the rule's store, which the assertions read back, and actions that
 * open another screen are checked through the intent and request code captured for a result.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.evnolix.test.Views;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitorAndFriendActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void visitorsHaveTheMenuOfTheirRowAndATempCouponIsGivenOnce() throws Exception {
		VisitorAndFriendActivity activity = start();
		ListView list = list(activity, R.id.lv_fragment_visitor, 3);
		assertEquals(Arrays.asList("王五", "赵六", "孙七"), Views.texts(list, R.id.tv_visitor_name));
		// 赵六 has left: no temporary coupon in the menu
		open(list, 1);
		assertNotNull(Views.withText(list, "添加亲友"));
		assertNull(Views.withText(list, "临时优惠"));

		open(list, 0);
		Views.click(list, "临时优惠");
		// The store is read only after the dialog appears, so the server has answered by then.
		ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("Y", rule.find("visitors", "id", "201").get("tempCoupon"));
		// Main looper time is moved on two seconds before the next tap, so any work posted with a
		// delay up to that runs first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		open(list, 0);
		Views.click(list, "临时优惠");
		// A second coupon for the same visitor is refused with this toast.
		ServerRule.waitFor(() -> "该访客已享受临时优惠".equals(ShadowToast.getTextOfLatestToast()));

		open(list, 0);
		Views.click(list, "添加亲友");
		IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		// Request code 4 and the visitor fragment extra mark an add started from a visitor row;
		// the other extras carry the tapped row's details.
		assertEquals(4, next.requestCode);
		assertEquals("visitor", next.intent.getStringExtra("fragment"));
		assertEquals("王五", next.intent.getStringExtra("name"));
		assertEquals("先生", next.intent.getStringExtra("sex"));
		assertEquals("13900000003", next.intent.getStringExtra("phone"));
		assertEquals("京C11111", next.intent.getStringExtra("plate"));
	}

	@Test
	public void aBlacklistedVisitorLeavesTheList() throws Exception {
		VisitorAndFriendActivity activity = start();
		ListView list = list(activity, R.id.lv_fragment_visitor, 3);
		open(list, 1);
		Views.click(list, "拉黑");
		// The confirm button of the blacklist dialog sends the request, after which another dialog
		// is expected to show.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		ServerRule.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals("BLACK", rule.find("blacks", "plate", "京D22222").get("type"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After the delay the list reloads without the blacklisted visitor, two rows left.
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("王五", "孙七"), Views.texts(list, R.id.tv_visitor_name));
		// the visitors were seen: the main screen is told so (it hides its visitor badge)
		activity.findViewById(R.id.iv_return).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void friendsListAndAFriendAddedFromTheHeaderShowsUp() throws Exception {
		VisitorAndFriendActivity activity = start();
		activity.findViewById(R.id.rb_friend).performClick();
		ListView list = list(activity, R.id.lv_fragment_friend, 2);
		assertEquals(Arrays.asList("孙七先生", "吴九女士"), Views.texts(list, R.id.tv_friend_name));
		// 孙七's last visit; 吴九 never came
		assertEquals(Arrays.asList("05.18 10:00", ""), Views.texts(list, R.id.tv_start_time));
		assertEquals(Arrays.asList("05.18 12:00", ""), Views.texts(list, R.id.tv_end_time));
		// 孙七's row reused for 吴九 keeps none of 孙七's times
		View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_start_time)).getText().toString());
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_end_time)).getText().toString());
		open(list, 0);
		Views.click(list, "编辑");
		IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		// Request code 3 marks an edit, and blackId carries the friend's id from the blacks table.
		assertEquals(3, edit.requestCode);
		assertEquals("211", edit.intent.getStringExtra("blackId"));

		activity.findViewById(R.id.iv_visitor_menu).performClick();
		IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("friendHead", add.intent.getStringExtra("fragment"));
		// the friend that AddFriendActivity added on the server; its RESULT_OK comes back
		Map<String, Object> friend = new LinkedHashMap<>(rule.find("blacks", "id", "212"));
		friend.put("id", "213");
		friend.put("customer", "钱十");
		rule.server.store.table("blacks").add(friend);
		// Handing RESULT_OK back for the add request is expected to reload the friend list, now
		// three rows.
		shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("钱十女士", Views.texts(list, R.id.tv_friend_name).get(2));
	}

	private VisitorAndFriendActivity start() throws Exception {
		rule.login("13800000001");
		// as MonthVisitorFragment starts it for a park
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitorAndFriendActivity.class)
				.putExtra("parkId", "101");
		return Robolectric.buildActivity(VisitorAndFriendActivity.class, intent).setup().get();
	}

	private static ListView list(Activity activity, int id, int rows) {
		// The null check comes first because the friend list's view may not exist until its tab
		// has been built.
		ServerRule.waitFor(() -> activity.findViewById(id) != null
				&& ((ListView) activity.findViewById(id)).getAdapter().getCount() == rows);
		return (ListView) activity.findViewById(id);
	}

	/** A tap on the row opens its menu. */
	private static void open(ListView list, int row) {
		// The click reaches the list's item listener with the row's child view; idling the main
		// looper then runs what it posted, such as showing the menu.
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
