package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.NetworkOperation;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepositManagerActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void listThePaidDepositsOnly() throws Exception {
		rule.login("13800000001");
		DepositManagerActivity activity = Robolectric.buildActivity(DepositManagerActivity.class).setup().get();
		ListView list = ((PullDownView) activity.findViewById(R.id.ll_deposit_manager)).getListView();
		// three deposit orders on the server; the unpaid one (3503) is left out
		ServerRule.waitFor(() -> list.getCount() == 2 + 2); // with the header and the (hidden) footer
		shadowOf(list).populateItems();
		assertEquals("张三|京A12345|13800000001|阳光花园停车场|2026.05.01 - 2026.07.31|200元|2026.04.28", row(list, 1));
		assertEquals("张三|京B67890|13800000001|翠湖小区停车场|2026.05.01 - 2026.10.31|300元|2026.04.29", row(list, 2));
		assertEquals(View.GONE, activity.findViewById(R.id.iv_deposit_empty).getVisibility());
	}

	/** 王五 pays the deposit of his checked application (WeChat first: cancelled, unpaid, not listed). */
	@Test
	public void aDepositPaidForAnApplicationIsListed() throws Exception {
		rule.login("13800000003");
		assertEquals("Y", NetworkOperation.createDepositOrder("105", "702", "京C33333", "WX", "").getString("status"));
		assertEquals("Y", NetworkOperation.createDepositOrder("105", "702", "京C33333", "ACCOUNT", "123456").getString("status"));
		DepositManagerActivity activity = Robolectric.buildActivity(DepositManagerActivity.class).setup().get();
		ListView list = ((PullDownView) activity.findViewById(R.id.ll_deposit_manager)).getListView();
		ServerRule.waitFor(() -> list.getCount() == 2 + 2);
		shadowOf(list).populateItems();
		assertEquals("王五|京C33333|13800000003|阳光花园停车场|2026.11.01 - 2026.11.30|200元", row(list, 1).replaceAll("\\|[^|]*$", ""));
		assertEquals("王五|京C33333|13800000003|北京饭店停车场|2027.01.01 - 2027.01.31|300元", row(list, 2).replaceAll("\\|[^|]*$", ""));
	}

	private static String row(ListView list, int child) {
		View v = list.getChildAt(child);
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.tv_deposit_user_name, R.id.tv_plate, R.id.tv_phone, R.id.tv_park_name,
				R.id.tv_park_duration, R.id.tv_deposit, R.id.tv_deposit_pay_time }) {
			s.append(s.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
		}
		return s.toString();
	}
}
