/*
 * Drives AddPayPassActivity, where a six-digit password must be entered twice the same way before
 * it is sent to the server. Per the assertions, a mismatch goes back to the first prompt, and a
 * user who already has a password is refused by the server.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.next;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static com.calsaro.parking.activity.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddPayPassActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void setTheFirstPayPasswordThenGoOnToRecharge() throws Exception {
		// This user has no pay password yet.
		rule.login("13800000002");
		AddPayPassActivity add = start(AddPayPassActivity.class, new Intent().putExtra("intentType", "recharge"));
		// The first entry switches the prompt to ask for confirmation; the mismatching second
		// entry goes back to the first prompt.
		type(add, R.id.piv_setpass, "135790");
		assertEquals("请再次输入支付密码", text(add, R.id.password));
		type(add, R.id.piv_setpass, "135791");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("请先设置支付密码", text(add, R.id.password));

		// Two matching entries send the password; "recharge" then opens RechargeActivity and
		// closes this screen.
		type(add, R.id.piv_setpass, "246810");
		type(add, R.id.piv_setpass, "246810");
		ServerRule.waitFor(add::isFinishing);
		assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(RechargeActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("246810", rule.find("users", "id", "2").get("payPass"));
	}

	/** A user who has one already: setting a "first" one without the old one is refused. */
	@Test
	public void aSecondFirstPasswordIsRefused() throws Exception {
		// This user already has pay password 123456.
		rule.login("13800000001");
		AddPayPassActivity add = start(AddPayPassActivity.class, new Intent().putExtra("intentType", "setting"));
		type(add, R.id.piv_setpass, "222222");
		type(add, R.id.piv_setpass, "222222");
		// The refusal leaves the screen open on the first prompt with the entry cleared, and the
		// stored password unchanged.
		ServerRule.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("请先设置支付密码", text(add, R.id.password));
		assertFalse(add.isFinishing());
		assertEquals("123456", rule.find("users", "id", "1").get("payPass"));
		assertTrue(text(add, R.id.piv_setpass).isEmpty());
	}
}
