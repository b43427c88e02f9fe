/*
 * Scans a code and pays at a park, with the QR code handed in as an intent extra and the follow-on
 * screens reached through the shared open, rows, text and type helpers. An unknown code must leave
 * the scan screen open with a toast. A fixed-price park opens a payment with the amount locked. A
 * typed-amount park is paid in full by a coupon picked from the coupon list and handed back by
 * hand. The outcome is checked on the receipt screen and in the store's coupons and orders.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.MapViewActivityTest.open;
import static com.calsaro.parking.activity.PayScreens.rows;
import static com.calsaro.parking.activity.PayScreens.text;
import static com.calsaro.parking.activity.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsaro.parking.network.ConnNet;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** Scan to pay: the park's code seen by the camera opens the payment of that park, and it is paid. */
	@Test
	public void aParksCodeIsScannedAndPaid() throws Exception {
		// Payment and coupons need a logged-in user, so this comes before any scan.
		rule.login("13800000001");
		// A code that matches no park.
		CaptureActivity unknown = scan("NOT-A-PARK");
		// The code is resolved by the server, so the test waits for the toast instead of reading
		// it at once.
		ServerRule.waitFor(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()));
		// The unknown code leaves the scan screen open so another code can be tried.
		assertFalse(unknown.isFinishing());

		// 东方广场's code asks a fixed 20 yuan
		CaptureActivity fixed = scan("PARK-103");
		// open takes the pay screen the scan started, and the scan screen must have finished by
		// then.
		PayQRActivity qr = open(fixed, PayQRActivity.class);
		assertTrue(fixed.isFinishing());
		Intent pay = qr.getIntent();
		// For a park's code the park and the receiver are the same id, 103.
		assertEquals("103", pay.getStringExtra("parkId"));
		assertEquals("103", pay.getStringExtra("receiveId"));
		// The picture URL is built from the current host and the park id.
		assertEquals(ConnNet.getHost() + "/img/park/103.png", pay.getStringExtra("picUrl"));
		assertEquals("东方广场停车场", text(qr, R.id.tv_parkingname));
		// The fixed park's price of 20 is shown formatted with one decimal.
		assertEquals("￥20.0元", text(qr, R.id.tv_totalprice));
		// With a fixed price the amount field is disabled, so the payer cannot change it.
		assertFalse(qr.findViewById(R.id.et_priceNeedPay).isEnabled());

		// 阳光花园's code takes the amount typed: 3 yuan, which its 3 yuan coupon pays at once
		PayQRActivity typed = open(scan("PARK-101"), PayQRActivity.class);
		assertEquals("阳光花园停车场", text(typed, R.id.tv_parkingname));
		// This park takes a typed amount, so the field is editable and 3 goes in.
		type(typed, R.id.et_priceNeedPay, "3");
		typed.findViewById(R.id.view_coupon).performClick();
		CouponsActivity coupons = open(typed, CouponsActivity.class);
		// rows waits until the coupon list holds 3 rows. Position 2 is the 3 yuan coupon of this
		// park.
		rows(coupons, R.id.pullDownListview, 3).performItemClick(null, 2, 0); // 阳光花园停车场3元券
		// The coupon screen's result is handed back by hand with request code 7, the code the pay
		// screen is fed here.
		typed.onActivityResult(7, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// The 3 yuan coupon covers the 3 yuan typed, so 3 − 3 leaves 0.0 to pay.
		assertEquals("￥0.0元", text(typed, R.id.tv_totalprice));
		typed.findViewById(R.id.btn_pay).performClick();
		PaySuccessActivity receipt = open(typed, PaySuccessActivity.class);
		assertEquals("阳光花园停车场", text(receipt, R.id.tv_Name));
		// Coupon 602 is marked used on the server once the payment goes through.
		assertEquals("Y", rule.find("coupons", "id", "602").get("status"));
		// The newest order for receiver 101 is the last one in the store's list.
		List<Map<String, Object>> orders = rule.server.store.where("orders", "receiverId", "101");
		assertEquals("Y", orders.get(orders.size() - 1).get("ispay"));
		// The order keeps the typed fee of 3.0 and not the 0.0 left after the coupon.
		assertEquals(3.0, orders.get(orders.size() - 1).get("fee"));
	}

	/** The scan screen with the camera seeing the code (the camera stand-in's "qrcode" extra). */
	private static CaptureActivity scan(String code) {
		// The code reaches the scanner through the "qrcode" extra of its launching intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("qrcode", code);
		return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
	}
}
