/*
 * Pays for leaving a park on the departure screen, started with the entry time and park as extras.
 * The fee is computed from an entry 150 minutes ago. It is checked while points are typed, then
 * paid from the balance with points, and separately through Alipay. The ServerRule supplies the
 * server, and the PaidSdks rule sets up the payment SDKs the Alipay path goes through.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.follow;
import static com.calsaro.parking.activity.PayScreens.payPassword;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static com.calsaro.parking.activity.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calsaro.parking.objects.OrderItem;
import com.evnolix.activity.R;
import com.evnolix.test.PaidSdks;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DepartPayActivityTest {

	/**
	 * The test server and login.
	 */
	@Rule
	public ServerRule rule = new ServerRule();
	/**
	 * Readies the payment SDKs for the Alipay test.
	 */
	@Rule
	public PaidSdks sdks = new PaidSdks();

	/** A car in 翠湖小区 for 2 h 30 min (6 the first hour, 5 each hour begun after it), as TempStop opens it. */
	@Test
	public void payTheStayOnLeavingFromTheBalanceWithPoints() throws Exception {
		rule.login("13800000001");
		// The screen checks typed points against this local figure of 120.
		MyInfoPersist.bonouspoints = 120;
		// 150 minutes in a park priced 6 for the first hour and 5 for each hour begun after it.
		// The 1.5 h after the first hour begins 2 hours, so 6 + 2 × 5 = 16.
		String inTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 150 * 60000));
		DepartPayActivity pay = start(DepartPayActivity.class, new Intent().putExtra("parkName", "翠湖小区停车场")
				.putExtra("parkAddress", "北京市海淀区翠湖路8号").putExtra("parkId", "102").putExtra("picUrl", "*")
				.putExtra("inTime", inTime).putExtra("plateNumber", "京B67890").putExtra("chargeCostId", "c7"));
		// The price comes from the server, so the test waits for 16.0.
		ServerRule.waitFor(() -> "￥16.0元".equals(text(pay, R.id.tv_totalprice)));
		assertEquals("确认离场,立即支付", text(pay, R.id.btn_pay));
		assertTrue(text(pay, R.id.tv2_parkingDuration).startsWith("停车时长:2小时"));

		// 500 exceeds the 120 available and gives the too-many-points toast.
		type(pay, R.id.et_points, "500");
		assertEquals("您的积分数大于当前可用积分", ShadowToast.getTextOfLatestToast());
		type(pay, R.id.et_points, "100");
		// 100 points take 1 off, 16 − 1 = 15.
		assertEquals("￥15.0元", text(pay, R.id.tv_totalprice));
		// points refused, also more than an int holds, leave the total without them
		type(pay, R.id.et_points, "99999999999");
		// A number too big for an int is refused the same way as too many points.
		assertEquals("您的积分数大于当前可用积分", ShadowToast.getTextOfLatestToast());
		// After a refusal the total goes back to 16 with no points taken off.
		assertEquals("￥16.0元", text(pay, R.id.tv_totalprice));
		// 100 points again, so the payment uses them.
		type(pay, R.id.et_points, "100");

		// Pays from the balance, and then confirms with the password.
		pay.findViewById(R.id.view_Accountpay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		payPassword("123456");
		OrderDetailsActivity details = follow(OrderDetailsActivity.class);
		assertEquals("已支付", text(details, R.id.tv_orderstatus));
		// The order details show the 15 paid.
		assertEquals("￥15.0", text(details, R.id.tv_orderprice));
		// 500 − 15 = 485.
		assertEquals(485.0, rule.find("users", "id", "1").get("balance"));
		// 20 points remain on the server, 100 fewer than the 120.
		assertEquals(20, rule.find("users", "id", "1").get("bonouspoints"));
	}

	/** Paid by Alipay: the success screen, and the server told of that very order. */
	@Test
	public void payTheStayByAlipay() throws Exception {
		rule.login("13800000001");
		// Set before paying, so the Alipay step ends on the success screen that follow expects.
		sdks.alipayPays();
		// Only the extras the Alipay path needs, with no picture or address.
		DepartPayActivity pay = start(DepartPayActivity.class, new Intent().putExtra("parkName", "翠湖小区停车场")
				.putExtra("parkId", "102").putExtra("plateNumber", "京B67890").putExtra("chargeCostId", "c7")
				.putExtra("inTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 150 * 60000))));
		ServerRule.waitFor(() -> "￥16.0元".equals(text(pay, R.id.tv_totalprice)));
		// Chooses Alipay, so no password is asked.
		pay.findViewById(R.id.view_Alipay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		// The success screen carries the paid order as "orderInfo".
		OrderItem paid = follow(PaySuccessActivity.class).getIntent().getParcelableExtra("orderInfo");
		// The order's number leads to the stored order, whose id matches the parcel's, and the
		// park is 102.
		assertEquals(rule.find("orders", "orderNumber", paid.orderNumber).get("id") + "|102", paid.id + "|" + paid.parkId);
	}
}
