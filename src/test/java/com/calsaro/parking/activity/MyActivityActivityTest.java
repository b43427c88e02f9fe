/*
 * Checks the list of campaigns a user has joined. For one user only campaigns that give a coupon
 * are listed, each with its value, threshold and count left. Clicking one opens a share dialog
 * whose link is built from the server host. For a user who joined nothing, the screen only reports
 * that everything has loaded.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.ConnNet;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.evnolix.test.Views;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyActivityActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void theActivitiesWithACouponAndSharingOne() throws Exception {
		rule.login("13800000001");
		MyActivityActivity activity = Robolectric.buildActivity(MyActivityActivity.class).setup().get();
		ListView list = ((PullDownView) activity.findViewById(R.id.pullDownListview)).getListView();
		// the questionnaire gives no coupon and is left out
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		assertEquals(Arrays.asList("五一停车优惠", "新小区开业"), Views.texts(list, R.id.share));
		assertEquals(Arrays.asList("10", "5"), Views.texts(list, R.id.value));
		assertEquals(Arrays.asList("满50元可用", "满30元可用"), Views.texts(list, R.id.over));
		assertEquals(Arrays.asList("剩余86张", "剩余12张"), Views.texts(list, R.id.shengyu));

		// Position 2 is the second campaign row. The dialog message is its share text, a newline,
		// then the host-based link carrying its activity, inviter and park ids.
		list.performItemClick(list.getChildAt(2), 2, 2);
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		String text = ((TextView) share.findViewById(android.R.id.message)).getText().toString();
		assertEquals("翠湖小区停车场开业，月租八折\n" + ConnNet.getHost()
				+ "/weixin/v2/qrActivityDetail.html?activityId=252&inviterId=1&parkId=102", text);
	}

	@Test
	public void noActivityJoined() throws Exception {
		rule.login("13800000002");
		Robolectric.buildActivity(MyActivityActivity.class).setup();
		// With nothing joined, the all-loaded toast is the only visible outcome, so the test waits
		// on it.
		ServerRule.waitFor(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
	}
}
