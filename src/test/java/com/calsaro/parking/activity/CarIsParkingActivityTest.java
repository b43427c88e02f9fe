/*
 * Checks the running-stay screen for bookings built in the test with start and end times relative
 * to now. For each booking it checks the labels and the map, and the counter that shows either the
 * time since the booked start, a not-yet-started message, or the overdue form. The counter is
 * polled, since it updates as time passes. The screen's buttons are followed through the next
 * started activity: rebate while the booking runs, and the scan screen for paying after it ends.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.calsaro.parking.objects.OrderItem;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarIsParkingActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** A booked stay: where the car is, how long it has been there; past its end, pay to leave. */
	@Test
	public void theCarsPlaceAndRunningTime() {
		// From 60 minutes ago to 60 minutes ahead, so the booked length shows as 2 hours.
		CarIsParkingActivity parking = start(order("3001", -60, 60));
		assertEquals("阳光花园停车场", text(parking, R.id.tv_name));
		assertEquals("京B67890", text(parking, R.id.tv_carNum));
		assertEquals("预计停车时长：2小时", text(parking, R.id.tv_orderduration));
		assertEquals("临停", text(parking, R.id.tv_parktype));
		// The map centers on the order's park latitude of 39.92 and holds one marker for the park.
		BaiduMap map = ((MapView) parking.findViewById(R.id.bmapView)).getMap();
		assertEquals(39.92, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(1, map.getMarkers().size());
		// Counting runs from the booked start, 60 minutes ago. The "01:00:0" prefix lets the
		// counter drift up to nine seconds before the check fails.
		ServerRule.waitFor(() -> text(parking, R.id.tv_timeCounting).startsWith("计费时长\n01:00:0"));
		// While the booking is still running the car action button stays hidden.
		assertEquals(View.GONE, parking.findViewById(R.id.btn_carAction).getVisibility());
		parking.findViewById(R.id.btn_rebate).performClick();
		// The rebate screen is started with the order id, 3001.
		Intent rebate = shadowOf(parking).getNextStartedActivity();
		assertEquals(RebateActivity.class.getName(), rebate.getComponent().getClassName());
		assertEquals("3001", rebate.getStringExtra("orderId"));

		// a booking not begun yet is not counted yet
		CarIsParkingActivity early = start(order("3003", 30, 90));
		// A start 30 minutes ahead gives the not-yet-counting text in place of a time.
		ServerRule.waitFor(() -> "还未开始计费".equals(text(early, R.id.tv_timeCounting)));

		// past the booked end: the car overstays, and leaving is paid by scanning the park's code
		CarIsParkingActivity late = start(order("3002", -120, -30));
		// Started 120 minutes ago and ended 30 minutes ago. The counter still runs from the start,
		// so it shows 02:00:0x with the overtime note.
		ServerRule.waitFor(() -> text(late, R.id.tv_timeCounting).startsWith("计费时长(您已超时，请尽快离场)\n02:00:0"));
		// Past the end the action button appears with the leave-and-pay label.
		assertEquals("离场支付", text(late, R.id.btn_carAction));
		// Paying to leave goes through the scan screen, checked as the next activity started.
		late.findViewById(R.id.btn_carAction).performClick();
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(late).getNextStartedActivity().getComponent().getClassName());
	}

	private static CarIsParkingActivity start(OrderItem order) {
		// The order goes in as the "orderInfo" parcel, and the "ParkingType" extra is always 0
		// here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarIsParkingActivity.class)
				.putExtra("orderInfo", order).putExtra("ParkingType", 0);
		return Robolectric.buildActivity(CarIsParkingActivity.class, intent).setup().get();
	}

	/** A booking at 阳光花园 from/to the given minutes from now, as the parking records give it. */
	private static OrderItem order(String id, int fromMinutes, int toMinutes) {
		// Times are written in the same text form the parking records use for validfrom and
		// validto.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		OrderItem order = new OrderItem();
		order.id = id;
		order.parkName = "阳光花园停车场";
		order.parkAddress = "北京市朝阳区阳光路1号";
		order.parkTelephone = "010-65000001";
		order.platenumber = "京B67890";
		// Multiplying by 60000L makes the offset a long before it is added to the clock. For
		// example, −120 gives −7,200,000 ms.
		order.validfrom = format.format(new Date(System.currentTimeMillis() + fromMinutes * 60000L));
		order.validto = format.format(new Date(System.currentTimeMillis() + toMinutes * 60000L));
		order.parkLatitude = 39.92;
		order.parkLongitude = 116.48;
		return order;
	}

	/**
	 * Reads a label's text as a String for the asserts.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
