/*
 * Changes the pay password through one input view that takes the old password, the new one and its
 * repeat in turn, while a prompt label shows which is asked. The type helper sets the text once
 * per password, so each call carries on from the step the screen is at, and the stored payPass is
 * checked after each round.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingPayPasswordActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void changeThePayPasswordTwice() throws Exception {
		rule.login("13800000001");
		SettingPayPasswordActivity activity = start();
		// a wrong old password: the server refuses and the screen asks for the old one again
		type(activity, "111111", "222222", "222222");
		ServerRule.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("请输入旧的支付密码", prompt(activity));
		assertEquals("123456", rule.find("users", "id", "1").get("payPass"));
		// the new password typed differently the second time: asked again
		type(activity, "123456", "654321", "654320");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("请输入新密码", prompt(activity));
		assertFalse(activity.isFinishing());
		// After a mismatch the old password stays accepted and the screen asks for the new one, so
		// only the new password and its repeat are typed.
		type(activity, "654321", "654321");
		ServerRule.waitFor(activity::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", rule.find("users", "id", "1").get("payPass"));

		SettingPayPasswordActivity again = start();
		// A fresh screen starts at the old-password step, now checked against the password just
		// set.
		type(again, "654321", "112233", "112233");
		ServerRule.waitFor(again::isFinishing);
		assertEquals("112233", rule.find("users", "id", "1").get("payPass"));
	}

	private static SettingPayPasswordActivity start() {
		return Robolectric.buildActivity(SettingPayPasswordActivity.class).setup().get();
	}

	private static void type(SettingPayPasswordActivity activity, String... passwords) {
		for (String p : passwords) {
			((TextView) activity.findViewById(R.id.piv_setpass)).setText(p);
		}
	}

	private static String prompt(SettingPayPasswordActivity activity) {
		return ((TextView) activity.findViewById(R.id.password)).getText().toString();
	}
}
