/*
 * Checks that WeChat's reply reaches whichever screen paid. PayQR pays 20 while the SDK answers
 * with a cancel. The test opens the reply activity the SDK started and checks the toast, the
 * closed spinner and that PayQR stays open. The rule is then switched to pay, and PayFee pays 8.0
 * for a plate and finishes. The receipt screen it starts must show that amount and plate.
 */
package com.evnolix.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calsaro.parking.activity.PayFeeActivity;
import com.calsaro.parking.activity.PayQRActivity;
import com.calsaro.parking.activity.PaySuccessActivity;
import com.calsaro.parking.objects.ParkingLot;
import com.evnolix.activity.R;
import com.evnolix.test.PaidSdks;
import com.evnolix.test.ServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();
	@Rule
	public PaidSdks sdks = new PaidSdks();

	/** WeChat's answer goes to the screen that paid (paySource): cancelled to PayQR, paid to PayFee. */
	@Test
	public void weChatsAnswerReachesThePayingScreen() throws Exception {
		rule.login("13800000001");
		PayQRActivity qr = Robolectric.buildActivity(PayQRActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PayQRActivity.class).putExtra("parkId", "103").putExtra("parkName", "东方广场停车场")).setup().get();
		((EditText) qr.findViewById(R.id.et_priceNeedPay)).setText("20");
		qr.findViewById(R.id.btn_pay).performClick();
		weChatAnswers();
		assertEquals("\u5df2\u53d6\u6d88", ShadowToast.getTextOfLatestToast());
		assertFalse(lastSpinner().isShowing()); // PayQR closes it only when told of the cancel
		assertFalse(qr.isFinishing());

		// From here on the SDK answers with a successful payment.
		sdks.weChatPays();
		ParkingLot lot = new ParkingLot();
		lot.id = "101";
		lot.name = "阳光花园停车场";
		// The extras describe a one-hour window at lot 101 priced 8.0. The receipt below is
		// checked for that price and plate.
		PayFeeActivity pay = Robolectric.buildActivity(PayFeeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PayFeeActivity.class).putExtra("orderType", 0).putExtra("lot", lot).putExtra("plate", "京A12345")
				.putExtra("orderStart", "2027-01-05 09:00:00").putExtra("orderEnd", "2027-01-05 10:00:00")
				.putExtra("price", 8.0)).setup().get();
		pay.findViewById(R.id.btn_pay).performClick();
		weChatAnswers();
		// On a successful answer PayFee finishes itself and starts the receipt screen.
		assertTrue(pay.isFinishing());
		Intent receipt = started();
		assertEquals(PaySuccessActivity.class.getName(), receipt.getComponent().getClassName());
		// The receipt intent is built into an activity by hand so that its texts can be read.
		Activity success = Robolectric.buildActivity(PaySuccessActivity.class, receipt).setup().get();
		assertEquals("成功支付停车费8.0元！", ((TextView) success.findViewById(R.id.tv_paysuccess)).getText().toString());
		assertEquals("京A12345", ((TextView) success.findViewById(R.id.tv_plateNumber)).getText().toString());
	}

	/** Opens the WeChat answer that the stand-in SDK sent, as WeChat's app would. */
	private static void weChatAnswers() {
		// The reply activity must finish right after handing on the answer.
		Intent answer = started();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
	}

	private static Intent started() {
		// A one-slot array lets the polling lambda store the intent, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		// Polls until the application records a started activity. Each poll takes one entry off
		// the record.
		ServerRule.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static Dialog lastSpinner() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Scans from newest to oldest, so the most recent progress dialog is returned. If there is
		// none, the test fails.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof ProgressDialog) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no spinner");
	}
}
