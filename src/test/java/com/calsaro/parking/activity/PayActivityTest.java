/*
 * Books a stay at one lot on the booking screen and checks what that screen hands to the fee
 * screen. The entry-time dialog is confirmed first, to show that a new entry time clears the
 * duration. The duration wheel is then set and the booking sent on, and the started intent is read
 * for type, price, plate and times. The fee screen is started from that intent and must show the
 * same total.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.next;
import static com.calsaro.parking.activity.PayScreens.start;
import static com.calsaro.parking.activity.PayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.calsaro.parking.objects.ParkingLot;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.calsaro.parking.wheel.widget.views.WheelView;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** Booking 翠湖小区 for 3 hours (6 the first hour, 5 each after) hands the priced stay to PayFeeActivity. */
	@Test
	public void bookASlotAndGoOnToPay() throws Exception {
		rule.login("13800000001");
		MyInfoPersist.plateNumerList.add(new PlateNumberInfo("京B67890", "12", "Y"));
		ParkingLot lot = new ParkingLot();
		lot.id = "102";
		lot.name = "翠湖小区停车场";
		PayActivity pay = start(PayActivity.class, new Intent().putExtra("parkinglot", lot));
		assertEquals("京B67890", text(pay, R.id.tv_carNumber));

		// a new entry time clears the duration, which must be chosen again
		pay.findViewById(R.id.view_timeIn).performClick();
		// Confirming the picker without changing it still counts as a new entry time.
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.btn_OK).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		ServerRule.waitFor(() -> "请设置停车时长".equals(ShadowToast.getTextOfLatestToast()));

		// Index 2 on the duration wheel is three hours, as the label check confirms.
		pay.findViewById(R.id.view_timeOut).performClick();
		Dialog duration = ShadowDialog.getLatestDialog();
		((WheelView) duration.findViewById(R.id.wv_long)).setCurrentItem(2);
		duration.findViewById(R.id.View_OK).performClick();
		assertEquals("3小时", text(pay, R.id.tv_DurationLong));
		pay.findViewById(R.id.btn_pay).performClick();

		Intent payFee = next();
		assertEquals(PayFeeActivity.class.getName(), payFee.getComponent().getClassName());
		assertEquals(0, payFee.getIntExtra("orderType", -1));
		// Three hours at 6 for the first hour and 5 for each one after gives 6 + 5 + 5 = 16.
		assertEquals(16.0, payFee.getDoubleExtra("price", 0), 0);
		assertEquals("京B67890", payFee.getStringExtra("plate"));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The start and end strings must be exactly 3 × 3600000 = 10800000 ms apart.
		assertEquals(3 * 3600000, f.parse(payFee.getStringExtra("orderEnd")).getTime()
				- f.parse(payFee.getStringExtra("orderStart")).getTime());
		assertTrue(pay.isFinishing());
		PayFeeActivity fee = start(PayFeeActivity.class, payFee);
		assertEquals("￥16.0", text(fee, R.id.tv_total_price));
	}
}
