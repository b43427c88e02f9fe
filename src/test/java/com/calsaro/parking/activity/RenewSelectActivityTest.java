/*
 * Walks a membership renewal through three screens, the renewal choice, the renew dates and the
 * fee payment, following each started activity with PayScreens.follow. The stored membership end
 * is moved to ten days before today, so the renewal starts after a lapse; the chosen product sets
 * the period, the date wheel moves the start, and the account payment checks the pay password.
 * member builds the membership item from the server's community reply and is also used by
 * SelectProductActivityTest.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.follow;
import static com.calsaro.parking.activity.PayScreens.payPassword;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.CommunityItem;
import com.calsaro.parking.wheel.widget.views.WheelView;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.google.gson.Gson;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RenewSelectActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** 王五's membership ran out ten days ago: three months of 阳光花园季度续费 from a day chosen since. */
	@Test
	public void renewForTheChosenMonthsFromTheChosenDate() throws Exception {
		rule.login("13800000003");
		LocalDate end = LocalDate.now().minusDays(10);
		// Changing the stored row before the screen starts makes every date below relative to
		// today: an end ten days ago gives a first renew day nine days ago.
		rule.find("members", "id", "503").put("effectiveEndDate", end.toString());
		RenewSelectActivity select = start(RenewSelectActivity.class, new Intent().putExtra("community", member()));
		assertEquals("续费周期:1个月", text(select, R.id.tv_default_period));
		ListView list = select.findViewById(R.id.lv_renew_list);
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 3); // 601, 603, 604 of the park
		// Picking position 1 clears the default one-month choice; the three-month window and the
		// fee below follow from this product.
		list.performItemClick(null, 1, 1);
		assertFalse(((RadioButton) select.findViewById(R.id.rb_default)).isChecked());
		select.findViewById(R.id.btn_next).performClick();

		PayRenewActivity renew = follow(PayRenewActivity.class);
		// Both forms give the same window: a start of end plus one day running three months ends
		// on end plus three months, as from.plusMonths(3).minusDays(1) does later.
		assertEquals(end.plusDays(1).toString(), text(renew, R.id.tv_timeIn));
		assertEquals(end.plusMonths(3).toString(), text(renew, R.id.tv_timeOut));
		renew.findViewById(R.id.view_timeIn).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_date)).setCurrentItem(3);
		// Wheel item 3 is expected to be three days after the first day offered, so the new start
		// is end plus 4 days; OK closes the wheel and the alert that follows is confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_OK).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LocalDate from = end.plusDays(4);
		ServerRule.waitFor(() -> from.toString().equals(text(renew, R.id.tv_timeIn)));
		assertEquals(from.plusMonths(3).minusDays(1).toString(), text(renew, R.id.tv_timeOut));
		renew.findViewById(R.id.btn_pay).performClick();

		PayFeeActivity pay = follow(PayFeeActivity.class);
		assertEquals("￥850.0", text(pay, R.id.tv_total_price));
		pay.findViewById(R.id.view_Accountpay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		payPassword("654321");
		ServerRule.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The wrong password leaves the stored end date as it was.
		assertEquals(end.toString(), rule.find("members", "id", "503").get("effectiveEndDate"));
		payPassword("123456");
		assertEquals("已支付", text(follow(OrderDetailsActivity.class), R.id.tv_orderstatus));
		assertEquals(from.plusMonths(3).minusDays(1).toString(), rule.find("members", "id", "503").get("effectiveEndDate"));
		// Paying 850 is expected to leave 1150, so the account held 2000 before.
		assertEquals(1150.0, rule.find("users", "id", "3").get("balance"));
	}

	/** The membership as the community screens get it from the server. */
	static CommunityItem member() throws Exception {
		return new Gson().fromJson(NetworkOperation.getCommunity("3", 0, 10).getJSONArray("chargeMemberList")
				.getJSONObject(0).toString(), CommunityItem.class);
	}
}
