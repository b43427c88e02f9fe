/*
 * Checks the verification screen's description fetched from the portal page, and the toast shown
 * when the portal cannot be reached.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void showThePortalsDescriptionParagraphByParagraph() {
		rule.find("pages", "name", "Descript").put("content", "认证说明<br>1. 携带行驶证<br><br>2. 缴纳押金");
		VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
		TextView detail = activity.findViewById(R.id.tv_detail);
		ServerRule.waitFor(() -> detail.getText().length() > 0);
		// Each non-empty piece between the br tags is followed by two newlines and the empty piece
		// is dropped, which gives this text for the four pieces stored above.
		assertEquals("认证说明\n\n1. 携带行驶证\n\n2. 缴纳押金\n\n", detail.getText().toString());
	}

	@Test
	public void anUnreachablePortalIsANetworkError() {
		// Port 1 on the loopback address is expected to refuse the connection, which the screen
		// reports as a network error.
		System.setProperty("parking.portal", "http://127.0.0.1:1");
		Robolectric.buildActivity(VerifyActivity.class).setup();
		ServerRule.waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
	}
}
