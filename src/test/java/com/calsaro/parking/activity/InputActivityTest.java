/*
 * Uses the generic input screen in nickname mode, set by the TITLE and ACTION extras, to set two
 * nicknames in turn. Each round first confirms an empty field and expects a toast with the screen
 * still open. It then types the name and expects it back as the result extra, in
 * MyInfoPersist.nickname and in the server's user row. A final login call shows that the server
 * returns the last name set.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calsaro.parking.network.NetworkOperation;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void setTheNicknameThatTheNextLoginReturns() throws Exception {
		rule.login("13800000001");
		for (String name : new String[] { "小张", "张老三" }) {
			Intent intent = new Intent().setClassName("com.evnolix.activity", InputActivity.class.getName())
					.putExtra("TITLE", "修改昵称").putExtra("ACTION", "SETNICKNAME");
			InputActivity activity = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
			assertEquals("修改昵称", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
			activity.findViewById(R.id.btn_confirm).performClick();
			assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
			// An empty input must not finish the activity, so the toast alone is not enough to
			// prove it was refused.
			assertFalse(activity.isFinishing());

			((EditText) activity.findViewById(R.id.et_input)).setText(name);
			activity.findViewById(R.id.btn_confirm).performClick();
			// The save goes through a server request, so the test waits for the finish before
			// reading the result.
			ServerRule.waitFor(activity::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			assertEquals(name, shadowOf(activity).getResultIntent().getStringExtra("result"));
			assertEquals(name, MyInfoPersist.nickname);
			assertEquals(name, rule.find("users", "id", "1").get("name"));
		}
		assertEquals("张老三", NetworkOperation.Login("13800000001", MyInfoPersist.uuid, "")
				.getJSONObject("user").getString("name"));
	}
}
