/*
 * Pays an unpaid order from the orders list through the order pay screen, trying each way of
 * paying in turn. Account pay fails here for want of a pay password, Alipay fails until
 * sdks.alipayPays() is called, and the view_WXPay path leaves the order unpaid. The payment that
 * goes through shows a receipt whose OK button starts the orders list again.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.follow;
import static com.calsaro.parking.activity.PayScreens.next;
import static com.calsaro.parking.activity.PayScreens.rows;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.evnolix.activity.R;
import com.evnolix.activity.wxapi.WXPayEntryActivity;
import com.evnolix.test.PaidSdks;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();
	@Rule
	public PaidSdks sdks = new PaidSdks();

	/** The unpaid booking of 2 hours at 阳光花园, paid from its row in my orders. */
	@Test
	public void payAnUnpaidOrder() throws Exception {
		rule.login("13800000001");
		MyorderActivity orders = start(MyorderActivity.class, new Intent());
		// Eight order rows load, and adapter position 5, counted with the header at 0, is the
		// unpaid two-hour booking.
		ListView current = rows(orders, R.id.pullDownListview, 8);
		current.getAdapter().getView(5, null, current).findViewById(R.id.view_pay).performClick();
		PayOrderActivity pay = follow(PayOrderActivity.class);
		// The pay button's label carries the booking's length and price, 2 hours and 14.0.
		assertEquals("停车时长2小时 14.0元", text(pay, R.id.btn_pay));

		// there is no pay password here: the account cannot pay this way
		pay.findViewById(R.id.view_Accountpay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		ServerRule.waitFor(() -> "获取支付信息失败".equals(ShadowToast.getTextOfLatestToast()));

		pay.findViewById(R.id.view_Alipay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		ServerRule.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		pay.findViewById(R.id.view_WXPay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		follow(WXPayEntryActivity.class);
		assertEquals("\u5df2\u53d6\u6d88", ShadowToast.getTextOfLatestToast());
		// None of the failed attempts changes stored order 5001 from NP.
		assertEquals("NP", rule.find("orders", "id", "5001").get("ispay"));

		sdks.alipayPays();
		pay.findViewById(R.id.view_Alipay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		PaySuccessActivity receipt = follow(PaySuccessActivity.class);
		assertEquals("成功支付停车费14.0元！", text(receipt, R.id.tv_paysuccess));
		assertEquals("阳光花园停车场", text(receipt, R.id.tv_Name));
		// The receipt shows only the time part of the booking's start.
		assertEquals("09:00:00", text(receipt, R.id.tv_startTime));
		assertEquals("2小时", text(receipt, R.id.tv_duration));
		receipt.findViewById(R.id.btn_ok).performClick();
		// The receipt's OK button starts the orders list again.
		assertEquals(MyorderActivity.class.getName(), next().getComponent().getClassName());
	}
}
