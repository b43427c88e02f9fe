/*
 * Drives the address editor under Robolectric against the test server, from the first saved
 * address of a logged-in user through an edit to a delete. The address comes from the server, goes
 * into the intent, and the screen's fields are typed and confirmed through the yes/no dialog. Each
 * saving step is checked three ways: by the toast, by the finishing state and result code, and by
 * the row the server store holds afterwards.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.StandardAddress;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.google.gson.Gson;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressEditActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void anAddressIsChangedOnceCompleteThenDeleted() throws Exception {
		// Every request below runs as this user, so the first address fetched is one of theirs.
		rule.login("13800000001");
		// The server's reply keeps addresses as JSON strings under "data". The first one is parsed
		// into the object the editor expects in its "address" extra.
		StandardAddress home = new Gson().fromJson(
				NetworkOperation.getMyAddress().getJSONArray("data").getString(0), StandardAddress.class);
		Intent intent = new Intent().putExtra("address", home);
		AddressEditActivity a = Robolectric.buildActivity(AddressEditActivity.class, intent).setup().get();
		assertEquals("阳光花园停车场", ((TextView) a.findViewById(R.id.tv_park_name)).getText().toString());

		// Only two of the three number fields are filled. The confirm that follows must be refused
		// with the incomplete-form toast, and the screen must stay open.
		type(a, R.id.et_nong, "8");
		type(a, R.id.et_shi, "502");
		confirm(a, R.id.btn_confirm);
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// With the third field filled the form is complete. The save goes to the server, so the
		// test waits for the screen to finish instead of checking at once.
		type(a, R.id.et_hao, "6");
		confirm(a, R.id.btn_confirm);
		ServerRule.waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The stored row is looked up by the id of the address that was edited, so the check sees
		// what the server kept and not what the screen shows.
		Map<String, Object> saved = rule.find("parkAddresses", "id", home.getId());
		// The three fields are joined in the order nong, hao, shi, and 8, 6 and 502 give "8 6
		// 502".
		assertEquals("8 6 502", saved.get("nong") + " " + saved.get("hao") + " " + saved.get("shi"));

		// A new editor is built from the same intent because the first one has finished. Its
		// delete also asks through the dialog that confirm answers.
		AddressEditActivity b = Robolectric.buildActivity(AddressEditActivity.class, intent).setup().get();
		confirm(b, R.id.tv_delete_address);
		ServerRule.waitFor(b::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After the delete, the lookup by the same id finds no row.
		assertNull(rule.find("parkAddresses", "id", home.getId()));
	}

	/**
	 * Sets the text directly without key events, so only the field's content changes.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the view and answers "是" in the dialog it asks. */
	private static void confirm(Activity a, int id) {
		// The click has to come first because it is what raises the dialog whose positive button
		// is pressed next.
		a.findViewById(id).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued on the main looper by the dialog answer, so the request it starts
		// is under way before the caller waits or asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
