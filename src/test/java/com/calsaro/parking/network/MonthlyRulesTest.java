package com.calsaro.parking.network;

import static org.junit.Assert.assertEquals;

import com.evnolix.test.ServerRule;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in server's rules for applications to off-peak places, which the booking screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyRulesTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void anApplicationGoesStepByStepAndHoldsItsPlace() throws Exception {
		rule.login("13800000003");
		assertEquals("您已申请过该车位，请勿重复申请", apply("622").getString("msg")); // 701 waits for its check
		assertEquals("该车位已满", apply("623").getString("msg")); // its one place is 703's
		assertEquals("当前申请无需缴纳押金", NetworkOperation.createDepositOrder("104", "701", "京C33333", "ACCOUNT", "123456")
				.getString("msg"));
		assertEquals("当前申请无需缴纳包月费", NetworkOperation.createMonthlyOrder("105", "702", "2027-01-01 00:00:00",
				"京C33333", "ACCOUNT", "123456").getString("msg"));
		assertEquals(2000.0, rule.find("users", "id", "3").get("balance"));

		check("701", "N"); // the park refuses it: the place is free again
		assertEquals("INVALID", rule.find("memberApplies", "id", "701").get("status"));
		assertEquals("Y", apply("622").getString("status"));
		check("701", "Y");
		assertEquals("INVALID", rule.find("memberApplies", "id", "701").get("status"));

		rule.login("13800000001"); // another user's application
		assertEquals("申请不存在", NetworkOperation.createDepositOrder("105", "702", "京A12345", "ACCOUNT", "123456")
				.getString("msg"));
	}

	private static org.json.JSONObject apply(String product) {
		return NetworkOperation.startApply(product, "王五", "13800000003", "京C33333", "2027-2-1");
	}

	private void check(String applyId, String pass) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(rule.server.url() + "/admin/memberApplyCheck.xview?applyId="
				+ applyId + "&pass=" + pass).openConnection();
		c.setRequestMethod("POST");
		c.getResponseCode();
	}
}
