/*
 * Checks the monthly off-peak parking list for a set location. The test covers nearby places,
 * paging, the header row, opening a place for booking, and a search that re-centres the list. The
 * location property is set before login and start so the screen measures distances from that fix.
 * Extra products are cloned from one stored row so the list needs a second page. The PayScreens
 * helpers start the screen, wait for a row count and take the next started intent.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.next;
import static com.calsaro.parking.activity.PayScreens.rows;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.objects.NotPeakPark;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonthlyParkActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** Off-peak places within 10 km of the fix, nearest first, 20 a page; then those near a searched place. */
	@Test
	public void nearbyPlacesPagedSearchedAndOpened() throws Exception {
		// the fix that the places' distances are measured from
		System.setProperty("parking.location", "39.9150,116.4040,北京市,东城区,长安街,1号");
		rule.login("13800000003");
		// Each copy keeps every field of product 623 but gets the id "9" plus its index (90 up to
		// 919). With the seeded places that gives 24 nearby, more than the first page of 20.
		for (int i = 0; i < 20; i++) { // 24 places near the fix
			Map<String, Object> p = new LinkedHashMap<>(rule.find("products", "id", "623"));
			p.put("id", "9" + i);
			rule.server.store.table("products").add(p);
		}
		MonthlyParkActivity park = start(MonthlyParkActivity.class, new Intent());
		// Waits for the first 20 rows; adapter position 0 is a header, so data rows start at
		// position 1.
		ListView list = rows(park, R.id.lv_monthly_park, 20);
		assertEquals("当前位置 : 北京市东城区长安街1号", text(park, R.id.tv_current_position));
		View first = list.getAdapter().getView(1, null, list);
		// The distances are computed from the fix set above, so changing that property changes
		// these metres.
		assertEquals("王府井工作日错峰|697 m|剩余车位 4", row(first));
		assertEquals("北京饭店非工作日错峰|888 m|剩余车位 2", row(list.getAdapter().getView(2, null, list)));
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The last adapter row is the load-more footer; clicking it fetches the remaining 4, for
		// 24 in all.
		adapter.getView(adapter.getCount() - 1, null, list).performClick(); // 加载更多
		rows(park, R.id.lv_monthly_park, 24);

		list.performItemClick(null, 0, 0); // the header: nothing opens
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Position 1 is the nearest place; its NotPeakPark, id 622, travels to the booking screen
		// along with the type extra.
		list.performItemClick(null, 1, 1);
		Intent booking = next();
		assertEquals(WholeBookingActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("fromMonthlyPark", booking.getStringExtra("type"));
		assertEquals("622", booking.<NotPeakPark>getParcelableExtra("notPeakPark").getId());

		park.findViewById(R.id.et_address).performClick();
		assertEquals("北京市", next().getStringExtra("City"));
		// Delivers the search screen's result directly, with request code 2 and the picked place's
		// name and coordinates.
		park.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("resultName", "翠湖小区")
				.putExtra("resultLantitude", 39.99).putExtra("resultLongtitude", 116.31));
		// Around the picked point only one place is listed, at 0 m from it, and the position label
		// switches to the picked name.
		assertEquals("翠湖夜间错峰|0 m|剩余车位 6", row(rows(park, R.id.lv_monthly_park, 1).getAdapter().getView(1, null, list)));
		assertEquals("当前位置 : 翠湖小区", text(park, R.id.tv_current_position));
	}

	/**
	 * Joins name, distance and free spaces with "|" so that one assertion checks a whole row.
	 */
	private static String row(View v) {
		return ((TextView) v.findViewById(R.id.tv_monthly_product_name)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tv_distance)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tv_monthly_surpluspark)).getText();
	}
}
