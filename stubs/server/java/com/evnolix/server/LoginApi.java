/*
 * Registers three routes on the stub server, all over its shared Store: one issues an SMS code for
 * a phone, one logs a phone in by that code or by the user's stored uuid, and one saves the
 * logged-in user's push channelId. A successful SMS login uses up the code and issues a fresh
 * uuid, which the app can later send as validateCode to log in without SMS. userReply builds the
 * login reply's user object from several tables.
 */
package com.evnolix.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the backend server's stand-in (see StubServer).
 *
 * Login: the SMS code (sendVerifyCode), logging in by code or by the stored uuid (Login), and the
 * push channel's binding (bindBaiduPush).
 *
 * The SMS itself is a stand-in: the code is made here, kept for the phone (table "smsCodes") and
 * printed to the server's log.
 */
public class LoginApi {

	private static final Random RANDOM = new Random();

	public static void register(StubServer s) {
		Store store = s.store;
		s.route("/sms/sms-site-json/smsList.xview", req -> {
			if (!req.doType().equals("30")) {
				return null;
			}
			String phone = req.get("mobile");
			// Eleven digits starting with 1: "13800138000" passes, "+8613800138000" fails.
			if (!phone.matches("1\\d{10}")) {
				return StubServer.fail("手机号格式不正确");
			}
			// Zero-padded, so 4821 becomes "004821"; the code is always six digits.
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			// One row per phone: asking again overwrites the code, so only the latest one works.
			Map<String, Object> row = store.find("smsCodes", "phone", phone);
			if (row == null) {
				row = new LinkedHashMap<>();
				row.put("phone", phone);
				store.table("smsCodes").add(row);
			}
			row.put("code", code);
			StubServer.log("SMS to " + phone + ": 验证码 " + code);
			Map<String, Object> reply = StubServer.ok("验证码已发送");
			reply.put("sms", new LinkedHashMap<>());
			return reply;
		});

		s.route("/user/cas/userLogin.jsp", req -> {
			String phone = req.get("phone");
			String code = req.get("validateCode");
			Map<String, Object> user = store.find("users", "phone", phone);
			Map<String, Object> sms = store.find("smsCodes", "phone", phone);
			// Both checks require a non-empty code, so an empty validateCode never matches a row
			// whose code or uuid is missing.
			boolean bySms = sms != null && !code.isEmpty() && code.equals(sms.get("code"));
			boolean byUuid = user != null && !code.isEmpty() && code.equals(user.get("uuid"));
			if (!bySms && !byUuid) {
				return StubServer.fail("验证码错误");
			}
			if (bySms) {
				// Removing the row makes an SMS code good for one login only.
				store.table("smsCodes").remove(sms);
			}
			if (user == null) {
				user = new LinkedHashMap<>();
				user.put("phone", phone);
				// Masks the middle four digits: "13812345678" becomes "138****5678".
				user.put("name", phone.substring(0, 3) + "****" + phone.substring(7));
				user.put("attr1", "/img/avatar.png");
				// Stored as Long and Double so that userReply's Number casts succeed.
				user.put("bonouspoints", 0L);
				user.put("isOpenPlan", 0L);
				user.put("balance", 0.0);
				user.put("payPass", "");
				user.put("recommendId", req.get("recommendId"));
				store.insert("users", user);
			}
			if (bySms) {
				// A new uuid on every SMS login stops the previous uuid from working as a code.
				user.put("uuid", UUID.randomUUID().toString());
			}
			req.login(Store.text(user.get("id")));
			Map<String, Object> reply = StubServer.ok("登录成功");
			reply.put("user", userReply(store, user));
			return reply;
		});

		s.route("/user/user-site-json/userList.xview", req -> {
			if (!req.doType().equals("330")) {
				return null;
			}
			Map<String, Object> user = req.user();
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			// Overwritten on each call; the last bound channel wins.
			user.put("channelId", req.get("channelId"));
			return StubServer.ok("绑定成功");
		});
	}

	/** The "user" object of a login reply, counted from the user's records. */
	static Map<String, Object> userReply(Store store, Map<String, Object> user) {
		String id = Store.text(user.get("id"));
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("id", id);
		u.put("uuid", Store.text(user.get("uuid")));
		u.put("phone", Store.text(user.get("phone")));
		u.put("name", Store.text(user.get("name")));
		u.put("attr1", Store.text(user.get("attr1")));
		// The user row must hold numbers under bonouspoints and isOpenPlan, as rows created at
		// login do.
		u.put("bonouspoints", ((Number) user.get("bonouspoints")).intValue());
		u.put("isOpenPlan", ((Number) user.get("isOpenPlan")).intValue());
		int coupons = 0;
		// counted as the coupon list shows them: unused and still valid
		for (Map<String, Object> c : store.where("coupons", "clientId", id)) {
			if (PayApi.usable(c, null)) {
				coupons++;
			}
		}
		u.put("couponCount", coupons);
		int unread = 0;
		for (Map<String, Object> m : store.where("messages", "clientId", id)) {
			// Any value other than "Y", including a missing one, counts as unread.
			if (!"Y".equals(m.get("isRead"))) {
				unread++;
			}
		}
		u.put("noReadMessageCount", unread);
		int parking = 0;
		for (Map<String, Object> c : store.where("chargeCosts", "clientId", id)) {
			// Only records of type "now", cars still parked, are counted.
			if ("now".equals(c.get("type"))) {
				parking++;
			}
		}
		u.put("nowParkingCarCount", parking);
		List<Map<String, Object>> plates = new ArrayList<>();
		for (Map<String, Object> p : store.where("plates", "clientId", id)) {
			Map<String, Object> plate = new LinkedHashMap<>();
			plate.put("id", Store.text(p.get("id")));
			plate.put("platenumber", Store.text(p.get("platenumber")));
			plate.put("status", Store.text(p.get("status")));
			plates.add(plate);
		}
		u.put("userPlateList", plates);
		return u;
	}
}
