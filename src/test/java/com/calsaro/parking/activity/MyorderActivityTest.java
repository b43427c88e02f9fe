/*
 * Walks the order screen. It covers the current orders, the detail screen each row opens and the
 * screen each detail button starts. It then covers the paged history, view reuse in the adapter,
 * and a user with no orders. Rows are read as OrderItem through list positions, and details opens
 * a row's detail screen by clicking it and following the started intent. The second login at the
 * end switches users within the same test, so the empty toast comes from a newly started screen.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.next;
import static com.calsaro.parking.activity.PayScreens.rows;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calsaro.parking.objects.OrderItem;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyorderActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void ordersByStatePagedAndEachOrdersLinks() throws Exception {
		rule.login("13800000001");
		MyorderActivity orders = start(MyorderActivity.class, new Intent());
		// current: the unpaid postage and booking of the invoice and wallet seeds, a monthly order to
		// verify, a paid booking still to come, two unpaid bookings, two unpaid orders of the plates seed
		ListView current = rows(orders, R.id.pullDownListview, 8);
		// The ids pin the order of rows 3 to 6 among the eight current orders.
		assertEquals("5004", order(current, 3).id);
		assertEquals("5002", order(current, 4).id);
		assertEquals("5001", order(current, 5).id);
		assertEquals("5005", order(current, 6).id);

		// Order 5002 is paid, so its detail hides the pay view and offers the rebate button, which
		// passes the order id on.
		OrderDetailsActivity paid = details(current, 4);
		assertEquals("已支付", text(paid, R.id.tv_orderstatus));
		assertEquals(View.GONE, paid.findViewById(R.id.view_pay).getVisibility());
		paid.findViewById(R.id.btn_rebate).performClick();
		Intent rebate = next();
		assertEquals(RebateActivity.class.getName(), rebate.getComponent().getClassName());
		assertEquals("5002", rebate.getStringExtra("orderId"));

		// Order 5001 is unpaid; the pay view starts the pay screen with the whole OrderItem as a
		// parcelable extra.
		OrderDetailsActivity unpaid = details(current, 5);
		assertEquals("未支付", text(unpaid, R.id.tv_orderstatus));
		unpaid.findViewById(R.id.view_pay).performClick();
		Intent pay = next();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("5001", ((OrderItem) pay.getParcelableExtra("orderInfo")).id);

		// Order 5004 is the monthly order; its verify button passes the park name to the auth
		// screen.
		OrderDetailsActivity monthly = details(current, 3);
		assertEquals("包月订单", text(monthly, R.id.tv_type));
		monthly.findViewById(R.id.view_verify).performClick();
		Intent verify = next();
		assertEquals(AuthActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals("东方广场停车场", verify.getStringExtra("parkName"));

		// history: 20 orders, 10 a page
		orders.findViewById(R.id.view_historyOrder).performClick();
		ListView history = rows(orders, R.id.pullDownListview, 10);
		// The last adapter row is the load-more footer, which brings the second page of 10.
		history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history).performClick();
		rows(orders, R.id.pullDownListview, 20);
		// Position 17, on the second page, holds order 5003, whose detail shows it as cancelled.
		assertEquals("5003", order(history, 17).id);
		assertEquals("已取消", text(details(history, 17), R.id.tv_orderstatus));
		// a row shown for a deposit order and then reused for a parking order shows its plate
		int deposit = -1, parking = -1;
		// Finds the first deposit (DM) row and the first parking (OP) row; rows that are not
		// OrderItem get an empty category and never match.
		for (int i = 0; i < history.getCount(); i++) {
			Object row = history.getItemAtPosition(i);
			String category = row instanceof OrderItem ? ((OrderItem) row).orderCategory : "";
			deposit = deposit < 0 && "DM".equals(category) ? i : deposit;
			parking = parking < 0 && "OP".equals(category) ? i : parking;
		}
		// Binding the parking order into the view first made for the deposit order checks that the
		// plate view is set visible again on a reused row.
		View reused = history.getAdapter().getView(parking, history.getAdapter().getView(deposit, null, history), history);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.chepaihaoma).getVisibility());

		// Switches to a user with no orders; a newly started screen then reports that there are
		// none.
		rule.login("13800000002");
		start(MyorderActivity.class, new Intent());
		ServerRule.waitFor(() -> "暂无订单".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static OrderItem order(ListView list, int position) {
		return (OrderItem) list.getItemAtPosition(position);
	}

	/**
	 * Clicks the row at the position and returns the detail screen that the click starts.
	 */
	private static OrderDetailsActivity details(ListView list, int position) {
		list.performItemClick(null, position, 0);
		return PayScreens.follow(OrderDetailsActivity.class);
	}
}
