/*
 * Walks through a user's invoice history: the list from the server, the details screen for one
 * invoice, and paying its postage. It then reopens the details after that postage order is marked
 * paid. Screens are chained by taking each started intent from the shadow and building the next
 * activity from it. A second test checks that a user with no invoices gets the empty toast and the
 * empty image.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.objects.OrderItem;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvoiceHistoryActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void theInvoicesAskedForListAndOneShowsItsDetailsAndState() throws Exception {
		rule.login("13800000001");
		InvoiceHistoryActivity h = Robolectric.buildActivity(InvoiceHistoryActivity.class).setup().get();
		ListView list = ((PullDownView) h.findViewById(R.id.pullDownListview)).getListView();
		ServerRule.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2
				&& list.getChildCount() > 2);
		// Child 1 is the first invoice row after the header; child 2 is the 420.00 invoice checked
		// below.
		assertEquals("申请驳回", text(list.getChildAt(1), R.id.invoice_status));
		View row = list.getChildAt(2);
		assertEquals("金额:420.00元", text(row, R.id.invoice_money));
		assertEquals("时间:2026-09-30 15:20:00", text(row, R.id.invoice_time));
		assertEquals("待付邮费", text(row, R.id.invoice_status));

		// Clicking that row starts the details screen with invoice 7101 as its id extra.
		list.performItemClick(row, 2, 0);
		Intent detail = shadowOf(h).getNextStartedActivity();
		assertEquals("7101", detail.getStringExtra("id"));
		InvoiceDetailsActivity d = Robolectric.buildActivity(InvoiceDetailsActivity.class, detail).setup().get();
		// The status is filled in after a server reply, so waiting on its text ensures the details
		// have loaded before the money is read.
		ServerRule.waitFor(() -> "待付邮费".equals(text(d.getWindow().getDecorView(), R.id.invoice_status)));
		assertEquals("420.00元", text(d.getWindow().getDecorView(), R.id.invoice_money));
		assertEquals(View.VISIBLE, d.findViewById(R.id.payPost).getVisibility());

		// the postage: its RT order, asked to be paid (WeChat chosen), goes to the pay screen
		d.findViewById(R.id.payPost).performClick();
		Intent[] pay = new Intent[1];
		// The one-slot array lets the lambda keep the intent, since getNextStartedActivity removes
		// it from the queue and a second call would not return it.
		ServerRule.waitFor(() -> (pay[0] = shadowOf(d).getNextStartedActivity()) != null);
		assertEquals(PayOrderActivity.class.getName(), pay[0].getComponent().getClassName());
		assertEquals("7006", ((OrderItem) pay[0].getParcelableExtra("orderInfo")).id);
		// The pay type chosen in the details flow is saved on the postage order's server row.
		assertEquals("WX", rule.find("orders", "id", "7006").get("payType"));
		PayOrderActivity payOrder = Robolectric.buildActivity(PayOrderActivity.class, pay[0]).setup().get();
		assertEquals("共需支付12.0元", text(payOrder.getWindow().getDecorView(), R.id.btn_pay));

		// once its postage order is paid, the invoice waits to be posted
		rule.find("orders", "id", "7006").put("ispay", "Y");
		// A fresh details activity built from the same intent reads the new state; the earlier
		// instance is left as it was.
		InvoiceDetailsActivity paid = Robolectric.buildActivity(InvoiceDetailsActivity.class, detail).setup().get();
		ServerRule.waitFor(() -> "待邮寄".equals(text(paid.getWindow().getDecorView(), R.id.invoice_status)));
		assertEquals(View.GONE, paid.findViewById(R.id.payPost).getVisibility());
	}

	@Test
	public void withNoInvoicesTheListIsEmpty() throws Exception {
		rule.login("13800000002");
		InvoiceHistoryActivity h = Robolectric.buildActivity(InvoiceHistoryActivity.class).setup().get();
		// The empty case is detected through the toast shown after the reply, and only then is the
		// empty image checked.
		ServerRule.waitFor(() -> "暂无开票历史".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, h.findViewById(R.id.iv_invoice_empty).getVisibility());
	}

	/**
	 * Finds a TextView under any parent, such as a list row or an activity's decor view, and
	 * returns its text as a String.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
