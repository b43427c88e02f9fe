/*
 * Exercises the plate list in two modes: a picker that returns the chosen plate to its caller, and
 * a manager whose delete buttons remove plates on the server. The shared MyInfoPersist plate list
 * is filled from the store first, because both screens read from it. Deletes are checked against
 * the local list, the server store and the rows shown, including a delete the server refuses.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.objects.PlateNumberInfo;
import com.evnolix.activity.R;
import com.evnolix.server.Store;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarNumSelectActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void pickAPlateForTheCallerThenDeleteOne() throws Exception {
		// Client 1 owns the plates with ids 11 and 12 used below.
		rule.login("13800000001");
		// the login reply's userPlateList, as LoginActivity keeps it
		for (Map<String, Object> p : rule.server.store.where("plates", "clientId", "1")) {
			MyInfoPersist.plateNumerList.add(new PlateNumberInfo(Store.text(p.get("platenumber")),
					Store.text(p.get("id")), Store.text(p.get("status"))));
		}
		// A "sourceId" of 1 opens the list as a picker, so a tap returns a result rather than
		// managing plates.
		Intent pick = new Intent().setClassName("com.evnolix.activity", CarNumSelectActivity.class.getName())
				.putExtra("sourceId", 1);
		CarNumSelectActivity picker = Robolectric.buildActivity(CarNumSelectActivity.class, pick).setup().get();
		ListView list = picker.findViewById(R.id.carNum_listview);
		// The rows only exist as list children after they are populated, and plateOf reads those
		// children.
		shadowOf(list).populateItems();
		assertEquals("京A12345", plateOf(list, 0));
		assertEquals("京B67890", plateOf(list, 1));
		// Tapping row 1 finishes with RESULT_OK and puts that row's plate under "result".
		shadowOf(list).performItemClick(1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("京B67890", shadowOf(picker).getResultIntent().getStringExtra("result"));

		// Without "sourceId" the same screen lists plates with delete buttons.
		CarNumSelectActivity manager = Robolectric.buildActivity(CarNumSelectActivity.class).setup().get();
		list = manager.findViewById(R.id.carNum_listview);
		shadowOf(list).populateItems();
		// Row 0 is 京A12345, the plate with id 11.
		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		// The delete is sent to the server, so the test waits for the local list to shrink from 2
		// to 1.
		ServerRule.waitFor(() -> MyInfoPersist.plateNumerList.size() == 1);
		assertNull(rule.find("plates", "id", "11"));
		// Populating again shows the list after the delete, with one row left.
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		assertEquals("京B67890", plateOf(list, 0));

		// deleted meanwhile on another phone: the server refuses, the list stays
		rule.server.store.table("plates").remove(rule.find("plates", "id", "12"));
		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		// The server answers that the plate does not exist, and the app shows that message.
		ServerRule.waitFor(() -> "车牌不存在".equals(ShadowToast.getTextOfLatestToast()));
		// On a refused delete the row is kept.
		assertEquals(1, list.getCount());
	}

	/**
	 * Reads the plate label from a populated row.
	 */
	private static String plateOf(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.tv_platenumber)).getText().toString();
	}
}
