/*
 * Starts product selection with the membership built by RenewSelectActivityTest.member and checks
 * both ways on: the default renewal, which passes the membership with no renewProduct extra, and a
 * listed product, which passes the chosen RenewProduct.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.next;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.calsaro.parking.objects.RenewProduct;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectProductActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void theDefaultRenewalOrAnotherProductGoesOnToPay() throws Exception {
		rule.login("13800000003");
		SelectProductActivity select = start(SelectProductActivity.class,
				new Intent().putExtra("community", RenewSelectActivityTest.member()));
		assertEquals("2026-11-01至2026-11-30", text(select, R.id.tv_product_duration));
		ListView list = select.findViewById(R.id.lv_products);
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 3);
		select.findViewById(R.id.ll_default_product).performClick();
		// Each next() reads the intent started by the click just before it.
		Intent renewDefault = next();
		assertEquals("503", renewDefault.<com.calsaro.parking.objects.CommunityItem>getParcelableExtra("community").id);
		assertNull(renewDefault.getParcelableExtra("renewProduct"));
		// Position 2 is the third of the three products; its id and a month count of 6 show which
		// product was passed on.
		list.performItemClick(null, 2, 2);
		RenewProduct product = next().getParcelableExtra("renewProduct");
		assertEquals("604", product.getId());
		assertEquals("6", product.getMonthNum());
	}
}
