package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.MapViewActivityTest.mapAt;
import static com.calsaro.parking.activity.MapViewActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** From the map to a park: the route planned from the phone's place to it, shown from start to end. */
	@Test
	public void theRouteToAParkIsShownFromStartToEnd() {
		// standing at 东方广场 itself, no route is planned to it
		MapViewActivity there = mapAt(39.9090, 116.4150, "北京市");
		navigateTo(there);
		ServerRule.waitFor(() -> "路线规划失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(there).getNextStartedActivity());

		MapViewActivity map = mapAt(39.9110, 116.4130, "北京市");
		navigateTo(map);
		assertEquals("正在为您规划路线", ShadowToast.getTextOfLatestToast());
		// the route's nodes are in GCJ-02, as the map converts them
		NavigationActivity navigation = open(map, NavigationActivity.class);
		assertEquals("起点：我的位置（39.90467, 116.40662）", text(navigation, R.id.tv_start));
		assertEquals("终点：东方广场停车场（39.90269, 116.40861）", text(navigation, R.id.tv_end));
		assertEquals("全程约0.3公里", text(navigation, R.id.tv_distance));
		navigation.findViewById(R.id.view_return).performClick();
		assertTrue(navigation.isFinishing());
	}

	/** Taps 东方广场's marker, then 导航 on its card. */
	private static void navigateTo(MapViewActivity activity) {
		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		map.clickMarker(MapViewActivityTest.markerAt(MapViewActivityTest.settled(activity, map, 3), 39.9090, 116.4150));
		MapViewActivityTest.frame();
		ViewPager brief = (ViewPager) activity.findViewById(R.id.briefviewPager);
		((MapViewActivity.BriefViewPagerAdapter) brief.getAdapter()).views.get(brief.getCurrentItem())
				.findViewById(R.id.view_Navi).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
