/*
 * Tries a zero amount, then a WeChat and an Alipay recharge, with the PayScreens helpers typing
 * amounts and following the started payment screen. Neither payment completes, so the account
 * balance stays as seeded while two unpaid recharge orders of category RC are left in the store.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.follow;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evnolix.activity.R;
import com.evnolix.activity.wxapi.WXPayEntryActivity;
import com.evnolix.test.ServerRule;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** WeChat and Alipay are not here: both answer unpaid, the screen says so, nothing is credited. */
	@Test
	public void aRechargeIsNeverPaid() throws Exception {
		rule.login("13800000001");
		RechargeActivity recharge = start(RechargeActivity.class, new Intent());
		type(recharge, R.id.et_recharge_money, "0");
		recharge.findViewById(R.id.btn_recharge).performClick();
		// A zero amount is refused on the screen itself, with no order created, which is why
		// exactly two RC orders are counted at the end.
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());

		type(recharge, R.id.et_recharge_money, "100");
		recharge.findViewById(R.id.btn_recharge).performClick(); // WeChat, the first choice
		WXPayEntryActivity weChat = follow(WXPayEntryActivity.class);
		assertEquals("\u5df2\u53d6\u6d88", ShadowToast.getTextOfLatestToast());
		assertTrue(weChat.isFinishing());

		type(recharge, R.id.et_recharge_money, "50");
		recharge.findViewById(R.id.view_Alipay).performClick();
		recharge.findViewById(R.id.btn_recharge).performClick();
		ServerRule.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		// Neither attempt changes the stored balance; the second RC order holds the 50 typed for
		// the Alipay attempt.
		assertEquals(500.0, rule.find("users", "id", "1").get("balance"));
		List<Map<String, Object>> rc = rule.server.store.where("orders", "orderCategory", "RC");
		assertEquals(2, rc.size());
		assertEquals("NP", rc.get(0).get("ispay"));
		assertEquals(50.0, rc.get(1).get("actualFee"));
		assertEquals("NP", rc.get(1).get("ispay"));
	}
}
