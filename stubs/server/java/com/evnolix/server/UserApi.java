package com.evnolix.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend server's stand-in (see StubServer).
 *
 * The user's own things: plates (bind, delete), nickname, pay password, the account's trades,
 * deposit orders, refund requests, going-home plans and the portal's description page.
 *
 * Tables (seed: data/seed-user.json); other areas write into the same ones:
 *  - plates (seed.json): id, clientId, platenumber, status ("Y").
 *  - trades: id, clientId, refMsg (what it was for), price (number, signed: negative = paid out),
 *    createTime ("yyyy-MM-dd HH:mm:ss"). Listed newest first.
 *  - orders: id, clientId, parkId, orderCategory (DM deposit, SP monthly, RC recharge, OP/QR/D
 *    parking, RT postage), status ("N" normal, "CA" cancelled, "RF" refund asked), ispay ("Y" paid,
 *    "NP" unpaid), needPay (number), platenumber, validfrom, validto, payTime, createTime,
 *    refundReason (set by a refund request).
 *  - plans: id, clientId, parkId, plate, action (GOHOME / NOGOHOME), planTime ("yyyy-MM-dd HH:mm"),
 *    createTime, updateTime; one per user, park and plate.
 *  - pages: name, content (paragraphs joined by "<br>"); "Descript" is the portal's Descript.jsp.
 */
public class UserApi {

	public static void register(StubServer s) {
		Store store = s.store;
		s.route("/user/user-site-json/userPlateAdd.xview", req -> {
			if (!req.doType().equals("30")) {
				return null;
			}
			String id = req.userId();
			if (id == null) {
				return StubServer.fail("用户不存在");
			}
			String number = req.get("platenumber").trim();
			for (Map<String, Object> p : store.where("plates", "clientId", id)) {
				if (number.equals(p.get("platenumber"))) {
					return StubServer.fail("该车牌已绑定");
				}
			}
			Map<String, Object> plate = new LinkedHashMap<>();
			plate.put("clientId", id);
			plate.put("platenumber", number);
			plate.put("status", "Y");
			store.insert("plates", plate);
			Map<String, Object> reply = StubServer.ok("绑定成功");
			Map<String, Object> p = new LinkedHashMap<>();
			p.put("id", Store.text(plate.get("id")));
			p.put("platenumber", number);
			p.put("status", "Y");
			reply.put("userPlate", p);
			return reply;
		});

		s.route("/user/user-site-json/userPlateUpdate.xview", req -> {
			if (!req.doType().equals("30")) {
				return null;
			}
			Map<String, Object> plate = store.find("plates", "id", req.get("id"));
			if (plate == null || !Store.text(plate.get("clientId")).equals(req.userId())) {
				return StubServer.fail("车牌不存在");
			}
			store.table("plates").remove(plate);
			return StubServer.ok("删除成功");
		});

		s.route("/user/user-site-json/userUpdate.xview", req -> {
			if (!req.doType().equals("310")) {
				return null;
			}
			Map<String, Object> user = req.user();
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			user.put("name", req.get("name"));
			return StubServer.ok("修改成功");
		});

		// setPayPass: the first password (none stored yet) needs no old one
		s.route("/user/user-site-json/userSettingUpdate.xview", req -> {
			if (!req.doType().equals("300") || !req.has("payPass")) {
				return null;
			}
			Map<String, Object> user = req.user();
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			String stored = Store.text(user.get("payPass"));
			if (!stored.isEmpty() && !stored.equals(req.get("oldPayPass"))) {
				return StubServer.fail("原密码错误");
			}
			if (!req.get("payPass").matches("\\d{6}")) {
				return StubServer.fail("支付密码应为6位数字");
			}
			user.put("payPass", req.get("payPass"));
			return StubServer.ok("设置成功");
		});

		// start is an offset (TradeDetailActivity asks for more from list.size())
		s.route("/user/user-site-json/userTradeList.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			List<Map<String, Object>> trades = store.where("trades", "clientId", req.userId());
			trades.sort(Comparator.comparing((Map<String, Object> t) -> Store.text(t.get("createTime"))).reversed());
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> t : Store.page(trades, req.getInt("start", 0), req.getInt("range", 10))) {
				Map<String, Object> trade = new LinkedHashMap<>();
				trade.put("id", Store.text(t.get("id")));
				trade.put("refMsg", Store.text(t.get("refMsg")));
				trade.put("createTime", Store.text(t.get("createTime")));
				trade.put("price", String.format(Locale.US, "%.2f", Double.parseDouble(Store.text(t.get("price")))));
				list.add(trade);
			}
			Map<String, Object> reply = StubServer.ok("");
			reply.put("userTradeList", list);
			return reply;
		});

		// getDeposit: the user's deposit orders (the screen keeps the paid ones)
		s.route("/charge/charge-site-json/chargeOrderList.xview", req -> {
			if (!req.doType().equals("370")) {
				return null;
			}
			Map<String, Object> user = req.user();
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			String owner = user.get("name") + "(" + user.get("phone") + ")";
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> o : store.where("orders", "clientId", req.userId())) {
				if (!"DM".equals(o.get("orderCategory"))) {
					continue;
				}
				Map<String, Object> park = store.find("parks", "id", Store.text(o.get("parkId")));
				Map<String, Object> d = new LinkedHashMap<>();
				for (String key : new String[] { "id", "clientId", "parkId", "orderCategory", "status", "ispay",
						"platenumber", "validfrom", "validto", "payTime" }) {
					d.put(key, Store.text(o.get(key)));
				}
				// PayApi's orders (a deposit paid from the app) name these crtTime and actualFee
				d.put("crtTime", Store.text(o.containsKey("createTime") ? o.get("createTime") : o.get("crtTime")));
				d.put("fee", Store.text(o.containsKey("needPay") ? o.get("needPay") : o.get("actualFee")));
				d.put("actualFee", d.get("fee"));
				d.put("parkName", park == null ? "" : Store.text(park.get("name")));
				d.put("parkTelephone", park == null ? "" : Store.text(park.get("telephone")));
				d.put("userName", owner);
				d.put("username", owner);
				list.add(d);
			}
			Map<String, Object> reply = StubServer.ok("");
			reply.put("chargeOrderList", list);
			return reply;
		});

		// rebateOrder: an unpaid order is cancelled, a paid one waits for its refund
		s.route("/charge/charge-site-json/chargeOrderUpdate.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			Map<String, Object> order = store.find("orders", "id", req.get("orderId"));
			if (order == null || !Store.text(order.get("clientId")).equals(req.userId())) {
				return StubServer.fail("订单不存在");
			}
			if ("CA".equals(order.get("status")) || "RF".equals(order.get("status"))) {
				return StubServer.fail("该订单已取消或已申请退单");
			}
			order.put("refundReason", req.get("refundReason"));
			if ("NP".equals(order.get("ispay"))) {
				order.put("status", "CA");
				return StubServer.ok("订单已取消");
			}
			order.put("status", "RF");
			return StubServer.ok("退单申请已提交，请等待审核");
		});

		s.route("/user/user-site-json/userPlanAdd.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			Map<String, Object> user = req.user();
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			if (store.find("parks", "id", req.get("parkId")) == null) {
				return StubServer.fail("停车场不存在");
			}
			String action = req.get("action");
			if (!action.equals("GOHOME") && !action.equals("NOGOHOME")) {
				return StubServer.fail("请选择回家时间");
			}
			Map<String, Object> plan = null;
			for (Map<String, Object> p : store.where("plans", "clientId", req.userId())) {
				if (req.get("parkId").equals(p.get("parkId")) && req.get("plate").equals(p.get("plate"))) {
					plan = p;
				}
			}
			if (plan == null) {
				plan = new LinkedHashMap<>();
				plan.put("clientId", req.userId());
				plan.put("parkId", req.get("parkId"));
				plan.put("plate", req.get("plate"));
				plan.put("createTime", now());
				store.insert("plans", plan);
			}
			plan.put("action", action);
			plan.put("planTime", req.get("planTime"));
			plan.put("updateTime", now());
			// the membership list shows the plan: "NOGOHOME" or the time of coming home
			for (Map<String, Object> m : store.where("members", "clientId", req.userId())) {
				if (req.get("parkId").equals(Store.text(m.get("parkId"))) && req.get("plate").equals(m.get("plate"))) {
					m.put("planTime", action.equals("NOGOHOME") ? "NOGOHOME" : req.get("planTime"));
				}
			}
			Map<String, Object> p = new LinkedHashMap<>();
			for (String key : new String[] { "createTime", "parkId", "planTime", "updateTime", "action", "plate",
					"clientId" }) {
				p.put(key, Store.text(plan.get(key)));
			}
			p.put("phone", Store.text(user.get("phone")));
			Map<String, Object> reply = StubServer.ok("操作成功");
			reply.put("userPlan", p);
			return reply;
		});

		// the portal's description page (ConnNet.getPortalHost())
		s.route("/mgr/Descript.jsp", req -> {
			Map<String, Object> page = store.find("pages", "name", "Descript");
			Map<String, Object> reply = StubServer.ok("");
			reply.put("content", page == null ? "" : Store.text(page.get("content")));
			return reply;
		});
	}

	/** The time now, as the server writes it. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
