/*
 * Binds two plates for a logged-in user and then checks that an empty number is refused. Each bind
 * builds a fresh screen, optionally picks a province from the dialog, types the number and waits
 * for the server's reply. The results are checked in the shared MyInfoPersist plate list and in
 * the server store.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindCarNumberActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void bindPlatesWithTheChosenProvinceAndRefuseAnEmptyNumber() throws Exception {
		// User 13800000001 owns store client id "1", which the later checks look up.
		rule.login("13800000001");
		// The number is typed as "e12345" while the stored plate is "苏E12345", so the letters come
		// back upper-cased and the picked province goes in front.
		bind(R.id.btn_Jiangsu, "苏", "e12345");
		// Passing 0 skips the province dialog, so the default province label must already read
		// "沪".
		bind(0, "沪", "B54321");
		// Entries follow the order of binding: the Jiangsu plate first, the default-province plate
		// second.
		assertEquals("苏E12345", MyInfoPersist.plateNumerList.get(0).palteNumber);
		assertEquals("沪B54321", MyInfoPersist.plateNumerList.get(1).palteNumber);
		// The server keeps the new plate under the logged-in client, as seen through the id the
		// app stored locally.
		assertEquals("1", rule.find("plates", "id", MyInfoPersist.plateNumerList.get(1).id).get("clientId"));
		// Four plates for client 1 means the two bound here plus those the store already held for
		// that client.
		assertEquals(4, rule.server.store.where("plates", "clientId", "1").size());

		// A new screen with nothing typed. Submitting must give the format toast and leave the
		// server untouched.
		BindCarNumberActivity activity = Robolectric.buildActivity(BindCarNumberActivity.class).setup().get();
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的车牌号码(正确的车牌号应包含一个汉字以及6个字母或数字)", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The count stays at four, so the refused submit never created a plate.
		assertEquals(4, rule.server.store.where("plates", "clientId", "1").size());
	}

	/** Picks the province (0: keeps the default), types the number and binds the plate. */
	private void bind(int provinceButton, String province, String number) {
		// A new activity per bind, because each successful bind finishes its screen.
		BindCarNumberActivity activity = Robolectric.buildActivity(BindCarNumberActivity.class).setup().get();
		// Zero is not a view id here, so it marks "keep the default province".
		if (provinceButton != 0) {
			activity.findViewById(R.id.view_provinceSelect).performClick();
			// The province buttons live in the dialog, so the view is looked up there and not in
			// the activity.
			ShadowDialog.getLatestDialog().findViewById(provinceButton).performClick();
		}
		// Checks the label before typing, so a wrong pick fails here rather than in the plate
		// assertions.
		assertEquals(province, ((TextView) activity.findViewById(R.id.tv_province)).getText().toString());
		((EditText) activity.findViewById(R.id.et_plateNumber)).setText(number);
		activity.findViewById(R.id.btn_submit).performClick();
		// Binding goes to the server, so the test waits until the screen finishes before reading
		// the toast.
		ServerRule.waitFor(activity::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
	}
}
