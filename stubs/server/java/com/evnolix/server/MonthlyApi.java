package com.evnolix.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend server's stand-in (see StubServer).
 *
 * Monthly parking: a park's packages (getProductListById), a membership's renewal products
 * (getMoreRenew), off-peak places near a point (getNotPeakParks), applications for an off-peak place
 * and their steps (startApply, getMyBookingList, the park's on-site check, createDepositOrder,
 * createMonthlyOrder), package demands (releasePakageDemand). Paid monthly orders make or renew
 * memberships (paid, which PayApi calls for the SP orders it pays).
 *
 * Tables (seed: data/seed-monthly.json):
 * <ul>
 * <li>products: id, parkId, productCat (PK a park's package, RN a renewal, NP an off-peak place),
 * productName, productType (W, D, WW, WD, non-WD), startTime, endTime ("HH:mm"), unitPrice (a
 * month's or the package's price, number), monthNum (number), attr2 (PK: "0"/"1"/"2", who may buy
 * it), attr3 (NP: the deposit, text), productAmount, remainAmount (numbers), dateFrom, dateTo.</li>
 * <li>memberApplies: id, clientId, productId, parkId, userName, userPhone, plate, status
 * (EFFECTIVE applied, DEPOSIT checked on site, WAITPAY deposit paid, FINISH first month paid,
 * INVALID refused by the park), applyTime ("yyyy-MM-dd HH:mm:ss.S"), productStartTime
 * ("yyyy-MM-dd 00:00:00"), lastUpdateTime.</li>
 * <li>demands: id, clientId, plate, stopAddress, startDate, endDate, startTime, endTime, wishPrice,
 * remark, createTime.</li>
 * <li>orders (PayApi's): deposits are orderCategory DM with applyId; the first month is SP with
 * applyId. members (MessageApi's): the memberships.</li>
 * </ul>
 * The park's on-site check is its own act, not the app's: POST /admin/memberApplyCheck.xview with
 * applyId and pass=Y (checked: DEPOSIT) or N (refused: INVALID).
 */
public class MonthlyApi {

	static final String[][] STATUS = { { "EFFECTIVE", "待现场审核" }, { "DEPOSIT", "待缴押金" },
			{ "WAITPAY", "待缴包月费" }, { "FINISH", "已完成" }, { "INVALID", "已失效" } };

	public static void register(StubServer s) {
		final Store store = s.store;

		s.route("/product/product-site-json/productList.xview", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			switch (req.doType()) {
			case "300": // getProductListById: the park's packages
				for (Map<String, Object> p : store.where("products", "parkId", req.get("parkId"))) {
					if ("PK".equals(p.get("productCat"))) {
						list.add(product(store, p));
					}
				}
				break;
			case "330": // getMoreRenew: the other renewal products of the membership's park
				Map<String, Object> member = store.find("members", "id", req.get("chargeMemberId"));
				if (member == null) {
					return StubServer.fail("会员不存在");
				}
				for (Map<String, Object> p : store.where("products", "parkId", Store.text(member.get("parkId")))) {
					if ("RN".equals(p.get("productCat")) && !Store.text(p.get("id")).equals(member.get("attr4"))) {
						list.add(product(store, p));
					}
				}
				break;
			case "380": // getNotPeakParks: off-peak places within the distance, nearest first
				double lng = req.getDouble("longitude", 0), lat = req.getDouble("latitude", 0);
				for (Map<String, Object> p : store.where("products", "productCat", "NP")) {
					Map<String, Object> park = store.find("parks", "id", Store.text(p.get("parkId")));
					long d = Math.round(distance(lat, lng, PayApi.num(park.get("latitude")), PayApi.num(park.get("longitude"))));
					if (d <= req.getInt("distance", 0)) {
						Map<String, Object> item = product(store, p);
						item.put("distance", d);
						list.add(item);
					}
				}
				list.sort(Comparator.comparingLong(m -> (Long) m.get("distance")));
				list = Store.page(list, req.getInt("start", 0), req.getInt("range", 20));
				break;
			default:
				return null;
			}
			Map<String, Object> reply = StubServer.ok("查询成功");
			reply.put("productList", list);
			return reply;
		});

		s.route("/product/product-site-json/productRequestAdd.xview", req -> {
			if (!req.doType().equals("20")) {
				return null;
			}
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			Date from = PayApi.parse(req.get("startDate")), to = PayApi.parse(req.get("endDate"));
			if (req.get("plate").isEmpty() || req.get("stopAddress").isEmpty()) {
				return StubServer.fail("请填写车牌和地址");
			}
			if (from == null || to == null || !to.after(from)) {
				return StubServer.fail("包月日期有误");
			}
			if (req.getDouble("wishPrice", -1) < 0) {
				return StubServer.fail("期望价格有误");
			}
			Map<String, Object> demand = new LinkedHashMap<>();
			demand.put("clientId", req.userId());
			for (String key : new String[] { "plate", "stopAddress", "startDate", "endDate", "startTime", "endTime", "remark" }) {
				demand.put(key, req.get(key));
			}
			demand.put("wishPrice", req.getDouble("wishPrice", 0));
			demand.put("createTime", PayApi.format(new Date()));
			store.insert("demands", demand);
			return StubServer.ok("发布成功");
		});

		s.route("/charge/charge-site-json/memberApplyAdd.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			Map<String, Object> p = store.find("products", "id", req.get("productId"));
			Date start = PayApi.parse(req.get("startTime"));
			if (p == null || !"NP".equals(p.get("productCat"))) {
				return StubServer.fail("车位不存在");
			}
			if (req.get("userName").trim().isEmpty() || req.get("plate").trim().isEmpty() || start == null) {
				return StubServer.fail("请填写姓名、车牌和开始日期");
			}
			for (Map<String, Object> a : store.where("memberApplies", "productId", req.get("productId"))) {
				if (req.userId().equals(a.get("clientId")) && !"FINISH".equals(a.get("status"))
						&& !"INVALID".equals(a.get("status"))) {
					return StubServer.fail("您已申请过该车位，请勿重复申请");
				}
			}
			if (applied(store, p) >= PayApi.num(p.get("productAmount"))) {
				return StubServer.fail("该车位已满");
			}
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("clientId", req.userId());
			a.put("productId", req.get("productId"));
			a.put("parkId", Store.text(p.get("parkId")));
			a.put("userName", req.get("userName").trim());
			a.put("userPhone", req.get("userPhone").trim());
			a.put("plate", req.get("plate").trim());
			a.put("status", "EFFECTIVE");
			a.put("applyTime", PayApi.format(new Date()) + ".0");
			a.put("productStartTime", PayApi.format(start));
			a.put("lastUpdateTime", PayApi.format(new Date()));
			store.insert("memberApplies", a);
			return StubServer.ok("申请成功");
		});

		s.route("/charge/charge-site-json/memberApplyList.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			if (req.user() == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> a : store.where("memberApplies", "clientId", req.userId())) {
				list.add(apply(store, a));
			}
			list.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("applyTime")).reversed());
			Map<String, Object> reply = StubServer.ok("查询成功");
			reply.put("memberApplyList", Store.page(list, req.getInt("start", 0), req.getInt("range", 10)));
			return reply;
		});

		// the park's on-site check of an application (an act of the park's staff, not of the app)
		s.route("/admin/memberApplyCheck.xview", req -> {
			Map<String, Object> a = store.find("memberApplies", "id", req.get("applyId"));
			if (a == null || !"EFFECTIVE".equals(a.get("status"))) {
				return StubServer.fail("没有待审核的申请");
			}
			setStatus(a, req.get("pass").equals("Y") ? "DEPOSIT" : "INVALID");
			return StubServer.ok("审核完成");
		});

		// createDepositOrder (DM) and createMonthlyOrder (SP) of an application
		s.route("/charge/charge-site-json/chargeOrderAdd.xview", req -> {
			String category = req.get("orderCategory");
			if (!req.doType().equals("300") || !req.has("applyId") || !(category.equals("DM") || category.equals("SP"))) {
				return null;
			}
			Map<String, Object> user = req.user();
			Map<String, Object> a = store.find("memberApplies", "id", req.get("applyId"));
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if (a == null || !req.userId().equals(a.get("clientId"))) {
				return StubServer.fail("申请不存在");
			}
			if (!a.get("status").equals(category.equals("DM") ? "DEPOSIT" : "WAITPAY")) {
				return StubServer.fail(category.equals("DM") ? "当前申请无需缴纳押金" : "当前申请无需缴纳包月费");
			}
			Map<String, Object> p = store.find("products", "id", Store.text(a.get("productId")));
			Date from = PayApi.parse(Store.text(a.get("productStartTime")));
			double fee = category.equals("DM") ? PayApi.num(p.get("attr3")) : PayApi.num(p.get("unitPrice"));
			return PayApi.placeOrder(store, req, user, category, store.find("parks", "id", Store.text(a.get("parkId"))),
					fee, from, monthsLater(from, (int) PayApi.num(p.get("monthNum"))));
		});
	}

	/**
	 * A monthly (SP) or deposit (DM) order was paid: a deposit moves its application on to WAITPAY; a
	 * first month finishes its application and makes the membership; a renewal (chargeMemberId) moves
	 * the membership's end date on; a package bought makes a new membership.
	 */
	static void paid(Store store, StubServer.Request req, Map<String, Object> order) {
		String category = Store.text(order.get("orderCategory"));
		Map<String, Object> a = store.find("memberApplies", "id", req.get("applyId"));
		Map<String, Object> member = store.find("members", "id", req.get("chargeMemberId"));
		if (category.equals("DM") && a != null) {
			order.put("applyId", Store.text(a.get("id")));
			setStatus(a, "WAITPAY");
		}
		if (!category.equals("SP")) {
			return;
		}
		Map<String, Object> p = store.find("products", "id", a != null ? Store.text(a.get("productId")) : req.get("productId"));
		int months = (int) PayApi.num(p != null ? p.get("monthNum") : member.get("renewalPeriod"));
		Date from = PayApi.parse(Store.text(order.get("validfrom")));
		Calendar end = Calendar.getInstance();
		end.setTime(from);
		end.add(Calendar.MONTH, months);
		end.add(Calendar.DAY_OF_MONTH, -1);
		if (member != null) {
			if (member.get("clientId").equals(order.get("clientId"))) {
				member.put("effectiveEndDate", day(end.getTime()));
				member.put("orderId", Store.text(order.get("id")));
			}
			return;
		}
		if (a != null) {
			order.put("applyId", Store.text(a.get("id")));
			setStatus(a, "FINISH");
		}
		member = new LinkedHashMap<>();
		member.put("clientId", Store.text(order.get("clientId")));
		member.put("parkId", Store.text(p.get("parkId")));
		member.put("plate", Store.text(order.get("platenumber")));
		member.put("effectiveStartDate", day(from));
		member.put("effectiveEndDate", day(end.getTime()));
		member.put("effectiveStartTime", p.containsKey("startTime") ? p.get("startTime") : "00:00");
		member.put("effectiveEndTime", p.containsKey("endTime") ? p.get("endTime") : "23:59");
		member.put("orderId", Store.text(order.get("id")));
		member.put("isRenewal", "Y");
		member.put("renewalPeriod", String.valueOf(months));
		member.put("renewals", PayApi.num(p.get("unitPrice")));
		member.put("price", PayApi.round2(PayApi.num(p.get("unitPrice")) / months));
		member.put("memberType", "MONTH");
		member.put("attr3", "");
		member.put("attr4", Store.text(p.get("id")));
		member.put("planTime", "");
		store.insert("members", member);
		member.put("userMemberId", "M" + member.get("id"));
	}

	/** An application as the app reads it (MemberApply): its park, status name and product. */
	private static Map<String, Object> apply(Store store, Map<String, Object> a) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : a.entrySet()) {
			o.put(e.getKey(), Store.text(e.getValue()));
		}
		Map<String, Object> park = store.find("parks", "id", Store.text(a.get("parkId")));
		o.put("parkName", Store.text(park.get("name")));
		o.put("parkAddress", Store.text(park.get("address")));
		for (String[] st : STATUS) {
			if (st[0].equals(a.get("status"))) {
				o.put("statusName", st[1]);
			}
		}
		o.put("applyUserId", Store.text(a.get("clientId")));
		o.put("pro", product(store, store.find("products", "id", Store.text(a.get("productId")))));
		return o;
	}

	/** A product as the app's product classes read it: text, whole numbers, and its park. */
	private static Map<String, Object> product(Store store, Map<String, Object> p) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : p.entrySet()) {
			o.put(e.getKey(), e.getValue() instanceof Number ? e.getValue() : Store.text(e.getValue()));
		}
		Map<String, Object> park = store.find("parks", "id", Store.text(p.get("parkId")));
		o.put("parkName", Store.text(park.get("name")));
		o.put("parkAddress", Store.text(park.get("address")));
		o.put("existApplyCount", applied(store, p));
		o.put("distance", 0L);
		return o;
	}

	/** The applications to an off-peak place that hold it (all but the refused ones). */
	private static int applied(Store store, Map<String, Object> p) {
		int n = 0;
		for (Map<String, Object> a : store.where("memberApplies", "productId", Store.text(p.get("id")))) {
			n += "INVALID".equals(a.get("status")) ? 0 : 1;
		}
		return n;
	}

	private static void setStatus(Map<String, Object> a, String status) {
		a.put("status", status);
		a.put("lastUpdateTime", PayApi.format(new Date()));
	}

	/** The months later, less a second: the last second of a term. */
	private static Date monthsLater(Date from, int months) {
		Calendar c = Calendar.getInstance();
		c.setTime(from);
		c.add(Calendar.MONTH, months);
		c.add(Calendar.SECOND, -1);
		return c.getTime();
	}

	private static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(d);
	}

	/** Metres between two points (a sphere of the earth's mean radius). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
