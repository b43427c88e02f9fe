/*
 * Pages through the account's trade history, newest first, ten rows per request, and checks the
 * footer and the pull-down refresh. rows counts the adapter wrapped inside the header and footer,
 * while row builds the view one position past its index to skip the header and joins its message,
 * date and signed amount. A trade inserted into the store appears on top after a refresh, which
 * brings the list back to its first ten rows.
 */
package com.calsaro.parking.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.customwidget.PullDownView;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TradeDetailActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void listTheTradesNewestFirstTenAtATime() throws Exception {
		rule.login("13800000001");
		TradeDetailActivity activity = Robolectric.buildActivity(TradeDetailActivity.class).setup().get();
		ListView list = ((PullDownView) activity.findViewById(R.id.mPullDownView)).getListView();
		ServerRule.waitFor(() -> rows(list) == 10);
		assertEquals("停车缴费 阳光花园停车场|2026-05-11 19:10|-6.00", row(list, 0));
		assertEquals("账户充值|2026-05-10 08:05|+100.00", row(list, 1));

		// the footer ("load more") asks for the rows after those shown
		footer(list).performClick();
		// The second request brings the last two rows, 12 in all; with nothing left the footer is
		// hidden.
		ServerRule.waitFor(() -> rows(list) == 12);
		assertEquals("账户充值|2026-04-01 09:12|+200.00", row(list, 11));
		assertEquals(View.GONE, footer(list).getVisibility());

		// a trade the server records when the account pays shows on refresh
		Map<String, Object> trade = new LinkedHashMap<>();
		trade.put("clientId", "1");
		trade.put("refMsg", "停车缴费 翠湖小区停车场");
		trade.put("price", -15.5);
		trade.put("createTime", "2026-05-12 08:30:00");
		rule.server.store.insert("trades", trade);
		((PullDownView) activity.findViewById(R.id.mPullDownView)).refresh();
		// The wait also requires the new trade on top, so a list still showing the rows from
		// before the refresh does not pass.
		ServerRule.waitFor(() -> rows(list) == 10 && row(list, 0).endsWith("-15.50"));
		assertEquals("停车缴费 翠湖小区停车场|2026-05-12 08:30|-15.50", row(list, 0));
	}

	@Test
	public void aUserWithoutTradesIsToldSo() throws Exception {
		rule.login("13800000002");
		TradeDetailActivity activity = Robolectric.buildActivity(TradeDetailActivity.class).setup().get();
		ServerRule.waitFor(() -> "暂无交易记录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(((PullDownView) activity.findViewById(R.id.mPullDownView)).getListView()));
	}

	private static int rows(ListView list) {
		// The wrapped adapter counts trades only, without the header and footer, so a user with
		// none gives 0.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A trade row as the list shows it (row 0 is the list's first item, after the header). */
	private static String row(ListView list, int i) {
		View v = list.getAdapter().getView(i + 1, null, list);
		return text(v, R.id.tv_recharge_msg) + "|" + text(v, R.id.tv_recharge_date) + "|" + text(v, R.id.tv_change_price);
	}

	private static View footer(ListView list) {
		// The footer is the last adapter position, after every row.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
