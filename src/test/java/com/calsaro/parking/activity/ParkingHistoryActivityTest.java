package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParkingHistoryActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The records now parking and done; pay one, comment one, leave a park. */
	@Test
	public void recordsArePaidCommentedAndLeft() throws Exception {
		// a user who never parked is told so
		rule.login("13800000002");
		Robolectric.buildActivity(ParkingHistoryActivity.class).setup();
		ServerRule.waitFor(() -> "暂无停车记录".equals(ShadowToast.getTextOfLatestToast()));

		rule.login("13800000001");
		ParkingHistoryActivity activity = Robolectric.buildActivity(ParkingHistoryActivity.class).setup().get();
		final ListView list = ((PullDownView) activity.findViewById(R.id.pullDownListview)).getListView();
		// the header, two records now parking (latest first), two done
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 6);
		View booked = row(list, 1);
		assertEquals("阳光花园停车场", text(booked, R.id.tv_name));
		assertEquals("请于18:00前离场", text(booked, R.id.tv_status));
		View parked = row(list, 2);
		assertEquals("进行中", text(parked, R.id.tv_status));
		assertEquals("尚未离场", text(parked, R.id.tv_outRecord));
		View done = row(list, 3);
		assertEquals("已完成", text(done, R.id.tv_status));
		assertEquals(View.GONE, row(list, 4).findViewById(R.id.btn_comment).getVisibility());

		parked.findViewById(R.id.btn_action).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(DepartPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("2001", pay.getStringExtra("chargeCostId"));
		assertEquals("京A12345", pay.getStringExtra("plateNumber"));
		assertEquals("2026-12-01 08:30:00", pay.getStringExtra("inTime"));

		done.findViewById(R.id.btn_comment).performClick();
		Intent comment = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("2003", comment.getStringExtra("objectId"));
		assertEquals("102", comment.getStringExtra("parkId"));

		parked.findViewById(R.id.btn_haveGone).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerRule.waitFor(() -> "history".equals(rule.find("chargeCosts", "id", "2001").get("type")));
		ServerRule.waitFor(() -> "已完成".equals(text(row(list, 2), R.id.tv_status)));
		assertTrue(!((String) rule.find("chargeCosts", "id", "2001").get("outTime")).isEmpty());
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
