package com.evnolix.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend server's stand-in (see StubServer).
 *
 * Friends and visitors, points, coupons, sign-in and its prizes, the user's activities, park
 * comments, and the self-run parks to pick from.
 *
 * Tables (seed-social.json; times "yyyy-MM-dd HH:mm:ss"):
 * - blacks: id, clientId, parkId, type ("FAMILY" a friend of the user at the park, "BLACK" a
 *   blacklisted plate), plate, phone, customer, customerSex, relative, crtTime
 * - visitors: id, clientId (the user visited), parkId, customer, customerSex, plate, phone ("无"
 *   when none), chargeCostId, signTime, outTime ("" while the car is in), picUrl, tempCoupon
 *   ("Y" once the user gave the visit a temporary coupon)
 * - userParks: clientId, parkId: the parks where the user lives (the visitor parks)
 * - points: id, clientId, dateTime, reason, addPoint (the points added, negative when used)
 * - coupons: see PayApi, which lists them (getCouponList) and uses them.
 * - signs: clientId, date ("yyyy-MM-dd"; a seed row gives daysAgo instead, counted from today),
 *   time ("HH:mm:ss")
 * - prizes: id, clientId, signTime, prizeContent, picUrl (a path on this server, or ""): won by
 *   the sign-in of that day
 * - activities: id, activtyName, activtyContent, dateFrom, dateTo, userCount (coupons left),
 *   coupon ({id, content, discountValue, fullValue, dateFrom, dateTo}; absent when it gives none)
 * - activityJoins: id, clientId, parkId, activityId, phone, status: the activities the user joined
 * - comments: id, clientId, objectId (the parking record commented), garde, comment, type, crtTime
 */
public class SocialApi {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static void register(StubServer s) {
		Store store = s.store;
		for (Map<String, Object> sign : store.table("signs")) {
			if (sign.containsKey("daysAgo")) {
				sign.put("date", LocalDate.now().minusDays(((Number) sign.remove("daysAgo")).longValue()).toString());
			}
		}

		// addFriend (type FAMILY) and letItBlack (type BLACK)
		s.route("/charge/charge-site-json/blackAdd.xview", req -> {
			if (!req.doType().equals("600")) {
				return null;
			}
			String userId = req.userId();
			if (userId == null) {
				return StubServer.fail("请先登录");
			}
			String type = req.get("type");
			String parkId = req.get("parkId");
			String plate = req.get("plate").trim();
			if (store.find("parks", "id", parkId) == null) {
				return StubServer.fail("停车场不存在");
			}
			if (plate.isEmpty()) {
				return StubServer.fail("车牌号未填写");
			}
			for (Map<String, Object> b : store.where("blacks", "clientId", userId)) {
				if (type.equals(b.get("type")) && parkId.equals(b.get("parkId")) && plate.equals(b.get("plate"))) {
					return StubServer.fail("BLACK".equals(type) ? "该车辆已在黑名单中" : "该亲友已添加");
				}
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("clientId", userId);
			row.put("parkId", parkId);
			row.put("type", "BLACK".equals(type) ? "BLACK" : "FAMILY");
			row.put("plate", plate);
			row.put("crtTime", LocalDateTime.now().format(TIME));
			fillFriend(row, req);
			store.insert("blacks", row);
			return StubServer.ok("BLACK".equals(type) ? "已加入黑名单" : "添加成功");
		});

		// editFriend (600) and deleteFriend (302)
		s.route("/charge/charge-site-json/blackUpdate.xview", req -> {
			if (!req.doType().equals("600") && !req.doType().equals("302")) {
				return null;
			}
			Map<String, Object> row = store.find("blacks", "id", req.get("blackId"));
			if (row == null || !Store.text(row.get("clientId")).equals(req.userId())) {
				return StubServer.fail("亲友不存在");
			}
			if (req.doType().equals("302")) {
				store.table("blacks").remove(row);
				return StubServer.ok("删除成功");
			}
			if (req.get("plate").trim().isEmpty()) {
				return StubServer.fail("车牌号未填写");
			}
			row.put("plate", req.get("plate").trim());
			fillFriend(row, req);
			return StubServer.ok("保存成功");
		});

		// getFriend: the user's friends at a park, each with the last visit of its plate
		s.route("/charge/charge-json/blackList.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			String userId = req.userId();
			if (userId == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> b : store.where("blacks", "clientId", userId)) {
				if (!req.get("type").equals(b.get("type")) || !req.get("parkId").equals(Store.text(b.get("parkId")))) {
					continue;
				}
				Map<String, Object> last = null;
				for (Map<String, Object> v : visits(store, userId, req.get("parkId"))) {
					if (v.get("plate").equals(b.get("plate"))) {
						last = v;
						break;
					}
				}
				Map<String, Object> f = new LinkedHashMap<>();
				f.put("id", Store.text(b.get("id")));
				f.put("parkId", Store.text(b.get("parkId")));
				f.put("user_name", Store.text(b.get("customer")));
				f.put("user_sex", Store.text(b.get("customerSex")));
				f.put("user_phone", Store.text(b.get("phone")));
				f.put("platenumber", Store.text(b.get("plate")));
				f.put("inTimeStr", last == null ? "" : Store.text(last.get("signTime")));
				f.put("outTimeStr", last == null ? "" : Store.text(last.get("outTime")));
				f.put("picUrl", "");
				list.add(f);
			}
			Map<String, Object> reply = StubServer.ok("");
			reply.put("blackList", list);
			return reply;
		});

		// getVisitor: the visits to the user (at one park when parkId is given), newest first,
		// less the plates the user blacklisted there
		s.route("/user/user-mgr-json/userSignList.xview", req -> {
			if (!req.doType().equals("400")) {
				return null;
			}
			String userId = req.userId();
			if (userId == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> v : visits(store, userId, req.has("parkId") ? req.get("parkId") : null)) {
				boolean black = false;
				for (Map<String, Object> b : store.where("blacks", "clientId", userId)) {
					black |= "BLACK".equals(b.get("type")) && b.get("plate").equals(v.get("plate"))
							&& Store.text(b.get("parkId")).equals(Store.text(v.get("parkId")));
				}
				if (black) {
					continue;
				}
				Map<String, Object> out = new LinkedHashMap<>();
				out.put("parkId", Store.text(v.get("parkId")));
				out.put("chargeCostId", Store.text(v.get("chargeCostId")));
				out.put("customer", Store.text(v.get("customer")));
				out.put("customerSex", Store.text(v.get("customerSex")));
				out.put("attr1", Store.text(v.get("plate")));
				out.put("attr2", Store.text(v.get("phone")));
				out.put("signTimeStr", Store.text(v.get("signTime")));
				out.put("outTimeStr", Store.text(v.get("outTime")));
				out.put("picUrl", Store.text(v.get("picUrl")));
				list.add(out);
			}
			Map<String, Object> reply = StubServer.ok("");
			reply.put("userSignList", list);
			return reply;
		});

		// getVisitorPark: the parks where the user lives
		s.route("/user/user-site-json/userSignList.xview", req -> {
			if (!req.doType().equals("600")) {
				return null;
			}
			String userId = req.userId();
			if (userId == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> up : store.where("userParks", "clientId", userId)) {
				Map<String, Object> park = store.find("parks", "id", Store.text(up.get("parkId")));
				if (park == null) {
					continue;
				}
				Map<String, Object> p = new LinkedHashMap<>();
				p.put("id", Store.text(park.get("id")));
				p.put("name", Store.text(park.get("name")));
				p.put("address", Store.text(park.get("address")));
				p.put("picUrl", Store.text(park.get("picUrl")));
				p.put("exitsOrder", 0);
				p.put("parkCommentCount", 0);
				p.put("intDistance", 0);
				p.put("ascll", 0);
				list.add(p);
			}
			Map<String, Object> reply = StubServer.ok("");
			reply.put("parkList", list);
			return reply;
		});

		// tempCoupon: the user gives a visit still in the park a temporary coupon, once
		s.route("/charge/charge-site-json/chargeCostUpdate.xview", req -> {
			if (!req.doType().equals("900")) {
				return null;
			}
			Map<String, Object> visit = null;
			for (Map<String, Object> v : store.where("visitors", "chargeCostId", req.get("chargeCostId"))) {
				if (v.get("plate").equals(req.get("plate"))) {
					visit = v;
				}
			}
			if (visit == null) {
				return StubServer.fail("停车记录不存在");
			}
			if (!Store.text(visit.get("outTime")).isEmpty()) {
				return StubServer.fail("车辆已离场");
			}
			if ("Y".equals(visit.get("tempCoupon"))) {
				return StubServer.fail("该访客已享受临时优惠");
			}
			visit.put("tempCoupon", "Y");
			return StubServer.ok("临时优惠已发放");
		});

		// getPointsHistoryList: newest first
		s.route("/user/user-site-json/userBounuspointList.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			String userId = req.userId();
			if (userId == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> all = store.where("points", "clientId", userId);
			all.sort(Comparator.comparing((Map<String, Object> p) -> Store.text(p.get("dateTime"))).reversed());
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> p : Store.page(all, req.getInt("start", 0), req.getInt("range", 10))) {
				Map<String, Object> out = new LinkedHashMap<>();
				out.put("id", Store.text(p.get("id")));
				out.put("dateTime", Store.text(p.get("dateTime")));
				out.put("reason", Store.text(p.get("reason")));
				out.put("addPoint", p.get("addPoint"));
				list.add(out);
			}
			Map<String, Object> reply = StubServer.ok("");
			reply.put("pointList", list);
			return reply;
		});

		// getSignInfo: this month's days, today's enabled; isBreak when the user has signed in
		// before but neither today nor yesterday. (With obj_id it is signToday, not this.)
		s.route("/internal/rest/app/CommunitySign", req -> {
			if (req.has("obj_id")) {
				return null;
			}
			String userId = req.userId();
			if (userId == null) {
				return internal("501", "请先登录");
			}
			Map<String, Object> reply = internal("200", "");
			reply.put("data", signData(store, userId));
			return reply;
		});

		// getPrize: the user's sign-ins, newest first, each with the prize it won ("" when none)
		s.route("/internal/rest/app/CommunitySign/signhistory", req -> {
			String userId = req.userId();
			if (userId == null) {
				return internal("501", "请先登录");
			}
			List<Map<String, Object>> all = store.where("signs", "clientId", userId);
			all.sort(Comparator.comparing((Map<String, Object> p) -> p.get("date") + " " + p.get("time")).reversed());
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> sign : Store.page(all, req.getInt("start", 0), req.getInt("range", 15))) {
				Map<String, Object> p = Collections.emptyMap();
				for (Map<String, Object> won : store.where("prizes", "clientId", userId)) {
					p = Store.text(won.get("signTime")).startsWith(Store.text(sign.get("date"))) ? won : p;
				}
				List<String> pics = new ArrayList<>();
				if (!Store.text(p.get("picUrl")).isEmpty()) {
					pics.add(s.url() + p.get("picUrl"));
				}
				Map<String, Object> prize = new LinkedHashMap<>();
				prize.put("prizeContent", Store.text(p.get("prizeContent")));
				prize.put("picUrlList", pics);
				Map<String, Object> out = new LinkedHashMap<>();
				out.put("signTimeStr", sign.get("date") + " " + sign.get("time"));
				out.put("signActivityPrize", prize);
				list.add(out);
			}
			Map<String, Object> reply = internal("200", "");
			reply.put("data", list);
			return reply;
		});

		// getActivity: the activities the user joined, with their coupons
		s.route("/user/user-site-json/userParkList.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			String userId = req.userId();
			if (userId == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> j : Store.page(store.where("activityJoins", "clientId", userId),
					req.getInt("start", 0), req.getInt("range", 10))) {
				Map<String, Object> a = store.find("activities", "id", Store.text(j.get("activityId")));
				Map<String, Object> park = store.find("parks", "id", Store.text(j.get("parkId")));
				if (a == null) {
					continue;
				}
				Map<String, Object> busi = new LinkedHashMap<>();
				for (String k : new String[] { "id", "activtyName", "activtyContent", "dateFrom", "dateTo", "userCount" }) {
					busi.put(k, Store.text(a.get(k)));
				}
				if (a.get("coupon") != null) {
					busi.put("couponId", Store.text(((Map<?, ?>) a.get("coupon")).get("id")));
					busi.put("coupon", a.get("coupon"));
				}
				Map<String, Object> out = new LinkedHashMap<>();
				for (String k : new String[] { "id", "clientId", "parkId", "phone", "status" }) {
					out.put(k, Store.text(j.get(k)));
				}
				out.put("parkName", park == null ? "" : Store.text(park.get("name")));
				out.put("shareActivityId", Store.text(a.get("id")));
				out.put("busiActivity", busi);
				list.add(out);
			}
			Map<String, Object> reply = StubServer.ok("");
			reply.put("userParkList", list);
			return reply;
		});

		// getParkDetailById
		s.route("/park/park-site-json/parkList.xview", req -> {
			if (!req.doType().equals("901")) {
				return null;
			}
			Map<String, Object> park = store.find("parks", "id", req.get("parkId"));
			if (park == null) {
				return StubServer.fail("停车场不存在");
			}
			Map<String, Object> p = new LinkedHashMap<>();
			p.put("id", Store.text(park.get("id")));
			p.put("name", Store.text(park.get("name")));
			p.put("address", Store.text(park.get("address")));
			p.put("telNumber", Store.text(park.get("telephone")));
			p.put("latitude", park.get("latitude"));
			p.put("langtitude", park.get("longitude"));
			p.put("picUrl", Store.text(park.get("picUrl")).isEmpty() ? "" : s.url() + park.get("picUrl"));
			Map<String, Object> reply = StubServer.ok("");
			reply.put("park", List.of(p));
			return reply;
		});

		// confirmComment: one comment per parking record; the record then offers no comment
		s.route("/park/park-site-json/parkCommentAdd.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			String userId = req.userId();
			if (userId == null) {
				return StubServer.fail("请先登录");
			}
			int garde = req.getInt("garde", -1);
			if (garde < 0 || garde > 5) {
				return StubServer.fail("评分须为0到5");
			}
			String objectId = req.get("objectId");
			for (Map<String, Object> c : store.where("comments", "objectId", objectId)) {
				if (userId.equals(c.get("clientId"))) {
					return StubServer.fail("您已经评价过了");
				}
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("clientId", userId);
			row.put("objectId", objectId);
			row.put("garde", garde);
			row.put("comment", req.get("comment"));
			row.put("type", req.get("type"));
			row.put("crtTime", LocalDateTime.now().format(TIME));
			store.insert("comments", row);
			Map<String, Object> cost = store.find("chargeCosts", "id", objectId);
			if (cost != null) {
				cost.put("isComment", "N");
			}
			return StubServer.ok("评价成功");
		});

		// getAutotrophyParks: the parks run by this service, to pick the user's own from
		s.route("/internal/rest/app/userPark/parkList", req -> {
			if (req.userId() == null) {
				return internal("501", "请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> park : store.table("parks")) {
				Map<String, Object> p = new LinkedHashMap<>();
				p.put("lmd_parkId", Store.text(park.get("id")));
				p.put("obj_id", Store.text(park.get("id")));
				p.put("parkName", Store.text(park.get("name")));
				p.put("address", Store.text(park.get("address")));
				list.add(p);
			}
			Map<String, Object> reply = internal("200", "");
			reply.put("data", list);
			return reply;
		});
	}

	/** The friend's details as the add and edit forms send them. */
	private static void fillFriend(Map<String, Object> row, StubServer.Request req) {
		row.put("phone", req.get("phone").trim());
		row.put("customer", req.get("customer").trim());
		row.put("customerSex", req.get("customerSex"));
		row.put("relative", req.get("relative"));
	}

	/** The visits to the user (at the park, when given), newest first. */
	private static List<Map<String, Object>> visits(Store store, String userId, String parkId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> v : store.where("visitors", "clientId", userId)) {
			if (parkId == null || parkId.equals(Store.text(v.get("parkId")))) {
				list.add(v);
			}
		}
		list.sort(Comparator.comparing((Map<String, Object> v) -> Store.text(v.get("signTime"))).reversed());
		return list;
	}

	/** The sign-in reply's data: this month's days, isBreak and today's sign (currentSign). */
	static Map<String, Object> signData(Store store, String userId) {
		List<String> dates = new ArrayList<>();
		for (Map<String, Object> sign : store.where("signs", "clientId", userId)) {
			dates.add(Store.text(sign.get("date")));
		}
		LocalDate today = LocalDate.now();
		List<Map<String, Object>> days = new ArrayList<>();
		for (int d = 1; d <= today.lengthOfMonth(); d++) {
			Map<String, Object> day = new LinkedHashMap<>();
			day.put("day", d);
			day.put("enable", d == today.getDayOfMonth() ? "Y" : "N");
			day.put("signStatus", dates.contains(today.withDayOfMonth(d).toString()) ? "Y" : "N");
			days.add(day);
		}
		boolean broken = !dates.isEmpty() && !dates.contains(today.toString())
				&& !dates.contains(today.minusDays(1).toString());
		Map<String, Object> prize = new LinkedHashMap<>();
		prize.put("obj_id", "sign-" + today.getYear() + "-" + today.getMonthValue());
		Map<String, Object> current = new LinkedHashMap<>();
		current.put("day", today.getDayOfMonth());
		current.put("prize", prize);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("communitySignVoList", days);
		data.put("isBreak", broken ? "Y" : "N");
		data.put("currentSign", current);
		return data;
	}

	/** A reply of the internal REST service: its status is a code ("200" is success). */
	static Map<String, Object> internal(String status, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("msg", msg);
		return m;
	}
}
