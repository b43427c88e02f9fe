/*
 * Checks the invoice screen's order picker: only paid orders are listed, and selecting rows
 * updates the count and sum. The next button stays disabled for a 300 total and becomes clickable
 * for 450. The test replaces client 2's orders with four of its own made by order, so the list's
 * content is fully known. It then clicks rows and reads the InvoiceInfoActivity intent that next
 * starts.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.customwidget.PullDownView;
import com.evnolix.activity.R;
import com.evnolix.server.Store;
import com.evnolix.test.ServerRule;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvoiceActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void paidOrdersOfAtLeast400YuanGoOnToTheInvoiceForm() throws Exception {
		rule.login("13800000002");
		Store store = rule.server.store;
		// Dropping client 2's existing orders keeps seed data out of the count of 3 that the list
		// waits for.
		store.table("orders").removeIf(o -> "2".equals(Store.text(o.get("clientId"))));
		String small = order(store, "Y", 150.0, "2026-11-02 10:00:00");
		String big = order(store, "Y", 300.0, "2026-11-03 10:00:00");
		// The 45.5 paid order is listed as the third row but never selected; the unpaid NP order
		// below is not listed at all.
		order(store, "Y", 45.5, "2026-11-01 10:00:00");
		order(store, "NP", 500.0, "2026-11-04 10:00:00");

		InvoiceActivity a = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
		ListView list = ((PullDownView) a.findViewById(R.id.pullDownListview)).getListView();
		// The wrapped adapter's count leaves out the header; more than 2 children means the first
		// two data rows are laid out and can be clicked.
		ServerRule.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3
				&& list.getChildCount() > 2);
		TextView count = (TextView) a.findViewById(R.id.order_count);
		TextView sum = (TextView) a.findViewById(R.id.sum_money);

		// rows start after the list's header; the newest order comes first
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("1笔订单", count.getText().toString());
		assertFalse(a.findViewById(R.id.next).isClickable());

		// Child 2 is the 150 order, the second newest, so the sum becomes 300 + 150 = 450.00.
		list.performItemClick(list.getChildAt(2), 2, 0);
		assertEquals("2笔订单", count.getText().toString());
		assertEquals("共450.00元", sum.getText().toString());
		assertTrue(a.findViewById(R.id.next).isClickable());

		a.findViewById(R.id.next).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(InvoiceInfoActivity.class.getName(), next.getComponent().getClassName());
		// money is the double's string form, hence 450.0, and the order ids come in list order,
		// newest first.
		assertEquals("450.0", next.getStringExtra("money"));
		assertEquals(Arrays.asList(big, small), next.getStringArrayListExtra("orderId"));
	}

	/**
	 * Inserts a client 2 order at park 101 with fee and actualFee both set to the given amount,
	 * and returns the id the store assigns.
	 */
	private static String order(Store store, String ispay, double fee, String time) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("clientId", "2");
		o.put("parkId", "101");
		o.put("orderCategory", "OP");
		o.put("ispay", ispay);
		o.put("status", "");
		o.put("fee", fee);
		o.put("actualFee", fee);
		o.put("platenumber", "京C11111");
		o.put("crtTime", time);
		return (String) store.insert("orders", o).get("id");
	}
}
