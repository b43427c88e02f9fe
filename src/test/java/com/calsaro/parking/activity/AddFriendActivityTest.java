/*
 * Runs AddFriendActivity against the rule's server in its add mode ("friendHead") and its edit
 * mode ("friend"). Local checks, such as a missing name or a short phone number, fail at once with
 * a toast, while saving, duplicate detection and deletion go through the server. Friends are
 * stored in the "blacks" collection, which the test reads back with rule.find.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void addAFriendFromTheHeader() throws Exception {
		rule.login("13800000001");
		// parkId travels with the intent and is stored on the new friend.
		AddFriendActivity activity = start(new Intent().putExtra("fragment", "friendHead").putExtra("parkId", "101"));
		type(activity, R.id.et_friendphone, "13900000008");
		type(activity, R.id.et_friendplate, "京E33333");
		// Validation is local and synchronous, so the toast can be read without waiting.
		activity.findViewById(R.id.btn_add_submit).performClick();
		assertEquals("姓名未填写", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.et_friendname, "钱十");
		activity.findViewById(R.id.rb_female).performClick();
		type(activity, R.id.et_relation, "女儿");
		// The server already holds friend 孙七 with plate 京E33333, so the same plate is refused.
		activity.findViewById(R.id.btn_add_submit).performClick();
		ServerRule.waitFor(() -> "该亲友已添加".equals(ShadowToast.getTextOfLatestToast()));

		// Only the plate changes; the name, sex and relation typed earlier stay in the fields.
		type(activity, R.id.et_friendplate, "京H66666");
		activity.findViewById(R.id.btn_add_submit).performClick();
		ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A success dialog is shown first, and the screen closes only once two seconds of
		// main-looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The new record has type FAMILY, the logged-in user's id as clientId, and 女士 from the
		// female radio button.
		Map<String, Object> friend = rule.find("blacks", "plate", "京H66666");
		assertEquals("FAMILY", friend.get("type"));
		assertEquals("101", friend.get("parkId"));
		assertEquals("1", friend.get("clientId"));
		assertEquals("钱十", friend.get("customer"));
		assertEquals("女士", friend.get("customerSex"));
		assertEquals("13900000008", friend.get("phone"));
		assertEquals("女儿", friend.get("relative"));
	}

	@Test
	public void editAFriendKeepingTheSexShown() throws Exception {
		rule.login("13800000001");
		// as the friend list's edit menu starts it for 孙七
		AddFriendActivity activity = start(new Intent().putExtra("fragment", "friend").putExtra("name", "孙七")
				.putExtra("sex", "先生").putExtra("phone", "13900000005").putExtra("plate", "京E33333")
				.putExtra("parkId", "101").putExtra("blackId", "211"));
		// In edit mode the fields come from the extras, and the sex 先生 checks the male button.
		assertEquals("孙七", ((EditText) activity.findViewById(R.id.et_friendname)).getText().toString());
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_male)).isChecked());
		// Ten digits are refused locally before any request is made.
		type(activity, R.id.et_friendphone, "1390000009");
		activity.findViewById(R.id.btn_add_submit).performClick();
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.et_friendphone, "13900000009");
		activity.findViewById(R.id.btn_add_submit).performClick();
		ServerRule.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The edit updates record 211 in place and keeps the sex shown on screen.
		Map<String, Object> friend = rule.find("blacks", "id", "211");
		assertEquals("13900000009", friend.get("phone"));
		assertEquals("先生", friend.get("customerSex"));
	}

	@Test
	public void deleteAFriendOnlyOnceConfirmed() throws Exception {
		rule.login("13800000001");
		AddFriendActivity activity = start(new Intent().putExtra("fragment", "friend").putExtra("name", "吴九")
				.putExtra("sex", "女士").putExtra("phone", "13900000007").putExtra("plate", "京G55555")
				.putExtra("parkId", "101").putExtra("blackId", "212"));
		// Delete asks first; cancelling only closes the dialog and leaves record 212 on the
		// server.
		activity.findViewById(R.id.iv_delete_friend).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNotNull(rule.find("blacks", "id", "212"));

		activity.findViewById(R.id.iv_delete_friend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		ServerRule.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(rule.find("blacks", "id", "212"));
		// Only the confirmed friend is removed; record 211 is untouched.
		assertNotNull(rule.find("blacks", "id", "211"));
	}

	/**
	 * An explicit intent for AddFriendActivity is built and the test's extras are copied onto it.
	 */
	private static AddFriendActivity start(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class).putExtras(extras);
		return Robolectric.buildActivity(AddFriendActivity.class, intent).setup().get();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
