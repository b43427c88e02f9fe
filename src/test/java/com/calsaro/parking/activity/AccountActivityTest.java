/*
 * Drives AccountActivity against the rule's server as two users: one with a 500.00 balance and a
 * pay password, one with 80.00 and none. It checks that the balance loads, that each entry starts
 * its screen, and that recharge without a pay password goes to AddPayPassActivity first.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
public class AccountActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void theBalanceShowsAndEachEntryOpensItsScreen() throws Exception {
		rule.login("13800000001");
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// The balance arrives from the server after setup, so the text is polled rather than read
		// at once.
		ServerRule.waitFor(() -> "500.00".equals(((TextView) a.findViewById(R.id.tv_account_money)).getText().toString()));

		// Each pair holds an entry's view id and the activity its click must start;
		// getNextStartedActivity consumes each intent, so every click is checked on its own.
		Object[][] entries = {
				{R.id.view_account_recharge, RechargeActivity.class},
				{R.id.view_trade_detail, TradeDetailActivity.class},
				{R.id.view_invoice_manager, InvoiceActivity.class},
				{R.id.view_deposit_manager, DepositManagerActivity.class},
				{R.id.view_points_coupons, PointsCouponsActivity.class},
				{R.id.view_account_setting, AccountSettingActivity.class}};
		Intent next = null;
		for (Object[] e : entries) {
			a.findViewById((Integer) e[0]).performClick();
			next = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
		}
		// this user has a pay password
		assertFalse(next.getBooleanExtra("isFirstUseAccount", true));
	}

	@Test
	public void withoutAPayPasswordRechargeAsksForOneFirst() throws Exception {
		rule.login("13800000002");
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		ServerRule.waitFor(() -> "80.00".equals(((TextView) a.findViewById(R.id.tv_account_money)).getText().toString()));
		// the pay password's state comes with the account info, on its own thread
		Intent[] next = new Intent[1];
		// The click is repeated on each poll until it starts AddPayPassActivity.
		ServerRule.waitFor(() -> {
			a.findViewById(R.id.view_account_recharge).performClick();
			next[0] = shadowOf(a).getNextStartedActivity();
			return next[0].getComponent().getClassName().equals(AddPayPassActivity.class.getName());
		});
		// intentType tells AddPayPassActivity where to go once the password is set; "recharge"
		// leads on to RechargeActivity.
		assertEquals("recharge", next[0].getStringExtra("intentType"));
	}
}
