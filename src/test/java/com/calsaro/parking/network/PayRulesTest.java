package com.calsaro.parking.network;

import static org.junit.Assert.assertEquals;

import com.evnolix.test.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in server's rules that the pay screens rest on: prices, coupons, points, balance, password. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void aStayCostsTheFirstHourThenEachHourBegun() throws Exception {
		rule.login("13800000001");
		assertEquals(8.0, price("101", "2027-01-05 09:00:00", "2027-01-05 09:01:00"), 0);
		assertEquals(8.0, price("101", "2027-01-05 09:00:00", "2027-01-05 10:00:00"), 0);
		assertEquals(14.0, price("101", "2027-01-05 9:00:00", "2027-01-05 10:01:00"), 0);
		assertEquals(0.0, price("101", "2027-01-05 09:00:00", "2027-01-05 09:00:00"), 0);
		JSONObject backwards = NetworkOperation.checkOrder("101", "2027-01-05 10:00:00", "2027-01-05 09:00:00");
		assertEquals("N", backwards.getString("status"));
		assertEquals(0, backwards.getJSONArray("park").length());
		assertEquals("停车场不存在", NetworkOperation.checkOrder("999", "2027-01-05 09:00:00", "").getString("msg"));
	}

	@Test
	public void onlyTheUsersOwnUnusedValidCouponsForThePark() throws Exception {
		rule.login("13800000001");
		for (String coupon : new String[] { "602", "604", "605", "606" }) { // other park, expired, used, other user's
			assertEquals(coupon, "优惠券不可用", book("102", coupon, 0, "123456").getString("msg"));
		}
		assertEquals("N", rule.find("coupons", "id", "602").get("status"));
		assertEquals(500.0, rule.find("users", "id", "1").get("balance"));
	}

	@Test
	public void theAccountPaysOnlyWithItsPasswordPointsAndMoney() throws Exception {
		rule.login("13800000001");
		assertEquals("积分不足", book("101", "", 121, "123456").getString("msg"));
		JSONObject paid = book("101", "", 120, "123456"); // 8 less 1.20 of points
		assertEquals(6.8, paid.getJSONObject("chargeOrder").getDouble("actualFee"), 0);
		assertEquals(0, ((Number) rule.find("users", "id", "1").get("bonouspoints")).intValue());
		JSONObject tooDear = NetworkOperation.createOrder("103", "京A12345", "2027-01-05 09:00:00", "2027-01-08 09:00:00",
				"D", "", 0, "", 0.0, "ACCOUNT", "", "", "", "123456"); // 12 + 71 x 10
		assertEquals("账户余额不足", tooDear.getString("msg"));
		assertEquals(493.2, rule.find("users", "id", "1").get("balance"));

		rule.login("13800000002");
		assertEquals("请先设置支付密码", book("101", "", 0, "").getString("msg"));
	}

	/** A monthly product as PakageSelect hands it to PayFeeActivity: its price, for its months. */
	@Test
	public void aMonthlyProductIsPricedByTheProduct() throws Exception {
		rule.login("13800000001");
		java.util.Map<String, Object> product = new java.util.LinkedHashMap<>();
		product.put("id", "p9");
		product.put("parkId", "103");
		product.put("unitPrice", 300.0);
		product.put("monthNum", 2L);
		rule.server.store.table("products").add(product);
		JSONObject order = NetworkOperation.createOrder("103", "京A12345", "2027-01-01 00:00:00", "", "SP", "p9", 0, "",
				0.0, "ACCOUNT", "", "", "", "123456").getJSONObject("chargeOrder");
		assertEquals(300.0, order.getDouble("actualFee"), 0);
		assertEquals("2027-02-28 23:59:59", order.getString("validto"));
		assertEquals(200.0, rule.find("users", "id", "1").get("balance"));
		assertEquals("套餐不存在", NetworkOperation.createOrder("103", "京A12345", "2027-01-01 00:00:00", "", "SP", "p0", 0,
				"", 0.0, "ACCOUNT", "", "", "", "123456").getString("msg"));
	}

	private static double price(String park, String in, String out) throws Exception {
		return NetworkOperation.checkOrder(park, in, out).getJSONArray("park").getJSONObject(0).getDouble("price");
	}

	/** One hour at the park from the account, as PayFeeActivity books it. */
	private static JSONObject book(String park, String coupon, int points, String pass) {
		return NetworkOperation.createOrder(park, "京A12345", "2027-01-05 09:00:00", "2027-01-05 10:00:00", "D", "",
				points, coupon, 0.0, "ACCOUNT", "", "", "", pass);
	}
}
