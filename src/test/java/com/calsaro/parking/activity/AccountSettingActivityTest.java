/*
 * Runs AccountSettingActivity against the rule's server and reads the server-side user record to
 * check that each setting really changed there. It covers toggling auto-pay, freezing the account,
 * resetting the pay password, and which screen the pay password entry opens with and without an
 * existing password.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void autoPayTurnsOffAndOnTheAccountFreezesAndANewPayPasswordIsSent() throws Exception {
		rule.login("13800000001");
		// The test treats this map as the server's live user record: writing to it sets what the
		// screen loads, and reading it shows what the screen's requests changed.
		Map<String, Object> user = rule.find("users", "id", "1");
		user.put("isAutoPay", "Y");
		// false means the user already has a pay password, so the pay password entry opens
		// SettingPayPasswordActivity; the second test passes true.
		Intent intent = new Intent().putExtra("isFirstUseAccount", false);
		AccountSettingActivity a = Robolectric.buildActivity(AccountSettingActivity.class, intent).setup().get();
		CheckBox autoPay = (CheckBox) a.findViewById(R.id.cb_auto_pay);
		ServerRule.waitFor(autoPay::isChecked);

		// Each click toggles auto-pay through the server, and the checkbox follows only after the
		// reply, hence the waits.
		a.findViewById(R.id.view_auto_pay).performClick();
		ServerRule.waitFor(() -> !autoPay.isChecked());
		assertEquals("N", user.get("isAutoPay"));
		a.findViewById(R.id.view_auto_pay).performClick();
		ServerRule.waitFor(autoPay::isChecked);
		assertEquals("Y", user.get("isAutoPay"));

		a.findViewById(R.id.view_freeze_account).performClick();
		ServerRule.waitFor(() -> "冻结成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Y", user.get("isHeld"));

		a.findViewById(R.id.view_forget_pay_password).performClick();
		ServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("新的支付密码将发送到您的手机"));
		// The reset must replace the stored pay password, which for this user starts as 123456.
		assertNotEquals("123456", user.get("payPass"));

		a.findViewById(R.id.view_pay_password).performClick();
		assertEquals(SettingPayPasswordActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// opened again, the screen shows the account frozen
		AccountSettingActivity again = Robolectric.buildActivity(AccountSettingActivity.class, intent).setup().get();
		// A fresh instance loads isHeld back from the server, so a checked box shows that the
		// freeze was stored.
		assertTrue(((CheckBox) again.findViewById(R.id.cb_freeze_account)).isChecked());
	}

	@Test
	public void withoutAPayPasswordItIsSetNotChanged() throws Exception {
		rule.login("13800000002");
		AccountSettingActivity a = Robolectric.buildActivity(AccountSettingActivity.class,
				new Intent().putExtra("isFirstUseAccount", true)).setup().get();
		a.findViewById(R.id.view_pay_password).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AddPayPassActivity.class.getName(), next.getComponent().getClassName());
		// "setting" rather than "recharge" tells AddPayPassActivity that it was opened from this
		// settings screen.
		assertEquals("setting", next.getStringExtra("intentType"));
	}
}
