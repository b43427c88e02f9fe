/*
 * Applies coupons on the fee payment screen of a one-hour parking at park 102. It opens the coupon
 * list from the pay screen, hands the chosen coupon back as a result, and pays from the balance
 * with the password helper. A coupon whose minimum order is not met is refused by the server with
 * the balance unchanged. A usable one lowers the charge, the balance and the coupon's status.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.follow;
import static com.calsaro.parking.activity.PayScreens.payPassword;
import static com.calsaro.parking.activity.PayScreens.rows;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calsaro.parking.objects.CouponItem;
import com.calsaro.parking.objects.ParkingLot;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** One hour at 翠湖小区 costs 6: a coupon for orders of 10 or more is refused, a 2 yuan one is taken off. */
	@Test
	public void pickACouponAndSeeItTakenOffThePrice() throws Exception {
		// The balance of 500 and the coupons checked below belong to this user.
		rule.login("13800000001");
		// The lot carries only its id, 102, which picks the park's price and coupons.
		ParkingLot lot = new ParkingLot();
		lot.id = "102";
		// orderType 0 with a one-hour slot priced 6.0.
		PayFeeActivity pay = start(PayFeeActivity.class, new Intent().putExtra("orderType", 0).putExtra("lot", lot)
				.putExtra("plate", "京B67890").putExtra("orderStart", "2027-01-05 09:00:00")
				.putExtra("orderEnd", "2027-01-05 10:00:00").putExtra("price", 6.0));
		// The coupon count is loaded after the screen opens, so the test waits for it.
		ServerRule.waitFor(() -> "0张可用".equals(text(pay, R.id.tv_coupon_number)));
		// Pays from the account balance, which is checked afterwards.
		pay.findViewById(R.id.view_Accountpay).performClick();

		// Row 1 is coupon 601.
		ListView list = pickCoupon(pay, 1);
		// the unused, unexpired coupons of the user for every park or this one, not 阳光花园's
		assertEquals("601", ((CouponItem) list.getItemAtPosition(1)).id);
		assertEquals("603", ((CouponItem) list.getItemAtPosition(2)).id);
		// Coupon 601 takes off 5, so 6 − 5 leaves 1.0 to pay.
		assertEquals("￥1.0", text(pay, R.id.tv_total_price));
		assertEquals("使用优惠券5.0元", text(pay, R.id.tv_coupon));
		pay.findViewById(R.id.btn_pay).performClick();
		payPassword("123456");
		// The server refuses 601 because the order is below 10.
		ServerRule.waitFor(() -> "订单金额未满10元，不能使用此优惠券".equals(ShadowToast.getTextOfLatestToast()));
		// The refused payment leaves the balance at 500.
		assertEquals(500.0, rule.find("users", "id", "1").get("balance"));

		// Row 2 is coupon 603, which takes off 2: 6 − 2 = 4.
		pickCoupon(pay, 2);
		assertEquals("￥4.0", text(pay, R.id.tv_total_price));
		pay.findViewById(R.id.btn_pay).performClick();
		payPassword("123456");
		// The payment goes through and opens the order details at 4.0.
		assertEquals("￥4.0", text(follow(OrderDetailsActivity.class), R.id.tv_orderprice));
		// 500 − 4 = 496.
		assertEquals(496.0, rule.find("users", "id", "1").get("balance"));
		// Only the coupon used, 603, is marked "Y". 601 stays "N".
		assertEquals("Y", rule.find("coupons", "id", "603").get("status"));
		assertEquals("N", rule.find("coupons", "id", "601").get("status"));
	}

	/** Opens the coupon list from the pay screen, picks a row and hands the result back. */
	private static ListView pickCoupon(PayFeeActivity pay, int row) {
		// Opens the coupon list, which follow then takes.
		pay.findViewById(R.id.view_coupon).performClick();
		CouponsActivity coupons = follow(CouponsActivity.class);
		// Waits until the list shows the rows for the 2 usable coupons.
		ListView list = rows(coupons, R.id.pullDownListview, 2);
		list.performItemClick(null, row, 0);
		// The coupon screen's result goes back by hand with request code 10.
		pay.onActivityResult(10, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		return list;
	}
}
