/*
 * Pays bookings on the fee screen, started straight from a hand-built intent in the way the
 * booking screens would start it. The first test lowers the price with points and with a coupon
 * picked on the coupons screen, fails one pay password and then pays from the balance. The second
 * asks for a new pay password by SMS and pays with the one the server stored. Both read the order
 * details screen and the user's balance in the server's store.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.follow;
import static com.calsaro.parking.activity.PayScreens.payPassword;
import static com.calsaro.parking.activity.PayScreens.rows;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static com.calsaro.parking.activity.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calsaro.parking.objects.ParkingLot;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayFeeActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** A booking as PayActivity hands it on: 2 hours at 阳光花园 (8 the first hour, 6 the next). */
	@Test
	public void payABookingFromTheBalanceLessACoupon() throws Exception {
		rule.login("13800000001");
		ParkingLot lot = new ParkingLot();
		lot.id = "101";
		// Two hours at 8 for the first hour and 6 for the next give the 14.0 price passed in.
		PayFeeActivity pay = start(PayFeeActivity.class, new Intent().putExtra("orderType", 0).putExtra("lot", lot)
				.putExtra("plate", "京A12345").putExtra("orderStart", "2027-01-05 09:00:00")
				.putExtra("orderEnd", "2027-01-05 11:00:00").putExtra("price", 14.0));
		ServerRule.waitFor(() -> "2张可用".equals(text(pay, R.id.tv_coupon_number)));
		assertEquals("￥14.0", text(pay, R.id.tv_total_price));
		// more points than an int holds are more than the user has; 1000 points and the coupon
		// are worth more than the fee, which leaves nothing to pay
		MyInfoPersist.bonouspoints = 1000;
		type(pay, R.id.et_points, "99999999999");
		assertEquals("您的积分数大于当前可用积分", ShadowToast.getTextOfLatestToast());
		type(pay, R.id.et_points, "1000");

		pay.findViewById(R.id.view_coupon).performClick();
		CouponsActivity coupons = follow(CouponsActivity.class);
		ListView list = rows(coupons, R.id.pullDownListview, 3);
		// Position 1 is the first coupon row after the header, and it takes 5 off the 14.
		list.performItemClick(null, 1, 0); // 满10元减5元
		pay.onActivityResult(10, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("￥0.0", text(pay, R.id.tv_total_price));
		type(pay, R.id.et_points, "");
		// Clearing the points leaves only the coupon, so the total is 14 - 5 = 9.
		assertEquals("￥9.0", text(pay, R.id.tv_total_price));

		pay.findViewById(R.id.view_Accountpay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		// The wrong password goes in first, and the right one is typed later into the same dialog,
		// which payPassword finds as the last shown dialog with a password box.
		payPassword("111111");
		ServerRule.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(500.0, rule.find("users", "id", "1").get("balance"));
		assertFalse(pay.isFinishing());

		payPassword("123456");
		OrderDetailsActivity details = follow(OrderDetailsActivity.class);
		assertEquals("已支付", text(details, R.id.tv_orderstatus));
		assertEquals("￥9.0", text(details, R.id.tv_orderprice));
		assertEquals("阳光花园停车场", text(details, R.id.tv_parkingname));
		// 500 - 9 = 491, and the coupon picked, 601, now has status Y.
		assertEquals(491.0, rule.find("users", "id", "1").get("balance"));
		assertEquals("Y", rule.find("coupons", "id", "601").get("status"));
		List<Map<String, Object>> trades = rule.server.store.where("trades", "clientId", "1");
		// The user's newest trade is this payment, stored as a negative string with two decimals.
		assertEquals("-9.00", trades.get(trades.size() - 1).get("price"));
	}

	/** A visitor's booking (as VisitorBookingActivity hands it on), paid with a new password sent by SMS. */
	@Test
	public void aForgottenPayPasswordIsSentAnew() throws Exception {
		rule.login("13800000001");
		// This intent carries orderType 3 and a parkId string, where the first test passed a lot
		// object.
		PayFeeActivity pay = start(PayFeeActivity.class, new Intent().putExtra("orderType", 3).putExtra("parkId", "103")
				.putExtra("plate", "京A12345").putExtra("orderStart", "2027-01-05 09:00:00")
				.putExtra("orderEnd", "2027-01-05 10:00:00").putExtra("price", 12.0));
		pay.findViewById(R.id.view_Accountpay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_forgetpasswd).performClick();
		ServerRule.waitFor(() -> "新的支付密码将发送到您的手机,请注意查看短信".equals(ShadowToast.getTextOfLatestToast()));
		// The new password is read back from the server's user row, so the test never needs the
		// SMS itself.
		String sent = (String) rule.find("users", "id", "1").get("payPass");
		assertNotEquals("123456", sent);

		payPassword(sent);
		assertEquals("￥12.0", text(follow(OrderDetailsActivity.class), R.id.tv_orderprice));
		// 500 - 12 = 488.
		assertEquals(488.0, rule.find("users", "id", "1").get("balance"));
	}
}
