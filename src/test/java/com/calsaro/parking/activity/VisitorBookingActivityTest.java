/*
 * Drives the visitor booking screen from start to payment under Robolectric against the test
 * server. The test logs in, adds a plate, opens the screen for park 103, picks durations in the
 * wheel dialog and waits for the server price. It then pays from the account with a password and
 * checks the stored order and the balance. Two helpers pick a duration and read the priced field.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.follow;
import static com.calsaro.parking.activity.PayScreens.payPassword;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import com.calsaro.parking.wheel.widget.views.WheelView;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitorBookingActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** A visitor's place at 东方广场 (12 the first hour, 10 each after), priced for 1 and then 3 hours, paid. */
	@Test
	public void bookAVisitorsPlaceForAWindowAndPay() throws Exception {
		rule.login("13800000001");
		// Seeds the plate that the booking is made for.
		MyInfoPersist.plateNumerList.add(new PlateNumberInfo("京A12345", "11", "Y"));
		VisitorBookingActivity visit = start(VisitorBookingActivity.class, new Intent().putExtra("parkId", "103")
				.putExtra("parkName", "东方广场停车场").putExtra("parkAddress", "北京市东城区长安街1号").putExtra("unitPrice", 10.0));
		assertEquals("东方广场停车场", text(visit, R.id.tv_parkingname));
		visit.findViewById(R.id.btn_pay).performClick();
		// Paying before any duration is picked is refused with a toast.
		assertEquals("请设置停车时长", ShadowToast.getTextOfLatestToast());
		// Index 0 is one hour, the first hour only, so the price is 12.
		duration(visit, 0);
		ServerRule.waitFor(() -> price(visit) == 12.0);
		// Index 2 is three hours: 12 + 10 + 10 = 32, which matches the label and the wait below.
		duration(visit, 2);
		assertEquals("3小时", text(visit, R.id.tv_DurationLong));
		ServerRule.waitFor(() -> price(visit) == 32.0);
		visit.findViewById(R.id.btn_pay).performClick();

		PayFeeActivity pay = follow(PayFeeActivity.class);
		assertEquals("￥32.0", text(pay, R.id.tv_total_price));
		pay.findViewById(R.id.view_Accountpay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		payPassword("123456");
		assertEquals("已支付", text(follow(OrderDetailsActivity.class), R.id.tv_orderstatus));
		// The last order stored for client 1 is the one just paid. Its park, category D and fee
		// 32.0 are checked together in one string.
		List<Map<String, Object>> orders = rule.server.store.where("orders", "clientId", "1");
		Map<String, Object> order = orders.get(orders.size() - 1);
		assertEquals("103|D|32.0", order.get("parkId") + "|" + order.get("orderCategory") + "|" + order.get("actualFee"));
		// This is the balance expected once the 32 payment has been taken from the account.
		assertEquals(468.0, rule.find("users", "id", "1").get("balance"));
	}

	/**
	 * Opens the duration picker, sets the wheel to a row index and confirms. Callers then wait for
	 * the price before reading it.
	 */
	private static void duration(VisitorBookingActivity visit, int index) {
		visit.findViewById(R.id.view_timeOut).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wv_long)).setCurrentItem(index);
		dialog.findViewById(R.id.View_OK).performClick();
	}

	/** The price that checkOrder got for the window (the screen shows it only on the next one). */
	private static double price(VisitorBookingActivity visit) {
		try {
			Field f = VisitorBookingActivity.class.getDeclaredField("price");
			f.setAccessible(true);
			return f.getDouble(visit);
		} catch (ReflectiveOperationException e) {
			// A renamed or retyped field fails the test as an assertion rather than as an error.
			throw new AssertionError(e);
		}
	}
}
