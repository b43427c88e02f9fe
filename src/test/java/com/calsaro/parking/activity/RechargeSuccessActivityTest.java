/*
 * Checks that the recharge success screen shows the fee extra with two decimals followed by the
 * logged-in account's phone number.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeSuccessActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void showTheAmountAndThePhone() throws Exception {
		rule.login("13800000001");
		// A fee of 0.5 is expected as 0.50, so the amount is shown with two decimal places.
		assertEquals("您已成功充值0.50元到账号:13800000001", shown(new Intent().putExtra("fee", 0.5)));
	}

	private static String shown(Intent intent) {
		// Setting the class name gives the caller's intent the component Robolectric builds,
		// keeping the extras already on it.
		intent.setClassName("com.evnolix.activity", RechargeSuccessActivity.class.getName());
		RechargeSuccessActivity activity = Robolectric.buildActivity(RechargeSuccessActivity.class, intent).setup().get();
		return ((TextView) activity.findViewById(R.id.tv_recharge_success)).getText().toString();
	}
}
