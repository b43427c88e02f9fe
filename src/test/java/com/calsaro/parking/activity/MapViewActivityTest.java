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
import com.calsaro.parking.objects.ParkProductItem;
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

	/** The parks around the phone: markers, a park's card and details; call it, book it, its monthly packages. */
	@Test
	public void parksNearTheLocationAreShownAndBooked() throws Exception {
		rule.login("13800000001");
		MapViewActivity activity = mapAt(39.9110, 116.4130, "北京市");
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
		page.findViewById(R.id.view_contact).performClick();
		assertEquals("tel:010-85000003", shadowOf(activity).getNextStartedActivity().getDataString());
		page.findViewById(R.id.view_pay).performClick();
		View pay = open(activity, PayActivity.class).getWindow().getDecorView();
		assertEquals("东方广场停车场", text(pay, R.id.tv_parkingname));
		assertEquals("¥10", text(pay, R.id.tv_price));
		assertEquals("0.28KM", text(pay, R.id.tv_distance));
		// 东方广场 sells a monthly package
		assertEquals(View.VISIBLE, page.findViewById(R.id.view_MonthlyRent).getVisibility());
		page.findViewById(R.id.view_MonthlyRent).performClick();
		PakageSelectActivity monthly = open(activity, PakageSelectActivity.class);
		ListView products = (ListView) monthly.findViewById(R.id.products_listview);
		ServerRule.waitFor(() -> products.getCount() == 1);
		assertEquals("全天包月", ((ParkProductItem) products.getItemAtPosition(0)).productName);

		// 王府井 charges by period and sells no packages; 北京饭店 takes no bookings
		assertEquals(2, ((ListView) pages.get(0).findViewById(R.id.chargeType_listview)).getCount());
		assertEquals(View.GONE, pages.get(0).findViewById(R.id.view_MonthlyRent).getVisibility());
		pages.get(2).findViewById(R.id.view_pay).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The second half of the search job: the place picked moves the map to its parks. */
	@Test
	public void aPickedPlaceMovesTheMapToItsParks() {
		MapViewActivity activity = mapAt(31.2317, 121.4752, "上海市");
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
	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The map on a phone at that place (the location stand-in's setting) with its storage mounted. */
	static MapViewActivity mapAt(double latitude, double longitude, String city) {
		System.setProperty("parking.location", latitude + "," + longitude + "," + city + ",,,1号");
		// the map starts the navigation engine on the phone's storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(MapViewActivity.class).setup().get();
	}

	/** The screen of this class that the app starts (waiting for it while the app's threads work). */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		final Intent[] next = new Intent[1];
		ServerRule.waitFor(() -> {
			Intent i = shadowOf(from).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				next[0] = i;
			}
			return next[0] != null;
		});
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	/** The markers once they have stayed the same for 300 ms (the map asks twice as it starts). */
	static List<Marker> settled(Activity activity, BaiduMap map, int count) {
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

	static Marker markerAt(List<Marker> markers, double latitude, double longitude) {
		for (Marker m : markers) {
			if (m.getPosition().latitude == latitude && m.getPosition().longitude == longitude) {
				return m;
			}
		}
		throw new AssertionError("no marker at " + latitude + "," + longitude);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
