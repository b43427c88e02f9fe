/*
 * Pays a typed amount for one park on the QR pay screen, which is started with the park's id, name
 * and address. An empty amount is refused. An Alipay attempt for 30 leaves an unpaid QR order in
 * the store. An amount of 2, covered by a 2-yuan coupon, is then paid at once with nothing taken
 * from the balance.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.follow;
import static com.calsaro.parking.activity.PayScreens.rows;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static com.calsaro.parking.activity.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsaro.parking.objects.PlateNumberInfo;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayQRActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** A typed amount for 东方广场, as the scan screen opens it: Alipay answers unpaid; a coupon that covers it pays it. */
	@Test
	public void payATypedAmountForAPark() throws Exception {
		rule.login("13800000001");
		MyInfoPersist.plateNumerList.add(new PlateNumberInfo("京A12345", "11", "Y"));
		PayQRActivity qr = start(PayQRActivity.class, new Intent().putExtra("parkId", "103")
				.putExtra("parkName", "东方广场停车场").putExtra("parkAddress", "北京市东城区长安街1号").putExtra("picUrl", "*"));
		ServerRule.waitFor(() -> "您有2张可用优惠券".equals(text(qr, R.id.tv_coupon)));
		qr.findViewById(R.id.btn_pay).performClick();
		assertEquals("请输入支付价格", ShadowToast.getTextOfLatestToast());

		// Typing the amount updates the total shown without pressing any button.
		type(qr, R.id.et_priceNeedPay, "30");
		assertEquals("￥30.0元", text(qr, R.id.tv_totalprice));
		qr.findViewById(R.id.view_Alipay).performClick();
		qr.findViewById(R.id.btn_pay).performClick();
		ServerRule.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The newest QR order row comes from this attempt and is recorded with the user's plate.
		List<Map<String, Object>> unpaid = rule.server.store.where("orders", "orderCategory", "QR");
		assertEquals("NP", unpaid.get(unpaid.size() - 1).get("ispay"));
		assertEquals("京A12345", unpaid.get(unpaid.size() - 1).get("platenumber"));

		type(qr, R.id.et_priceNeedPay, "2");
		qr.findViewById(R.id.view_coupon).performClick();
		CouponsActivity coupons = follow(CouponsActivity.class);
		// Two coupon rows load here, and position 2 is the second row after the header.
		rows(coupons, R.id.pullDownListview, 2).performItemClick(null, 2, 0); // 访客停车2元券
		qr.onActivityResult(7, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("￥0.0元", text(qr, R.id.tv_totalprice));
		// With a total of 0 no pay password is asked for, and the receipt follows directly.
		qr.findViewById(R.id.btn_pay).performClick();
		PaySuccessActivity receipt = follow(PaySuccessActivity.class);
		assertEquals("成功支付停车费0.0元！", text(receipt, R.id.tv_paysuccess));
		assertEquals("东方广场停车场", text(receipt, R.id.tv_Name));
		assertEquals("Y", rule.find("coupons", "id", "603").get("status"));
		// The check expects the third stored QR order, index 2, to be the paid one.
		assertEquals("Y", rule.server.store.where("orders", "orderCategory", "QR").get(2).get("ispay"));
		// A zero total leaves the balance at 500.
		assertEquals(500.0, rule.find("users", "id", "1").get("balance"));
	}
}
