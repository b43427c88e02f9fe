/*
 * Fills the invoice request form for two orders totalling 450.0 and checks the receipt row that
 * the server stores. The form loads the receiver from the user's address and its park list from
 * the server, so the test waits for both before choosing an invoice type and a park. Type position
 * 1 shows the title field. Submitting without a title is refused; with one, a confirmation dialog
 * appears, and its positive button sends the request and finishes the screen.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvoiceInfoActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void aVatInvoiceIsAskedForTwoOrdersOnceItHasATitle() throws Exception {
		rule.login("13800000001");
		Intent intent = new Intent().putExtra("money", "450.0")
				.putStringArrayListExtra("orderId", new ArrayList<>(Arrays.asList("7001", "7002")));
		InvoiceInfoActivity a = Robolectric.buildActivity(InvoiceInfoActivity.class, intent).setup().get();
		EditText receiver = (EditText) a.findViewById(R.id.receiver);
		Spinner park = (Spinner) a.findViewById(R.id.sp_park);
		// the receiver comes from the user's address, the parks from the server
		ServerRule.waitFor(() -> receiver.getText().toString().equals("张三") && park.getAdapter() != null);
		assertEquals("13800000001", ((EditText) a.findViewById(R.id.phone_number)).getText().toString());

		((Spinner) a.findViewById(R.id.invoices_type)).setSelection(1);
		park.setSelection(2);
		// Waiting for view_title ensures the spinner's selection callback has run before submit is
		// clicked.
		ServerRule.waitFor(() -> a.findViewById(R.id.view_title).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.submit).performClick();
		assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.company_name)).setText("上海某某科技有限公司");
		a.findViewById(R.id.submit).performClick();
		// A progress dialog can be the latest one while a request runs, so the wait ends only when
		// the latest dialog is a non-progress dialog that is showing.
		ServerRule.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return !(d instanceof ProgressDialog) && d.isShowing();
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerRule.waitFor(a::isFinishing);

		// The receipt is found by its joined order ids; park position 2 gives park 103, and type
		// position 1 gives VATCOMMON.
		Map<String, Object> receipt = rule.find("receipts", "orderIds", "7001,7002");
		assertEquals("VATCOMMON", receipt.get("receiptType"));
		assertEquals("上海某某科技有限公司", receipt.get("title"));
		assertEquals("103", receipt.get("parkId"));
		assertEquals(450.0, (Double) receipt.get("totalPrice"), 0.001);
		// The second order is linked back to the new receipt through its receiptId.
		assertEquals(receipt.get("id"), rule.find("orders", "id", "7002").get("receiptId"));
	}
}
