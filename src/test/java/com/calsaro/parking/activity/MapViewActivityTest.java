package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calsaro.parking.objects.ParkingLot;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The parks around the phone: markers, a park's card and details; book, call, navigate. */
	@Test
	public void parksNearTheLocationAreShownBookedAndNavigatedTo() throws Exception {
		rule.login("13800000001");
		locateAt(39.9110, 116.4130, "北京市");
		// a phone's storage is mounted: the map starts the navigation engine
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class).setup().get();
		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		// nearest first: 王府井 (210 m), 东方广场 (280 m), 北京饭店 (477 m)
		map.clickMarker(markerAt(settled(activity, map, 3), 39.9090, 116.4150));
		frame();
		ViewPager brief = (ViewPager) activity.findViewById(R.id.briefviewPager);
		assertEquals(View.VISIBLE, brief.getVisibility());
		assertEquals(1, brief.getCurrentItem());
		View card = ((MapViewActivity.BriefViewPagerAdapter) brief.getAdapter()).views.get(1);
		assertEquals("东方广场停车场", text(card, R.id.tv_name));

		card.findViewById(R.id.view_Top).performClick();
		frame();
		ViewPager details = (ViewPager) activity.findViewById(R.id.detailsviewPager);
		List<View> pages = ((MapViewActivity.DetailsViewPagerAdapter) details.getAdapter()).views;
		View page = pages.get(1);
		assertEquals("¥10.0", text(page, R.id.tv_price1));
		assertEquals("¥100.0", text(page, R.id.tv_price4));
		assertEquals("00:00", text(page, R.id.tv_price5));
		page.findViewById(R.id.view_pay).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("103", ((ParkingLot) pay.getParcelableExtra("parkinglot")).id);
		page.findViewById(R.id.view_contact).performClick();
		assertEquals("tel:010-85000003", shadowOf(activity).getNextStartedActivity().getDataString());
		page.findViewById(R.id.view_Navi).performClick();
		ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(NavigationActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// 王府井 charges by period, and sells monthly packages
		assertEquals(2, ((ListView) pages.get(0).findViewById(R.id.chargeType_listview)).getCount());
		pages.get(0).findViewById(R.id.view_MonthlyRent).performClick();
		Intent monthly = shadowOf(activity).getNextStartedActivity();
		assertEquals(PakageSelectActivity.class.getName(), monthly.getComponent().getClassName());
		assertEquals("104", ((ParkingLot) monthly.getParcelableExtra("parkinglot")).id);
		// 北京饭店 takes no bookings
		pages.get(2).findViewById(R.id.view_pay).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The second half of the search job: the place picked moves the map to its parks. */
	@Test
	public void aPickedPlaceMovesTheMapToItsParks() {
		locateAt(31.2317, 121.4752, "上海市");
		MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class).setup().get();
		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		settled(activity, map, 0);
		activity.findViewById(R.id.et_search).performClick();
		ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("上海市", search.intent.getStringExtra("City"));
		SearchActivity searching = Robolectric.buildActivity(SearchActivity.class, search.intent).setup().get();
		((EditText) searching.findViewById(R.id.et_search)).setText("王府井");
		ListView list = (ListView) searching.findViewById(R.id.searchresult_listview);
		ServerRule.waitFor(() -> list.getCount() == 1);
		shadowOf(list).performItemClick(0);

		shadowOf(activity).receiveResult(search.intent, shadowOf(searching).getResultCode(),
				shadowOf(searching).getResultIntent());
		assertEquals(3, settled(activity, map, 3).size());
		assertEquals("王府井", text(activity.getWindow().getDecorView(), R.id.et_search));
		assertEquals(39.9110, map.getMapStatus().target.latitude, 1e-9);
	}

	/** Lets a frame pass: the pagers lay out their pages. */
	private static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The location stand-in's setting: where the phone is. */
	private static void locateAt(double latitude, double longitude, String city) {
		System.setProperty("parking.location", latitude + "," + longitude + "," + city + ",,,1号");
	}

	/** The markers once they have stayed the same for 300 ms (the map asks twice as it starts). */
	private static List<Marker> settled(Activity activity, BaiduMap map, int count) {
		final List<Marker> seen = new ArrayList<>();
		final long[] since = { 0 };
		View loading = activity.findViewById(R.id.pb_locationloading);
		ServerRule.waitFor(() -> {
			List<Marker> now = map.getMarkers();
			if (since[0] == 0 || !now.equals(seen) || loading.getVisibility() == View.VISIBLE) {
				seen.clear();
				seen.addAll(now);
				since[0] = System.currentTimeMillis();
			}
			return now.size() == count && System.currentTimeMillis() - since[0] > 300;
		});
		return seen;
	}

	private static Marker markerAt(List<Marker> markers, double latitude, double longitude) {
		for (Marker m : markers) {
			if (m.getPosition().latitude == latitude && m.getPosition().longitude == longitude) {
				return m;
			}
		}
		throw new AssertionError("no marker at " + latitude + "," + longitude);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
