package com.evnolix.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend server's stand-in (see StubServer).
 *
 * Wallet, account settings and invoices: the account's balance and settings (auto pay, freezing;
 * a new pay password is PayApi's), the paid orders that can be invoiced, the invoices asked for
 * (table "receipts") with their orders and state, the user's addresses, and the parks by name.
 *
 * Fields read here of records that other areas write:
 *   users   id, phone, balance (number), payPass ("" = none), isAutoPay and isHeld ("Y"/"N");
 *           written here: isAutoPay, isHeld (freezing)
 *   orders  as PayApi keeps them: id, clientId, parkId, orderCategory (OP/SP/QR/D/RT/RC; DM
 *           deposits are not invoiced), status (CA cancelled, RF refunding: not invoiced),
 *           ispay ("Y" = paid), actualFee (number: what was paid), platenumber, crtTime
 *           ("yyyy-MM-dd HH:mm:ss"), payTime; the plates seed's orders carry needPay and
 *           createTime instead. Written here: receiptId (the invoice that holds the order).
 *           RT orders carry requestId = the receipt whose postage they pay (paid via PayApi's
 *           payExistedOrder).
 *   parks   id, name, address
 * Own tables:
 *   receipts       id, clientId, title, receiptType (QUOTA/VATCOMMON), content, receiveName, phone,
 *                  parkId, orderIds ("a,b"), totalPrice, postCost (numbers), createTime,
 *                  status (STATUS_NAMES), operatorMsg, chargeOrderId (its RT order)
 *   addresses      clientId, receiveName, phone, address: whom the invoices go to
 *   parkAddresses  id, clientId, parkId, nong, hao, shi: the user's home in a park (community);
 *                  served on the internal host, which answers status "200"
 */
public class WalletApi {

	/** A receipt's state and the name the app shows. */
	static final Map<String, String> STATUS_NAMES = new LinkedHashMap<>();
	static {
		STATUS_NAMES.put("APPLY", "申请中");
		STATUS_NAMES.put("WAITPAY", "待付邮费");
		STATUS_NAMES.put("WAITPOST", "待邮寄");
		STATUS_NAMES.put("FINISH", "已开票");
		STATUS_NAMES.put("REJECT", "申请驳回");
	}


	public static void register(StubServer s) {
		Store store = s.store;

		s.route("/user/user-site-json/userAccountList.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			Map<String, Object> user = req.user();
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			Map<String, Object> account = new LinkedHashMap<>();
			account.put("clientId", Store.text(user.get("id")));
			account.put("amount", money(num(user.get("balance"))));
			Map<String, Object> reply = StubServer.ok("");
			reply.put("userAccount", account);
			return reply;
		});

		s.route("/user/user-site-json/userSettingList.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			Map<String, Object> user = req.user();
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			Map<String, Object> setting = new LinkedHashMap<>();
			setting.put("isAutoPay", "Y".equals(user.get("isAutoPay")) ? "Y" : "N");
			setting.put("isHeld", "Y".equals(user.get("isHeld")) ? "Y" : "N");
			// the app only asks whether one is set
			setting.put("payPass", Store.text(user.get("payPass")).isEmpty() ? "" : "******");
			Map<String, Object> reply = StubServer.ok("");
			reply.put("userSetting", setting);
			return reply;
		});

		s.route("/user/user-site-json/userSettingUpdate.xview", req -> {
			Map<String, Object> user = req.user();
			if (req.doType().equals("300") && req.has("isAutoPay")) {
				if (user == null) {
					return StubServer.fail("请先登录");
				}
				String on = req.get("isAutoPay");
				if (!on.equals("Y") && !on.equals("N")) {
					return StubServer.fail("参数错误");
				}
				user.put("isAutoPay", on);
				return StubServer.ok(on.equals("Y") ? "已开启自动支付" : "已关闭自动支付");
			}
			return null;
		});

		s.route("/user/user-site-json/userAccountUpdate.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			Map<String, Object> user = req.user();
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			if ("Y".equals(user.get("isHeld"))) {
				return StubServer.fail("账户已冻结");
			}
			user.put("isHeld", "Y");
			return StubServer.ok("冻结成功");
		});

		s.route("/charge/charge-site-json/chargeOrderList.xview", req -> {
			if (!req.doType().equals("360")) {
				return null;
			}
			String id = req.userId();
			if (id == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> o : store.where("orders", "clientId", id)) {
				if (invoiceable(store, o)) {
					list.add(orderReply(store, o));
				}
			}
			list.sort((a, b) -> ((String) b.get("crtTime")).compareTo((String) a.get("crtTime")));
			Map<String, Object> reply = StubServer.ok("");
			reply.put("chargeOrderList", list);
			return reply;
		});

		s.route("/charge/charge-site-json/receiptAdd.xview", req -> {
			if (!req.doType().equals("330")) {
				return null;
			}
			String id = req.userId();
			if (id == null) {
				return StubServer.fail("请先登录");
			}
			String type = req.get("receiptType");
			Map<String, Object> park = store.find("parks", "id", req.get("parkId"));
			if (req.get("receiveName").trim().isEmpty() || req.get("phone").trim().isEmpty() || park == null) {
				return StubServer.fail("请填写完整信息");
			}
			if (!type.equals("QUOTA") && !type.equals("VATCOMMON")) {
				return StubServer.fail("发票类型错误");
			}
			if (type.equals("VATCOMMON") && req.get("title").trim().isEmpty()) {
				return StubServer.fail("请填写发票抬头");
			}
			List<Map<String, Object>> orders = new ArrayList<>();
			double total = 0;
			for (String orderId : req.get("orderIds").split(",")) {
				Map<String, Object> o = store.find("orders", "id", orderId.trim());
				if (o == null || !id.equals(Store.text(o.get("clientId"))) || !invoiceable(store, o)
						|| orders.contains(o)) {
					return StubServer.fail("订单不能开票");
				}
				orders.add(o);
				total += amount(o);
			}
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("clientId", id);
			r.put("title", req.get("title"));
			r.put("receiptType", type);
			r.put("content", "停车费");
			r.put("receiveName", req.get("receiveName"));
			r.put("phone", req.get("phone"));
			r.put("parkId", req.get("parkId"));
			r.put("orderIds", req.get("orderIds"));
			r.put("totalPrice", Math.round(total * 100) / 100.0);
			r.put("postCost", 0.0);
			r.put("createTime", now());
			r.put("status", "APPLY");
			r.put("operatorMsg", "");
			r.put("chargeOrderId", "");
			store.insert("receipts", r);
			for (Map<String, Object> o : orders) {
				o.put("receiptId", r.get("id"));
			}
			// the first receiver becomes the user's address, which fills the next form
			if (store.where("addresses", "clientId", id).isEmpty()) {
				Map<String, Object> a = new LinkedHashMap<>();
				a.put("clientId", id);
				a.put("receiveName", req.get("receiveName"));
				a.put("phone", req.get("phone"));
				a.put("address", Store.text(park.get("address")));
				store.insert("addresses", a);
			}
			Map<String, Object> reply = StubServer.ok("发票申请成功");
			reply.put("receipt", receiptReply(store, r));
			return reply;
		});

		s.route("/charge/charge-site-json/receiptList.xview", req -> {
			if (req.doType().equals("300")) {
				String id = req.userId();
				if (id == null) {
					return StubServer.fail("请先登录");
				}
				List<Map<String, Object>> list = new ArrayList<>();
				for (Map<String, Object> r : store.where("receipts", "clientId", id)) {
					list.add(receiptReply(store, r));
				}
				list.sort((a, b) -> ((String) b.get("createTime")).compareTo((String) a.get("createTime")));
				Map<String, Object> reply = StubServer.ok("");
				reply.put("receiptList", list);
				return reply;
			}
			if (req.doType().equals("1")) {
				Map<String, Object> r = store.find("receipts", "id", req.get("id"));
				if (r == null) {
					return StubServer.fail("发票不存在");
				}
				Map<String, Object> reply = StubServer.ok("");
				reply.put("receipt", receiptReply(store, r));
				return reply;
			}
			return null;
		});

		s.route("/user/user-site-json/userAddressList.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			String id = req.userId();
			if (id == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> a : store.where("addresses", "clientId", id)) {
				Map<String, Object> m = new LinkedHashMap<>();
				for (String k : new String[] {"id", "clientId", "receiveName", "phone", "address"}) {
					m.put(k, Store.text(a.get(k)));
				}
				list.add(m);
			}
			Map<String, Object> reply = StubServer.ok("");
			reply.put("userAddressList", list);
			return reply;
		});

		s.route("/park/park-site-json/parkList.xview", req -> {
			if (!req.doType().equals("1200")) {
				return null;
			}
			String name = req.get("fuzzyParkName").trim();
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> p : store.table("parks")) {
				if (Store.text(p.get("name")).contains(name)) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("id", Store.text(p.get("id")));
					m.put("name", Store.text(p.get("name")));
					m.put("exitsOrder", 0);
					m.put("intDistance", 0);
					m.put("parkCommentCount", 0);
					m.put("ascll", 0);
					m.put("productList", new ArrayList<>());
					list.add(m);
				}
			}
			Map<String, Object> reply = StubServer.ok("");
			reply.put("parkList", list);
			return reply;
		});

		s.route("/internal/rest/app/userPark/addressPost", req -> {
			String id = req.userId();
			if (id == null) {
				return rest("401", "请先登录");
			}
			Map<String, Object> park = store.find("parks", "id", req.get("parkId"));
			if (park == null) {
				return rest("400", "请选择小区");
			}
			if (req.get("nong").trim().isEmpty() || req.get("hao").trim().isEmpty() || req.get("shi").trim().isEmpty()) {
				return rest("400", "请将信息填写完整");
			}
			Map<String, Object> a;
			if (req.has("addressId")) {
				a = store.find("parkAddresses", "id", req.get("addressId"));
				if (a == null || !id.equals(Store.text(a.get("clientId")))) {
					return rest("404", "地址不存在");
				}
			} else {
				a = new LinkedHashMap<>();
				a.put("clientId", id);
				store.insert("parkAddresses", a);
			}
			a.put("parkId", Store.text(park.get("id")));
			for (String k : new String[] {"nong", "hao", "shi"}) {
				a.put(k, req.get(k).trim());
			}
			// the user lives there now: one of the user's parks (SocialApi's userParks)
			boolean known = false;
			for (Map<String, Object> up : store.where("userParks", "clientId", id)) {
				known |= Store.text(park.get("id")).equals(Store.text(up.get("parkId")));
			}
			if (!known) {
				Map<String, Object> up = new LinkedHashMap<>();
				up.put("clientId", id);
				up.put("parkId", Store.text(park.get("id")));
				store.table("userParks").add(up);
			}
			return rest("200", "保存成功");
		});

		s.route("/internal/rest/app/userPark/addressDelete", req -> {
			String id = req.userId();
			Map<String, Object> a = store.find("parkAddresses", "id", req.get("addressId"));
			if (a == null || id == null || !id.equals(Store.text(a.get("clientId")))) {
				return rest("404", "地址不存在");
			}
			store.table("parkAddresses").remove(a);
			return rest("200", "删除成功");
		});

		s.route("/internal/rest/app/userPark/addressList", req -> {
			String id = req.userId();
			if (id == null) {
				return rest("401", "请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> a : store.where("parkAddresses", "clientId", id)) {
				Map<String, Object> park = store.find("parks", "id", Store.text(a.get("parkId")));
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", Store.text(a.get("id")));
				m.put("parkId", Store.text(a.get("parkId")));
				m.put("parkName", park == null ? "" : Store.text(park.get("name")));
				m.put("address", a.get("nong") + "弄" + a.get("hao") + "号" + a.get("shi") + "室");
				list.add(m);
			}
			Map<String, Object> reply = rest("200", "");
			reply.put("data", list);
			return reply;
		});
	}

	/** A paid order, not a deposit, not cancelled or refunding, and held by no live invoice. */
	static boolean invoiceable(Store store, Map<String, Object> o) {
		String status = Store.text(o.get("status"));
		return "Y".equals(o.get("ispay")) && !"DM".equals(o.get("orderCategory")) && !status.equals("CA")
				&& !status.equals("RF") && !invoiced(store, o);
	}

	/** Whether a paid order is held by an invoice that was not turned down. */
	static boolean invoiced(Store store, Map<String, Object> order) {
		Map<String, Object> r = store.find("receipts", "id", Store.text(order.get("receiptId")));
		return r != null && !"REJECT".equals(r.get("status"));
	}

	/** What an order was paid. */
	static double amount(Map<String, Object> order) {
		return num(order.get(order.containsKey("actualFee") ? "actualFee" : "needPay"));
	}

	/** An order as the invoice list shows it (objects.InvoiceItem). */
	static Map<String, Object> orderReply(Store store, Map<String, Object> o) {
		Map<String, Object> park = store.find("parks", "id", Store.text(o.get("parkId")));
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : new String[] {"id", "clientId", "parkId", "platenumber", "orderCategory", "status", "ispay", "payTime"}) {
			m.put(k, Store.text(o.get(k)));
		}
		m.put("parkName", park == null ? "" : Store.text(park.get("name")));
		m.put("fee", money(num(o.get(o.containsKey("fee") ? "fee" : "needPay"))));
		m.put("actualFee", money(amount(o)));
		m.put("crtTime", Store.text(o.get(o.containsKey("crtTime") ? "crtTime" : "createTime")));
		return m;
	}

	/** A receipt as the app reads it (objects.InvoiceHistory); a paid postage moves it on. */
	static Map<String, Object> receiptReply(Store store, Map<String, Object> r) {
		Map<String, Object> post = store.find("orders", "id", Store.text(r.get("chargeOrderId")));
		if ("WAITPAY".equals(r.get("status")) && post != null && "Y".equals(post.get("ispay"))) {
			r.put("status", "WAITPOST");
		}
		Map<String, Object> park = store.find("parks", "id", Store.text(r.get("parkId")));
		String place = park == null ? "" : Store.text(park.get("name"));
		String address = park == null ? "" : Store.text(park.get("address"));
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : new String[] {"id", "clientId", "title", "content", "createTime", "status", "operatorMsg", "chargeOrderId"}) {
			m.put(k, Store.text(r.get(k)));
		}
		m.put("type", "QUOTA".equals(r.get("receiptType")) ? "定额发票" : "增值税普通发票");
		m.put("statusName", STATUS_NAMES.get(Store.text(r.get("status"))));
		m.put("totalPrice", money(num(r.get("totalPrice"))));
		m.put("postCost", money(num(r.get("postCost"))));
		m.put("userPhone", Store.text(r.get("phone")));
		m.put("fullAddress", place + " " + address);
		Map<String, Object> to = new LinkedHashMap<>();
		to.put("receiveName", Store.text(r.get("receiveName")));
		to.put("phone", Store.text(r.get("phone")));
		to.put("mapName", place);
		to.put("address", address);
		m.put("userAddress", to);
		return m;
	}

	/** A reply of the internal REST host: status "200" is success. */
	static Map<String, Object> rest(String status, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("msg", msg);
		return m;
	}

	static double num(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return Double.parseDouble(Store.text(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
