/*
 * Rates and comments a finished parking through the comment screen, which loads the park's details
 * from the server and sends one comment per parking. A submit without a rating is refused on the
 * device and stores nothing. A rated submit stores the rating, the text and the client. A second
 * comment for the same object id is refused by the server even from another park's page.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void rateAndCommentAParkOnceForAParking() throws Exception {
		rule.login("13800000001");
		// Object 5001 is the parking being rated, and park 102 is whose details are loaded.
		CommentActivity activity = start("5001", "102");
		TextView name = (TextView) activity.findViewById(R.id.tv_park_name);
		// The park's name arrives from the server, so the test waits for it before reading the
		// address.
		ServerRule.waitFor(() -> name.getText().toString().equals("翠湖小区停车场"));
		assertEquals("北京市海淀区翠湖路8号", ((TextView) activity.findViewById(R.id.tv_park_address)).getText().toString());
		((EditText) activity.findViewById(R.id.et_comment)).setText("车位宽敞，出入方便");
		// With text but no rating the submit must stop with the rate-first toast, and no comment
		// row may exist.
		activity.findViewById(R.id.btn_confirm_comment).performClick();
		assertEquals("请先进行打分", ShadowToast.getTextOfLatestToast());
		assertNull(rule.find("comments", "objectId", "5001"));

		((RatingBar) activity.findViewById(R.id.rb_park_rating)).setRating(4);
		activity.findViewById(R.id.btn_confirm_comment).performClick();
		// The comment is sent to the server, and the screen finishes on success.
		ServerRule.waitFor(activity::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> comment = rule.find("comments", "objectId", "5001");
		// The rating is stored under "garde" as the whole number 4.
		assertEquals(4, comment.get("garde"));
		assertEquals("车位宽敞，出入方便", comment.get("comment"));
		// The comment is tied to the logged-in client, id "1".
		assertEquals("1", comment.get("clientId"));

		// the same parking again, from another park's page
		CommentActivity again = start("5001", "101");
		((EditText) again.findViewById(R.id.et_comment)).setText("再评一次");
		((RatingBar) again.findViewById(R.id.rb_park_rating)).setRating(2);
		// Same object id 5001 with park 101. The server refuses it as already rated.
		again.findViewById(R.id.btn_confirm_comment).performClick();
		ServerRule.waitFor(() -> "您已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
		// A refused comment leaves the screen open.
		assertFalse(again.isFinishing());
		// Still exactly one comment for 5001, and none with the second text.
		assertEquals(1, rule.server.store.where("comments", "objectId", "5001").size());
		assertTrue(rule.server.store.where("comments", "comment", "再评一次").isEmpty());
	}

	/** As the parking history's comment button starts it. */
	private static CommentActivity start(String objectId, String parkId) {
		// The object id and park id are the only extras the screen is started with.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("objectId", objectId).putExtra("parkId", parkId);
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
	}
}
