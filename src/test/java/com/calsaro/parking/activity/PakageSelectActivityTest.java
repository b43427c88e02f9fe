/*
 * Runs the purchase of a package at one lot: the selection screen loads the lot's packages from
 * the test server, a detail screen confirms one, and the pay screen takes the price from the
 * balance once the pay password is given. The detail screen's result is handed back by hand before
 * confirming. The checks at the end read the user's balance and the newest membership row.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.follow;
import static com.calsaro.parking.activity.PayScreens.next;
import static com.calsaro.parking.activity.PayScreens.payPassword;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calsaro.parking.objects.ParkingLot;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PakageSelectActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** 阳光花园's packages: 夜间包季 looked at, chosen and paid from the balance; the membership follows. */
	@Test
	public void chooseAPackageAndPayForIt() throws Exception {
		rule.login("13800000003");
		MyInfoPersist.plateNumerList.add(new PlateNumberInfo("京C33333", "13", "Y"));
		ParkingLot lot = new ParkingLot();
		lot.id = "101";
		lot.name = "阳光花园停车场";
		lot.distance = 1534;
		PakageSelectActivity select = start(PakageSelectActivity.class, new Intent().putExtra("parkinglot", lot));
		// A distance of 1534 is shown as 1.53KM, because 1534 / 1000 = 1.534 is kept to two
		// decimals.
		assertEquals("1.53KM", text(select, R.id.tv_distance));
		ListView list = select.findViewById(R.id.products_listview);
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
		select.findViewById(R.id.btn_Confirm).performClick();
		assertEquals("尚未选择套餐", ShadowToast.getTextOfLatestToast());

		// Position 1 is the second of the two loaded packages, and clicking it opens that
		// package's details.
		list.performItemClick(null, 1, 1);
		PakageDetailsActivity details = follow(PakageDetailsActivity.class);
		assertEquals("夜间包季|450.0|3个月|19:00-08:00|2026-06-01至2027-05-31|无认证只能下单；已认证可以支付",
				String.join("|", text(details, R.id.tv_title), text(details, R.id.tv_price),
						text(details, R.id.tv_validMonthDuration), text(details, R.id.tv_monthlyduration),
						text(details, R.id.tv_validDateDuration), text(details, R.id.tv_AuthFlag)));
		details.findViewById(R.id.btn_choosed).performClick();
		// The detail screen was built apart from the selection screen, so its result goes back by
		// hand with request code 4.
		select.onActivityResult(4, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		select.findViewById(R.id.btn_Confirm).performClick();

		PayFeeActivity pay = start(PayFeeActivity.class, next());
		assertEquals("￥450.0", text(pay, R.id.tv_total_price));
		pay.findViewById(R.id.view_Accountpay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		payPassword("123456");
		assertEquals("已支付", text(follow(OrderDetailsActivity.class), R.id.tv_orderstatus));
		// 1550 is what is left once the 450 price is taken from a balance of 2000.
		assertEquals(1550.0, rule.find("users", "id", "3").get("balance"));
		List<Map<String, Object>> members = rule.server.store.where("members", "clientId", "3");
		// The last row for the client is taken as the one just bought. It starts on the 1st of
		// next month and ends the day before three months later, so a purchase made in May runs
		// from June 1 to August 31.
		Map<String, Object> bought = members.get(members.size() - 1);
		LocalDate first = LocalDate.now().withDayOfMonth(1).plusMonths(1);
		assertEquals("101|京C33333|" + first + "|" + first.plusMonths(3).minusDays(1) + "|612",
				String.join("|", (String) bought.get("parkId"), (String) bought.get("plate"),
						(String) bought.get("effectiveStartDate"), (String) bought.get("effectiveEndDate"),
						(String) bought.get("attr4")));
	}
}
