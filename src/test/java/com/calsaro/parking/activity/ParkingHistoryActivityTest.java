/*
 * Walks the parking-records screen through two logged-in users. The first has no records and only
 * gets a toast. The second has records both still parking and done: the test pays one stay on
 * leaving, marks the car gone and comments on a finished record, checking the list and the
 * server's stored rows after each step. Rows are rebuilt from the adapter each time they are read,
 * so each check sees the list's current data.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.MapViewActivityTest.open;
import static com.calsaro.parking.activity.PayScreens.payPassword;
import static com.calsaro.parking.activity.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParkingHistoryActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The records now parking and done: pay a stay on leaving, drive out, comment on one done. */
	@Test
	public void aStayIsPaidLeftAndCommented() throws Exception {
		// a user who never parked is told so
		rule.login("13800000002");
		Robolectric.buildActivity(ParkingHistoryActivity.class).setup();
		ServerRule.waitFor(() -> "暂无停车记录".equals(ShadowToast.getTextOfLatestToast()));

		rule.login("13800000001");
		ActivityController<ParkingHistoryActivity> screen = Robolectric.buildActivity(ParkingHistoryActivity.class).setup();
		ParkingHistoryActivity activity = screen.get();
		final ListView list = ((PullDownView) activity.findViewById(R.id.pullDownListview)).getListView();
		// the header, two records now parking (latest in first), two done
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 6);
		View parked = row(list, 1);
		assertEquals("东方广场停车场", text(parked, R.id.tv_name));
		assertEquals("进行中", text(parked, R.id.tv_status));
		assertEquals("尚未离场", text(parked, R.id.tv_outRecord));
		assertEquals("请于18:00前离场", text(row(list, 2), R.id.tv_status));
		View done = row(list, 3);
		assertEquals("已完成", text(done, R.id.tv_status));
		assertEquals(View.GONE, row(list, 4).findViewById(R.id.btn_comment).getVisibility());

		// in for 2 h 30 min: 12 the first hour, 10 each hour begun after it, from the balance
		parked.findViewById(R.id.btn_action).performClick();
		DepartPayActivity pay = open(activity, DepartPayActivity.class);
		ServerRule.waitFor(() -> "￥32.0元".equals(((TextView) pay.findViewById(R.id.tv_totalprice)).getText().toString()));
		pay.findViewById(R.id.view_Accountpay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		payPassword("123456");
		// Taking 32 leaves 468, so the balance stood at 500 before the payment.
		ServerRule.waitFor(() -> Double.valueOf(468.0).equals(rule.find("users", "id", "1").get("balance")));
		// back on the records: paid, the car has a quarter of an hour to drive out
		screen.pause().resume();
		ServerRule.waitFor(() -> text(row(list, 1), R.id.tv_status).startsWith("请于"));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.btn_action).getVisibility());

		// Marking the car gone asks for confirmation, and record 2001 moves to history with an out
		// time only after the positive button.
		row(list, 1).findViewById(R.id.btn_haveGone).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerRule.waitFor(() -> "history".equals(rule.find("chargeCosts", "id", "2001").get("type")));
		ServerRule.waitFor(() -> "已完成".equals(text(row(list, 1), R.id.tv_status)));
		assertTrue(!((String) rule.find("chargeCosts", "id", "2001").get("outTime")).isEmpty());

		done.findViewById(R.id.btn_comment).performClick();
		CommentActivity comment = open(activity, CommentActivity.class);
		((RatingBar) comment.findViewById(R.id.rb_park_rating)).setRating(4);
		type(comment, R.id.et_comment, "车位好找，出入方便");
		comment.findViewById(R.id.btn_confirm_comment).performClick();
		ServerRule.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		// The rating set on the bar, 4, is what the stored comment on record 2003 holds.
		assertEquals(4, rule.find("comments", "objectId", "2003").get("garde"));
	}

	/**
	 * Passing no view to reuse makes the adapter build a fresh row, so each call reflects the
	 * adapter's data at that moment.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
