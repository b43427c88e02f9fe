package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsaro.parking.network.ConnNet;
import com.evnolix.test.ServerRule;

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

	/** Scan to pay: the park's code seen by the camera opens the payment of that park. */
	@Test
	public void aParksCodeOpensItsPayment() throws Exception {
		rule.login("13800000001");
		CaptureActivity unknown = scan("NOT-A-PARK");
		ServerRule.waitFor(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(unknown.isFinishing());

		CaptureActivity fixed = scan("PARK-103");
		ServerRule.waitFor(fixed::isFinishing);
		Intent pay = shadowOf(fixed).getNextStartedActivity();
		assertEquals(PayQRActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("103", pay.getStringExtra("parkId"));
		assertEquals("东方广场停车场", pay.getStringExtra("parkName"));
		assertEquals(3, pay.getIntExtra("qrType", 1));
		assertEquals(20.0, pay.getDoubleExtra("needPay", 0), 1e-9);
		assertEquals("103", pay.getStringExtra("receiveId"));
		assertEquals(ConnNet.getHost() + "/img/park103.png", pay.getStringExtra("picUrl"));

		CaptureActivity typed = scan("PARK-101");
		ServerRule.waitFor(typed::isFinishing);
		pay = shadowOf(typed).getNextStartedActivity();
		assertEquals("阳光花园停车场", pay.getStringExtra("parkName"));
		assertEquals(1, pay.getIntExtra("qrType", 3));
	}

	/** The scan screen with the camera seeing the code (the camera stand-in's "qrcode" extra). */
	private static CaptureActivity scan(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("qrcode", code);
		return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
	}
}
