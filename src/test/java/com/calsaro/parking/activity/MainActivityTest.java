/*
 * Exercises the main screen end to end against the test server. It covers the re-login at start,
 * the side panel behind the avatar, the login and park-choice path for a new session, and the
 * update dialog with its download service. It also covers the community, renew, visitor and
 * temp-stop tabs, the dialogs shown at start, and logging out. Each test logs in through the rule
 * where it needs a session, and follows started intents with PayScreens.next and follow. Views
 * that appear after a server reply are reached through ServerRule.waitFor, and card, shown and
 * page find a guard card, a showing dialog and a pager page.
 */
package com.calsaro.parking.activity;

import static com.calsaro.parking.activity.PayScreens.next;
import static com.calsaro.parking.activity.PayScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calsaro.parking.objects.MemberApply;
import com.calsaro.parking.update.MyDownloadService;
import com.evnolix.activity.R;
import com.evnolix.test.ServerRule;
import com.parking.MyInfoPersist;

import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/** A saved session logs in again by itself; the avatar opens the side panel and its screens. */
	@Test
	public void startLogsInAgainAndTheSidePanelLeadsToEachScreen() throws Exception {
		rule.login("13800000001");
		// Clearing the nickname makes the wait below depend on the automatic re-login filling it
		// in again.
		MyInfoPersist.nickname = null;
		MainActivity main = start(MainActivity.class, new Intent());
		ServerRule.waitFor(() -> "张三".equals(MyInfoPersist.nickname) && MyInfoPersist.plateNumerList.size() == 2);
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("community"));
		// the push stand-in's channel reached the server
		Map<String, Object> user = rule.find("users", "id", "1");
		ServerRule.waitFor(() -> !user.get("channelId").toString().isEmpty());
		assertEquals(MyInfoPersist.channelId, user.get("channelId"));

		// screens and items are parallel arrays: each panel item must start the activity at the
		// same index.
		Class<?>[] screens = { MessageActivity.class, SignActivity.class, MyorderActivity.class, AccountActivity.class,
				AboutUsActivity.class, MonthlyParkActivity.class, PointsCouponsActivity.class, MeActivity.class };
		int[] items = { R.id.view_message, R.id.view_sign, R.id.view_myOrders, R.id.view_account, R.id.view_AboutUs,
				R.id.view_nearby_notpeak, R.id.view_PointsAndCoupon, R.id.view_Me };
		for (int i = 0; i < items.length; i++) {
			// The panel is opened afresh for each item, so the latest dialog is always that
			// round's panel.
			main.findViewById(R.id.iv_Avatar).performClick();
			Dialog panel = ShadowDialog.getLatestDialog();
			assertEquals("张三", ((TextView) panel.findViewById(R.id.tv_name)).getText().toString());
			panel.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		main.findViewById(R.id.iv_Avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_ContactCustomService).performClick();
		// The customer service item starts an intent whose data is a tel URI.
		assertEquals("tel:400-555-0100", next().getData().toString());
		main.findViewById(R.id.btn_to_mapview).performClick();
		assertEquals(MapViewActivity.class.getName(), next().getComponent().getClassName());
	}

	/** Without a session the avatar asks for a login; the first login goes on to choosing a park. */
	@Test
	public void withoutASessionTheAvatarOpensLoginThenTheParkChoice() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.iv_Avatar).performClick();
		// Without a session, the avatar starts LoginActivity for a result instead of opening the
		// panel.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Draining the application's queue of started activities here lets the final null check
		// cover only what the second login result starts.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		rule.login("13800000001");
		// The login result is delivered by hand after the rule has logged the user in.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		CommunitySelectActivity select = PayScreens.follow(CommunitySelectActivity.class);
		// once the user's parks are on the wheel, the first is chosen
		ServerRule.waitFor(() -> {
			select.findViewById(R.id.btn_next_step).performClick();
			return select.findViewById(R.id.ll_select_address).getVisibility() == View.VISIBLE;
		});
		assertEquals("阳光花园停车场", PayScreens.text(select, R.id.tv_park_name));
		select.findViewById(R.id.btn_confirm).performClick();
		// Confirming with empty address fields is refused with a toast.
		assertEquals("请将信息填写完整", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		PayScreens.type(select, R.id.et_nong, "12");
		PayScreens.type(select, R.id.et_hao, "3");
		PayScreens.type(select, R.id.et_shi, "401");
		select.findViewById(R.id.btn_confirm).performClick();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(select.isFinishing());
		// The typed address is saved as a parkAddresses row.
		assertEquals("401", rule.find("parkAddresses", "shi", "401").get("shi"));
		// the second login does not ask again
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		// Nothing is started for the second result, so the park choice is offered only once.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** A newer version on the server: the dialog starts the download, which fetches the file. */
	@Test
	public void anUpdateIsOfferedAndDownloaded() throws Exception {
		// Raising the stored version code to 2 makes the check at start offer an update.
		rule.find("appVersions", "id", "sl-android-2").put("versionCode", 2L);
		MainActivity main = start(MainActivity.class, new Intent());
		ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.update_confirm).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyDownloadService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra("downloadUrl").endsWith("/download/parking-2.0.apk"));
		// The service is built by hand with flags 0 and start id 1, since the started intent is
		// only recorded and nothing runs the service.
		MyDownloadService service = Robolectric.buildService(MyDownloadService.class, download).create().startCommand(0, 1).get();
		// The download counts as finished once the service stops itself.
		ServerRule.waitFor(() -> shadowOf(service).isStoppedBySelf());
		// The saved apk must have the contents of the test resource at that path, compared here as
		// UTF-8 text.
		byte[] expected = MainActivityTest.class.getResourceAsStream("/download/parking-2.0.apk").readAllBytes();
		assertEquals(new String(expected, "UTF-8"), new String(Files.readAllBytes(MyDownloadService.apkFile(main).toPath()), "UTF-8"));
		// the installer is handed the file as its provider's content URI, as Android 7 and later ask
		Notification done = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// The content intent of notification 1 carries the install URI.
		assertEquals("content://com.evnolix.activity.fileprovider/update/parking_update.apk",
				shadowOf(done.contentIntent).getSavedIntent().getData().toString());
	}

	/** The community tab: the guards of the user's parks; like, comment, reward and complain about the top one. */
	@Test
	public void theCommunityTabsGuards() throws Exception {
		rule.login("13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		RecyclerView cards = main.findViewById(R.id.sfav_guard);
		// Three guard cards are expected for this user's parks; position 2 is the one the test
		// works on.
		ServerRule.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 3);
		View top = card(cards, 2);
		assertEquals("翠湖小区停车场 赵师傅", ((TextView) top.findViewById(R.id.tv_parkName)).getText().toString());

		top.findViewById(R.id.view_praise).performClick();
		// The card is looked up again after each reply instead of reusing top.
		ServerRule.waitFor(() -> "1".equals(((TextView) card(cards, 2).findViewById(R.id.tv_prised_count)).getText().toString()));
		card(cards, 2).findViewById(R.id.view_praise).performClick();
		// A second like on the same day is refused with a toast.
		ServerRule.waitFor(() -> "今天已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));

		card(cards, 2).findViewById(R.id.iv_comment).performClick();
		main.findViewById(R.id.btn_comment_confirm).performClick();
		// Confirming an empty comment is refused before any request.
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		PayScreens.type(main, R.id.et_comment, "引导很耐心");
		main.findViewById(R.id.btn_comment_confirm).performClick();
		ServerRule.waitFor(() -> rule.find("guardComments", "content", "引导很耐心") != null);
		// The comment row names guard 903, the guard on card 2.
		assertEquals("903", rule.find("guardComments", "content", "引导很耐心").get("guard"));

		card(cards, 2).findViewById(R.id.iv_award).performClick();
		// iv_money_2 picks a reward amount, ll_acount pays it from the account, and payPassword
		// types the password; after a wrong one, the same steps are repeated.
		main.findViewById(R.id.iv_money_2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_acount).performClick();
		PayScreens.payPassword("654321");
		ServerRule.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		main.findViewById(R.id.iv_money_2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_acount).performClick();
		PayScreens.payPassword("123456");
		ServerRule.waitFor(() -> rule.find("trades", "refMsg", "打赏-赵师傅") != null);
		// The trade row for the reward appears after the right password, and the balance is then
		// 499.0.
		assertEquals(499.0, rule.find("users", "id", "1").get("balance"));

		card(cards, 2).findViewById(R.id.iv_complain).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ComplainActivity complain = PayScreens.follow(ComplainActivity.class);
		complain.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());
		PayScreens.type(complain, R.id.et_complain, "夜里不在岗");
		complain.findViewById(R.id.btn_submit).performClick();
		ServerRule.waitFor(complain::isFinishing);
		assertEquals("903", rule.find("complaints", "content", "夜里不在岗").get("guard"));
	}

	/**
	 * Returns the item view of the holder bound at that adapter position; the position must be
	 * laid out, or the holder lookup gives null.
	 */
	private static View card(RecyclerView cards, int position) {
		return cards.findViewHolderForAdapterPosition(position).itemView;
	}

	/** After the re-login: the car parked now asks to pay its fee, and today's sign-in is offered. */
	@Test
	public void theParkedCarsFeeAndTodaysSignIn() throws Exception {
		rule.login("13800000001");
		start(MainActivity.class, new Intent());
		// shown waits for the dialog holding the fee view.
		Dialog fee = shown(R.id.tv_cost_fee);
		assertEquals("您的车辆京A12345驶入了东方广场停车场", ((TextView) fee.findViewById(R.id.tv_title)).getText().toString());
		fee.findViewById(R.id.btn_goto_pay).performClick();
		Intent pay = next();
		assertEquals(DepartPayActivity.class.getName(), pay.getComponent().getClassName());
		// The fee dialog passes park 103 on to the depart pay screen.
		assertEquals("103", pay.getStringExtra("parkId"));

		Dialog sign = shown(R.id.gv_sign);
		sign.findViewById(R.id.btn_sign).performClick();
		// LocalDate.toString gives the yyyy-MM-dd form that the sign rows' date values are
		// compared with.
		String today = java.time.LocalDate.now().toString();
		ServerRule.waitFor(() -> {
			for (Map<String, Object> row : rule.server.store.where("signs", "clientId", "1")) {
				if (today.equals(row.get("date"))) {
					return true;
				}
			}
			return false;
		});
		sign.findViewById(R.id.tv_activity_detail).performClick();
		SignDetailActivity detail = PayScreens.follow(SignDetailActivity.class);
		android.widget.ListView history = detail.findViewById(R.id.lv_sign_history);
		// Five history entries are expected, the first starting with today's date.
		ServerRule.waitFor(() -> history.getAdapter().getCount() == 5);
		assertTrue(history.getAdapter().getItem(0).toString().startsWith(today));
		assertTrue(history.getAdapter().getItem(3).toString().endsWith("免费洗车一次"));
	}

	/** No car parked, a membership ending in 3 days: the renewal reminder leads to its products. */
	@Test
	public void aMembershipNearItsEndIsRemindedOf() throws Exception {
		// Clearing charge costs removes the parked car, and keeping only member 501 leaves the one
		// membership near its end, so the renewal dialog is the one that shows.
		rule.server.store.table("chargeCosts").clear();
		rule.server.store.table("members").removeIf(m -> !"501".equals(m.get("id")));
		rule.login("13800000001");
		start(MainActivity.class, new Intent());
		Dialog renew = shown(R.id.tv_valid_day);
		assertEquals("您的车辆京A12345包月有效期", ((TextView) renew.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("剩余 3 天", ((TextView) renew.findViewById(R.id.tv_valid_day)).getText().toString());
		renew.findViewById(R.id.btn_go_renewing).performClick();
		assertEquals(SelectProductActivity.class.getName(), next().getComponent().getClassName());
	}

	/** The dialog that shows the view, once it is up. */
	private static Dialog shown(int id) {
		// The one-slot array lets the lambda keep the match. Scanning every shown dialog, not just
		// the latest, still finds it when another dialog opened later; the last showing match
		// wins.
		Dialog[] found = new Dialog[1];
		ServerRule.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(id) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The renew and visitor tabs, from the user's plates and parks. */
	@Test
	public void theRenewAndVisitorTabs() throws Exception {
		MainActivity guest = start(MainActivity.class, new Intent());
		guest.findViewById(R.id.rb_renew_menu).performClick();
		// Without a session, the renew tab adds no renew fragment.
		assertEquals(null, guest.getSupportFragmentManager().findFragmentByTag("renew"));

		rule.login("13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		ServerRule.waitFor(() -> MyInfoPersist.plateNumerList.size() == 2);
		main.findViewById(R.id.rb_renew_menu).performClick();
		// The tab's views exist only after the click, so vp_renew is waited for before it is read.
		ServerRule.waitFor(() -> main.findViewById(R.id.vp_renew) != null);
		android.support.v4.view.ViewPager renew = main.findViewById(R.id.vp_renew);
		// The pager needs pages and a laid-out child before the renew button on its first page is
		// clicked.
		ServerRule.waitFor(() -> renew.getAdapter() != null && renew.getAdapter().getCount() > 0 && renew.getChildCount() > 0);
		renew.getChildAt(0).findViewById(R.id.tv_renew).performClick();
		Intent products = next();
		assertEquals(SelectProductActivity.class.getName(), products.getComponent().getClassName());
		assertNotNull(products.getParcelableExtra("community"));

		main.findViewById(R.id.rb_visitor_menu).performClick();
		ServerRule.waitFor(() -> main.findViewById(R.id.ll_month) != null);
		android.widget.ListView parks = PayScreens.rows(main, R.id.ll_month, 2);
		// Clicking position 1 of the park list starts VisitorAndFriendActivity for a result with
		// request code 10.
		parks.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult visitors = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(VisitorAndFriendActivity.class.getName(), visitors.intent.getComponent().getClassName());
		assertEquals(10, visitors.requestCode);
	}

	/** The temp-stop tab's car is paid on its pay screen; back on the tab, its page shows it paid. */
	@Test
	public void aStayPaidFromTheTempStopTabShowsAsPaid() throws Exception {
		rule.login("13800000001");
		// The controller is kept so the activity can be paused and resumed later, which reloads
		// the tab.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ServerRule.waitFor(() -> MyInfoPersist.plateNumerList.size() == 2);
		main.findViewById(R.id.rb_history_menu).performClick();
		ServerRule.waitFor(() -> main.findViewById(R.id.vp_temp_stop) != null);
		ViewPager parked = main.findViewById(R.id.vp_temp_stop);
		ServerRule.waitFor(() -> page(parked, "京A12345") != null);
		page(parked, "京A12345").findViewById(R.id.tv_pay).performClick();
		DepartPayActivity pay = PayScreens.follow(DepartPayActivity.class);
		// The pay screen is given charge cost 2001 for the parked car.
		assertEquals("2001", pay.getIntent().getStringExtra("chargeCostId"));
		// The total starts with the yen sign once the fee has loaded.
		ServerRule.waitFor(() -> PayScreens.text(pay, R.id.tv_totalprice).startsWith("￥"));
		pay.findViewById(R.id.view_Accountpay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		PayScreens.payPassword("123456");
		// Paying from the account ends on the order details screen.
		PayScreens.follow(OrderDetailsActivity.class);

		// Pausing and resuming makes the tab load again, and the page must then show the paid
		// text.
		controller.pause().resume();
		ServerRule.waitFor(() -> page(parked, "京A12345") != null
				&& "已支付".equals(((TextView) page(parked, "京A12345").findViewById(R.id.tv_pay)).getText().toString()));
	}

	@Test
	public void theTempStopTabWithNoReplyStopsItsSpinner() throws Exception {
		rule.login("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServerRule.waitFor(() -> MyInfoPersist.plateNumerList.size() == 2);
		// Stopping the server before the tab opens leaves its request without a reply, yet the
		// spinner must still end hidden.
		rule.server.stop();
		main.findViewById(R.id.rb_history_menu).performClick();
		ServerRule.waitFor(() -> main.findViewById(R.id.vp_temp_stop) != null);
		// The loading bar lives two parents above the pager, in the tab's own layout.
		View tab = (View) main.findViewById(R.id.vp_temp_stop).getParent().getParent();
		ServerRule.waitFor(() -> tab.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
	}

	/** The pager's page that shows the plate, or null. */
	private static View page(ViewPager pager, String plate) {
		// Only the pages the pager has created are searched, so the result can be null until they
		// are laid out; the first page whose plate text matches is returned.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (plate.equals(((TextView) pager.getChildAt(i).findViewById(R.id.tv_plate)).getText().toString())) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** A monthly application waiting for its next step is offered at the start and opens that step. */
	@Test
	public void aMonthlyApplicationsNextStepIsOffered() throws Exception {
		// This user has a monthly application with status EFFECTIVE, offered at start in the
		// dialog that holds btn_notpeak.
		rule.login("13800000003");
		start(MainActivity.class, new Intent());
		shown(R.id.btn_notpeak).findViewById(R.id.btn_notpeak).performClick();
		WholeBookingActivity step = PayScreens.follow(WholeBookingActivity.class);
		assertEquals("EFFECTIVE", step.getIntent().<MemberApply>getParcelableExtra("apply").getStatus());
		assertEquals("现场审核", PayScreens.text(step, R.id.tv_header));
	}

	/** Logging out on the user's page ends the session the main screen holds; 王五 then logs in and sees his membership. */
	@Test
	public void loggingOutEndsTheSession() throws Exception {
		rule.login("13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		RecyclerView cards = main.findViewById(R.id.sfav_guard);
		ServerRule.waitFor(() -> "张三".equals(MyInfoPersist.nickname) && cards.getAdapter() != null);
		main.findViewById(R.id.iv_Avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_Me).performClick();
		// The Me item starts MeActivity for a result, and the test builds that activity from the
		// intent.
		ShadowActivity.IntentForResult me = shadowOf(main).getNextStartedActivityForResult();
		MeActivity page = Robolectric.buildActivity(MeActivity.class, me.intent).setup().get();
		assertEquals("13800000001", PayScreens.text(page, R.id.tv_phone));
		page.findViewById(R.id.btn_logout).performClick();
		// Logging out finishes the page and clears both the in-memory user id and the saved one.
		assertTrue(page.isFinishing());
		assertEquals("", MyInfoPersist.id);
		assertEquals("", com.calsaro.parking.utils.PreferenceUtils.getInstance().getUserID());
		// Handing the page's result back to the main screen ends its session, so the avatar then
		// asks for a login.
		shadowOf(main).receiveResult(me.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		main.findViewById(R.id.iv_Avatar).performClick();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		// his one membership card in place of 张三's guards
		rule.login("13800000003");
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		// After the new login, the card list is rebuilt with one membership card, which holds
		// iv_guard2.
		ServerRule.waitFor(() -> cards.getAdapter().getItemCount() == 1);
		assertNotNull(card(cards, 0).findViewById(R.id.iv_guard2));
	}

	/** The web page screen: a URL extra loads it; a deep link without a url goes home. */
	@Test
	public void theWebPageScreen() throws Exception {
		Activity_WebView web = start(Activity_WebView.class, new Intent().putExtra("URL", rule.server.url() + "/mgr/Descript.jsp"));
		assertEquals(rule.server.url() + "/mgr/Descript.jsp",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		// The same page over https must load unchanged.
		String secure = rule.server.url().replace("http://", "https://") + "/mgr/Descript.jsp";
		Activity_WebView https = start(Activity_WebView.class, new Intent().putExtra("URL", secure));
		assertEquals(secure, shadowOf((android.webkit.WebView) https.findViewById(R.id.webView)).getLastLoadedUrl());
		Activity_WebView link = Robolectric.buildActivity(Activity_WebView.class,
				new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("parking://web"))).setup().get();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(link.isFinishing());
	}

	/** With one visitor park the visitor tab shows its visitors and friends, and the header adds a friend. */
	@Test
	public void oneVisitorParkAndAFriendAddedFromTheHeader() throws Exception {
		// Removing the user's park 102 rows leaves a single visitor park, 101.
		rule.server.store.table("userParks").removeIf(p -> "102".equals(p.get("parkId")));
		rule.login("13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		// the tab takes its form from the visitor parks the community tab loads
		ServerRule.waitFor(() -> ReflectionHelpers.<Integer>getField(main, "visitorParkSize") == 1);
		main.findViewById(R.id.rb_visitor_menu).performClick();
		ServerRule.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("visitor") != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rg_visitor_friend).getVisibility());
		main.findViewById(R.id.iv_add_friend).performClick();
		ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AddFriendActivity.class.getName(), add.intent.getComponent().getClassName());
		// The add-friend screen gets park 101 and request code 17.
		assertEquals("101", add.intent.getStringExtra("parkId"));
		assertEquals(17, add.requestCode);
	}
}
