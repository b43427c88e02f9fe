/*
 * Walks a monthly off-peak product from application to payment. The test picks the product from
 * the monthly park list and applies with a name. The park then passes the on-site check through an
 * admin POST to the test server, and the test pays the 500 deposit and the 400 first month from
 * the account. After each stage it checks the application's status and the user's balance. At the
 * end it checks the member record and the two orders tied to the application.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.follow;
import static com.calsaro.parking.activity.PayScreens.payPassword;
import static com.calsaro.parking.activity.PayScreens.rows;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static com.calsaro.parking.activity.PayScreens.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.objects.PlateNumberInfo;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WholeBookingActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** 东方广场夜间错峰: apply, the park checks the car, the deposit (500) and the first month (400) paid. */
	@Test
	public void applyGetCheckedPayTheDepositAndTheFirstMonth() throws Exception {
		// the fix that the places' distances are measured from
		System.setProperty("parking.location", "39.9150,116.4040,北京市,东城区,长安街,1号");
		rule.login("13800000003");
		MyInfoPersist.plateNumerList.add(new PlateNumberInfo("京C33333", "13", "Y"));
		MonthlyParkActivity park = start(MonthlyParkActivity.class, new Intent());
		// Row 3 of the four-row list is the product under test. The same number is passed as both
		// position and id.
		rows(park, R.id.lv_monthly_park, 4).performItemClick(null, 3, 3);
		WholeBookingActivity booking = follow(WholeBookingActivity.class);
		assertEquals("东方广场夜间错峰", text(booking, R.id.tv_notpeak_productname));
		booking.findViewById(R.id.btn_buy).performClick();
		// Buying with the name field still empty is refused with a toast.
		assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
		type(booking, R.id.et_name, "王五");
		booking.findViewById(R.id.btn_buy).performClick();
		// The header switching to the on-site check stage shows that the application was accepted.
		ServerRule.waitFor(() -> "现场审核".equals(text(booking, R.id.tv_header)));
		List<Map<String, Object>> applies = rule.server.store.where("memberApplies", "productId", "621");
		Map<String, Object> apply = applies.get(applies.size() - 1);
		// The start is the first of next month: applying in mid-March gives April 1, stored with
		// 00:00:00.
		LocalDate first = LocalDate.now().withDayOfMonth(1).plusMonths(1);
		assertEquals("EFFECTIVE|京C33333|13800000003|" + first + " 00:00:00", String.join("|", (String) apply.get("status"),
				(String) apply.get("plate"), (String) apply.get("userPhone"), (String) apply.get("productStartTime")));

		// the park checks the car on site
		HttpURLConnection check = (HttpURLConnection) new URL(rule.server.url()
				+ "/admin/memberApplyCheck.xview?pass=Y&applyId=" + apply.get("id")).openConnection();
		check.setRequestMethod("POST");
		// The check must answer 200, after which the application waits for its deposit.
		assertEquals(200, check.getResponseCode());
		MyBookingListActivity list = start(MyBookingListActivity.class, new Intent());
		ListView applications = rows(list, R.id.ll_mybooking, 5);
		// Row 1 of the booking list is this application, and its status text is read from the
		// adapter's view.
		assertEquals("待缴押金", ((TextView) applications.getAdapter().getView(1, null, applications)
				.findViewById(R.id.tv_booking_status)).getText().toString());
		applications.performItemClick(null, 1, 1);
		WholeBookingActivity pay = follow(WholeBookingActivity.class);
		assertEquals("押金", text(pay, R.id.tv_header));
		assertEquals("押金 : 500 元", text(pay, R.id.tv_deposit_amount));

		pay.findViewById(R.id.btn_pay_deposit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_acount).performClick();
		payPassword("123456");
		ServerRule.waitFor(() -> "押金支付成功".equals(ShadowToast.getTextOfLatestToast()));
		// apply is the map from the earlier query, read again without a new lookup, and it now
		// shows WAITPAY.
		assertEquals("WAITPAY", apply.get("status"));
		// After the 500 deposit the balance is 1500, and the month below is paid out of it.
		assertEquals(1500.0, rule.find("users", "id", "3").get("balance"));

		// The monthly button exists only after the deposit goes through, so the test waits for the
		// view to appear.
		ServerRule.waitFor(() -> pay.findViewById(R.id.btn_pay_monthly) != null);
		assertEquals("停车费 : 400 元", text(pay, R.id.tv_monthly_amount));
		pay.findViewById(R.id.btn_pay_monthly).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_acount).performClick();
		assertEquals("￥400", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_actual_fee)).getText().toString());
		payPassword("123456");
		ServerRule.waitFor(() -> "包月费用支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已完成", text(pay, R.id.btn_pay_monthly));
		assertEquals("FINISH", apply.get("status"));
		// 1500 - 400 = 1100.
		assertEquals(1100.0, rule.find("users", "id", "3").get("balance"));
		List<Map<String, Object>> members = rule.server.store.where("members", "clientId", "3");
		Map<String, Object> member = members.get(members.size() - 1);
		// Membership covers one calendar month: a start of April 1 ends on April 30.
		assertEquals("103|" + first + "|" + first.plusMonths(1).minusDays(1), member.get("parkId") + "|"
				+ member.get("effectiveStartDate") + "|" + member.get("effectiveEndDate"));
		// Two orders belong to this application: the deposit and the month.
		assertEquals(2, rule.server.store.where("orders", "applyId", (String) apply.get("id")).size());
	}
}
