package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** The route from here to a park, planned and shown as the map's navigate button does it. */
	@Test
	public void theRouteToAParkIsShownFromStartToEnd() {
		final Activity map = Robolectric.buildActivity(Activity.class).setup().get();
		BaiduNaviManager.RoutePlanListener listener = new BaiduNaviManager.RoutePlanListener() {
			// as MapViewActivity.ParkingRoutePlanListener
			@Override
			public void onJumpToNavigator() {
				map.startActivity(new Intent(map, NavigationActivity.class));
			}

			@Override
			public void onRoutePlanFailed() {
				CommonUtils.showToast(map, "路线规划失败，请稍后重试");
			}
		};
		BNRoutePlanNode here = new BNRoutePlanNode(116.4130, 39.9110, "", null, BNRoutePlanNode.CoordinateType.GCJ02);

		// navigating to the park one stands in plans no route
		BaiduNaviManager.getInstance().launchNavigator(map, Arrays.asList(here,
				new BNRoutePlanNode(116.4131, 39.9111, "王府井", null, BNRoutePlanNode.CoordinateType.GCJ02)),
				1, true, listener);
		ServerRule.waitFor(() -> "路线规划失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(map).getNextStartedActivity());

		BaiduNaviManager.getInstance().launchNavigator(map, Arrays.asList(here,
				new BNRoutePlanNode(116.4150, 39.9090, "东方广场停车场", null, BNRoutePlanNode.CoordinateType.GCJ02)),
				1, true, listener);
		ServerRule.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
		NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
		assertEquals("起点：我的位置（39.91100, 116.41300）", text(navigation, R.id.tv_start));
		assertEquals("终点：东方广场停车场（39.90900, 116.41500）", text(navigation, R.id.tv_end));
		assertEquals("全程约0.3公里", text(navigation, R.id.tv_distance));
		navigation.findViewById(R.id.view_return).performClick();
		assertTrue(navigation.isFinishing());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
