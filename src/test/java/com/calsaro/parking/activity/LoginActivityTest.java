/*
 * Covers the SMS login screen: requesting a code, logging in with the code the server stored, and
 * the state the login leaves in MyInfoPersist and PreferenceUtils. The first test reads the code
 * from the server's smsCodes table. It steps the main looper by hand so that a countdown tick
 * falls between submit and the reply. The second test checks that a short phone number gets no
 * code and a wrong code leaves no session; the third opens the user agreement and closes it.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calsaro.parking.utils.PreferenceUtils;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void logInWithTheSmsCode() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.et_phone, "13800000001");
		activity.findViewById(R.id.btn_getVerifycode).performClick();
		ServerRule.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a code is sent, the button shows a countdown whose text ends in "s )".
		assertTrue(((TextView) activity.findViewById(R.id.btn_getVerifycode)).getText().toString().endsWith("s )"));

		String code = (String) rule.find("smsCodes", "phone", "13800000001").get("code");
		type(activity, R.id.et_verifycode, code);
		// a countdown tick while logging in leaves the login dialog up, so 提交 can't be tapped again
		shadowOf(Looper.getMainLooper()).idle();
		activity.handler.sendEmptyMessage(LoginActivity.countdown);
		activity.findViewById(R.id.btn_submit).performClick();
		// runOneTask handles just that countdown tick; the login dialog must still be showing
		// afterwards, and the reply is left for the wait below.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ServerRule.waitFor(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The login reply fills the shared user state: id, nickname, points, both plates and an
		// avatar URL built from the host.
		assertEquals("1", MyInfoPersist.id);
		assertEquals("张三", MyInfoPersist.nickname);
		assertEquals(120, MyInfoPersist.bonouspoints);
		assertEquals(2, MyInfoPersist.plateNumerList.size());
		assertEquals("京A12345", MyInfoPersist.plateNumerList.get(0).palteNumber);
		assertEquals(com.calsaro.parking.network.ConnNet.getHost() + "/img/avatar.png", MyInfoPersist.avatar_url);
		Map<String, Object> user = rule.find("users", "id", "1");
		// The uuid the server keeps for the user is saved locally along with the user id and
		// phone.
		assertEquals(user.get("uuid"), PreferenceUtils.getInstance().getUUID());
		assertEquals("1", PreferenceUtils.getInstance().getUserID());
		assertEquals("13800000001", PreferenceUtils.getInstance().getPhone());
	}

	@Test
	public void aWrongCodeOrAShortPhoneIsRefused() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A ten-digit number is refused before any request, so no code row exists for it.
		type(activity, R.id.et_phone, "1380000000");
		activity.findViewById(R.id.btn_getVerifycode).performClick();
		assertEquals("请输入正确的的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(rule.find("smsCodes", "phone", "1380000000"));

		type(activity, R.id.et_phone, "13800000001");
		// No code was requested for this phone in this test, so 000000 is refused.
		type(activity, R.id.et_verifycode, "000000");
		activity.findViewById(R.id.btn_submit).performClick();
		ServerRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// An empty id shows that no session was set.
		assertEquals("", MyInfoPersist.id);
	}

	@Test
	public void theUserAgreementOpens() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.tv_Contrast).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UtilizeContrastActivity.class.getName(), next.getComponent().getClassName());
		UtilizeContrastActivity agreement = Robolectric.buildActivity(UtilizeContrastActivity.class, next).setup().get();
		agreement.findViewById(R.id.view_return).performClick();
		assertTrue(agreement.isFinishing());
	}

	/**
	 * Sets the text of the EditText with that id on the activity.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
