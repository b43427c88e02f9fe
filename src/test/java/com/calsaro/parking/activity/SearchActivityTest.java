/*
 * Starts the place search as the map does, with a City extra, then types keywords and checks the
 * filtered result list and what a tapped result hands back. A keyword that fits nothing leaves an
 * empty list and the screen open; a tap ends the screen with RESULT_OK and the place's name,
 * address and coordinates as extras.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calsaro.parking.objects.SearchResultItem;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** As the map starts it: the city of the location, request 2; the pick goes back to the map. */
	@Test
	public void aTypedPlaceIsPickedAndHandedBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("City", "北京市");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.searchresult_listview);
		// Before any keyword is typed the list is expected to fill on its own; only its first row
		// is checked.
		ServerRule.waitFor(() -> list.getCount() > 0);
		assertEquals("上海火车站", row(list, 0).name);

		// a keyword that fits no place empties the list, and nothing is picked
		((EditText) activity.findViewById(R.id.et_search)).setText("机场");
		ServerRule.waitFor(() -> list.getCount() == 0);
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.et_search)).setText("广场");
		ServerRule.waitFor(() -> list.getCount() == 2);
		assertEquals("东方广场", row(list, 0).name);
		assertEquals("人民广场", row(list, 1).name);
		// Tapping the first of the two filtered rows picks that place for the result.
		shadowOf(list).performItemClick(0);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("东方广场", result.getStringExtra("resultName"));
		assertEquals("北京市 东城区", result.getStringExtra("resultAddress"));
		// An extra that is missing reads as the default 0 and fails; the 1e-9 tolerance treats the
		// coordinates as exact.
		assertEquals(39.9088, result.getDoubleExtra("resultLantitude", 0), 1e-9);
		assertEquals(116.4160, result.getDoubleExtra("resultLongtitude", 0), 1e-9);
	}

	private static SearchResultItem row(ListView list, int position) {
		return (SearchResultItem) list.getItemAtPosition(position);
	}
}
