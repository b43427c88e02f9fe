/*
 * Files refund requests through the rebate screen, which start opens with an orderId extra, and
 * checks each outcome in the rule's orders table. A paid order becomes a refund request carrying
 * its reasons, an unpaid order is cancelled, and a second request on the first order is refused
 * without changing the stored reason.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RebateActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void askRefundsWithTheirReasons() throws Exception {
		rule.login("13800000001");
		// a paid order waits for its refund
		RebateActivity paid = start("3504");
		paid.findViewById(R.id.view_full).performClick();
		// The two reason buttons and the typed text are expected to be joined in this order, with
		// no separators, into refundReason.
		paid.findViewById(R.id.view_tripCancel).performClick();
		((EditText) paid.findViewById(R.id.et_otherReason)).setText("临时有事");
		paid.findViewById(R.id.btn_submit).performClick();
		// This toast comes right on submit and the screen finishes; the server's own message is
		// awaited after it.
		assertEquals("退单请求已提交提交", ShadowToast.getTextOfLatestToast());
		assertTrue(paid.isFinishing());
		ServerRule.waitFor(() -> "退单申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("RF", rule.find("orders", "id", "3504").get("status"));
		assertEquals("车位已满我已取消行程临时有事", rule.find("orders", "id", "3504").get("refundReason"));

		// an unpaid one is cancelled
		start("3505").findViewById(R.id.btn_submit).performClick();
		ServerRule.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("CA", rule.find("orders", "id", "3505").get("status"));

		// asked twice: the server refuses
		start("3504").findViewById(R.id.btn_submit).performClick();
		ServerRule.waitFor(() -> "该订单已取消或已申请退单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("车位已满我已取消行程临时有事", rule.find("orders", "id", "3504").get("refundReason"));
	}

	private static RebateActivity start(String orderId) {
		Intent intent = new Intent().setClassName("com.evnolix.activity", RebateActivity.class.getName())
				.putExtra("orderId", orderId);
		return Robolectric.buildActivity(RebateActivity.class, intent).setup().get();
	}
}
