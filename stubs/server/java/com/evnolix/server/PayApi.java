package com.evnolix.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend server's stand-in (see StubServer).
 *
 * Paying: pricing a stay (checkOrder), orders (createOrder and the other calls on
 * chargeOrderAdd.xview, told apart by orderCategory), paying an order that exists
 * (payExistedOrder), the pay notice after WeChat/Alipay (PaySuccessReturnInfo), my orders
 * (getMyOrders), coupons (getCouponList), a new pay password (getNewPasswd).
 *
 * Money moves only when the account pays (not while it is frozen): with the right pay password the amount (the park's price,
 * less points at 100 a yuan and a chosen coupon) leaves the user's balance, the coupon and points
 * are used, and a trade is written. There is no WeChat or Alipay here: their orders are made
 * unpaid, with pay data for the app's SDK, and stay unpaid. An order with nothing left to pay is
 * paid at once.
 *
 * Tables (plain fields; other areas read and write the same ones):
 * <ul>
 * <li>users (seed.json): balance (number), bonouspoints (number), payPass ("" = none yet).</li>
 * <li>orders: id, clientId, parkId, platenumber, orderCategory (D booking, OP leaving, QR scan,
 * SP monthly, RC recharge), validfrom, validto, crtTime, payTime ("yyyy-MM-dd HH:mm:ss"), fee,
 * actualFee, deductfee (numbers), point (number), couponId, payType (WX, ALI, ACCOUNT), ispay (Y
 * paid, NP unpaid), status ("" normal, CA cancelled, RF refunding), iscarin (Y/N), isAuth, orderNumber,
 * productId, chargeMemberId, chargeCostId, receiverId. The park's name, address, telephone and
 * place are read from parks when the order is sent.</li>
 * <li>trades: id, clientId, refMsg, price (text, "-12.00" for money spent), createTime.</li>
 * <li>coupons: id, clientId, parkId ("" = every park), price (the discount, number), status (N
 * unused, Y used), fullValue (the least order price it applies to), type2 (PT, FK visitors),
 * dateTo (last valid time), crtTime, content.</li>
 * <li>products (monthly products: id, unitPrice, monthNum) and members (monthly members: id,
 * renewals, renewalPeriod; MessageApi's table) price the SP orders; MonthlyApi hears of every paid
 * one (a new or renewed membership).</li>
 * </ul>
 */
public class PayApi {

	private static final Random RANDOM = new Random();
	private static final Pattern TIME = Pattern.compile(
			"(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");
	private static final String[] CATEGORIES = { "D", "OP", "QR", "SP", "RC" };

	public static void register(StubServer s) {
		final Store store = s.store;

		// checkOrder: the price of a stay at a park
		s.route("/charge/charge-site-json/chargeOrderCheck.xview", req -> {
			Map<String, Object> park = store.find("parks", "id", req.get("parkId"));
			Date in = parse(req.get("orderStart"));
			// no end yet (the app asks before a duration is chosen): nothing to pay so far
			Date out = req.get("orderEnd").isEmpty() ? in : parse(req.get("orderEnd"));
			Map<String, Object> reply;
			List<Map<String, Object>> prices = new ArrayList<>();
			if (park == null) {
				reply = StubServer.fail("停车场不存在");
			} else if (in == null || out == null || out.before(in)) {
				reply = StubServer.fail("停车时间有误");
			} else {
				Map<String, Object> price = new LinkedHashMap<>();
				price.put("price", price(park, in, out));
				prices.add(price);
				reply = StubServer.ok("查询成功");
			}
			reply.put("park", prices);
			return reply;
		});

		// createOrder, payRecharge: orders of this area's categories
		s.route("/charge/charge-site-json/chargeOrderAdd.xview", req -> {
			String category = req.get("orderCategory");
			if (!req.doType().equals("300") || !java.util.Arrays.asList(CATEGORIES).contains(category)
					|| req.has("applyId")) {
				return null;
			}
			Map<String, Object> user = req.user();
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			return createOrder(store, req, user, category);
		});

		s.route("/charge/charge-site-json/chargeOrderUpdate.xview", req -> {
			Map<String, Object> user = req.user();
			if (req.doType().equals("301")) {
				// PaySuccessReturnInfo: the app says WeChat/Alipay paid. Only their own notice could
				// settle an order, and they are not here: the order is answered as it stands.
				Map<String, Object> order = ownOrder(store, user, req.get("id"));
				if (order == null) {
					return StubServer.fail("订单不存在");
				}
				Map<String, Object> reply = StubServer.ok("Y".equals(order.get("ispay")) ? "订单已支付" : "等待支付结果");
				reply.put("chargeOrder", orderReply(store, order));
				return reply;
			}
			if (!req.doType().equals("302")) {
				return null;
			}
			// payExistedOrder: pay data for an unpaid order
			Map<String, Object> order = ownOrder(store, user, req.get("id"));
			String payType = req.get("payType");
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			if (!"NP".equals(order.get("ispay")) || !"".equals(Store.text(order.get("status")))) {
				return StubServer.fail("订单无需支付");
			}
			if (!payType.equals("WX") && !payType.equals("ALI")) {
				return StubServer.fail("账户支付请输入支付密码");
			}
			order.put("payType", payType);
			order.put("tradeType", req.get("tradeType"));
			order.put("lastUptTime", now());
			Map<String, Object> chargeOrder = orderReply(store, order);
			chargeOrder.put("payObj", payObj(order, payType));
			Map<String, Object> reply = StubServer.ok("获取支付信息成功");
			reply.put("chargeOrder", chargeOrder);
			return reply;
		});

		// getMyOrders: current ("O") or history ("C") orders, newest first, paged
		s.route("/charge/charge-site-json/chargeOrderList.xview", req -> {
			if (!req.doType().equals("330")) {
				return null;
			}
			Map<String, Object> user = req.user();
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			boolean current = !req.get("orderType").equals("C");
			List<Map<String, Object>> list = new ArrayList<>();
			List<Map<String, Object>> mine = store.where("orders", "clientId", Store.text(user.get("id")));
			for (int i = mine.size() - 1; i >= 0; i--) {
				if (isCurrent(mine.get(i)) == current) {
					list.add(orderReply(store, mine.get(i)));
				}
			}
			Map<String, Object> reply = StubServer.ok("查询成功");
			reply.put(current ? "nowOrderList" : "historyOrderList",
					Store.page(list, req.getInt("start", 0), req.getInt("range", 10)));
			return reply;
		});

		// getCouponList: the user's unused coupons still valid, at the park if one is named
		s.route("/user/user-site-json/couponList.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			Map<String, Object> user = req.user();
			if (user == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> c : store.where("coupons", "clientId", Store.text(user.get("id")))) {
				if (usable(c, req.has("parkId") ? req.get("parkId") : null)) {
					list.add(couponReply(store, c));
				}
			}
			Map<String, Object> reply = StubServer.ok("查询成功");
			reply.put("couponList", Store.page(list, req.getInt("start", 0), req.getInt("range", 10)));
			return reply;
		});

		s.route("/user/user-site-json/userSettingUpdate.xview", req -> {
			Map<String, Object> user = req.user();
			if (req.doType().equals("330")) {
				// getNewPasswd: a new pay password, sent by SMS (the SMS stand-in prints it)
				if (user == null) {
					return StubServer.fail("请先登录");
				}
				String pass = String.format("%06d", RANDOM.nextInt(1000000));
				user.put("payPass", pass);
				StubServer.log("SMS to " + user.get("phone") + ": 新的支付密码 " + pass);
				return StubServer.ok("新的支付密码已发送到您的手机");
			}
			// setPayPass (doType 300) is UserApi's
			return null;
		});
	}

	/** Makes an order and, for the account or when nothing is left to pay, pays it. */
	private static Object createOrder(Store store, StubServer.Request req, Map<String, Object> user,
			String category) {
		Map<String, Object> park = store.find("parks", "id", req.get("parkId"));
		if (park == null && !category.equals("RC")) {
			return StubServer.fail("停车场不存在");
		}
		Date from = parse(req.get("orderStart"));
		Date to = parse(req.get("orderEnd"));
		double fee;
		switch (category) {
		case "D":
			if (from == null || to == null || !to.after(from)) {
				return StubServer.fail("停车时间有误");
			}
			fee = price(park, from, to);
			break;
		case "OP":
			Map<String, Object> cost = store.find("chargeCosts", "id", req.get("chargeCostId"));
			from = cost == null ? null : parse(Store.text(cost.get("inTime")));
			to = new Date();
			fee = from == null ? req.getDouble("needPay", -1) : price(park, from, to);
			from = from == null ? to : from;
			break;
		case "SP":
			Map<String, Object> product = store.find("products", "id", req.get("productId"));
			Map<String, Object> member = store.find("members", "id", req.get("chargeMemberId"));
			int months;
			if (product != null) {
				fee = ((Number) product.get("unitPrice")).doubleValue();
				months = ((Number) product.get("monthNum")).intValue();
			} else if (member != null && req.get("productId").isEmpty()
					&& Store.text(member.get("clientId")).equals(Store.text(user.get("id")))) {
				fee = ((Number) member.get("renewals")).doubleValue();
				months = Integer.parseInt(Store.text(member.get("renewalPeriod")));
			} else {
				return StubServer.fail("套餐不存在");
			}
			if (from == null) {
				return StubServer.fail("开始日期有误");
			}
			Calendar end = Calendar.getInstance();
			end.setTime(from);
			// the term starts at the beginning of its first day, as the membership's does
			end.set(Calendar.HOUR_OF_DAY, 0);
			end.set(Calendar.MINUTE, 0);
			end.set(Calendar.SECOND, 0);
			from = end.getTime();
			end.add(Calendar.MONTH, months);
			end.add(Calendar.SECOND, -1);
			to = end.getTime();
			break;
		default: // QR, RC: the amount typed
			fee = req.getDouble("needPay", -1);
			from = to = new Date();
			break;
		}
		if (fee < 0 || (fee == 0 && category.equals("RC"))) {
			return StubServer.fail("金额有误");
		}
		return placeOrder(store, req, user, category, park, fee, from, to);
	}

	/** Writes an order of the category at that price and time and, from the account (its password and
	 * balance) or when nothing is left to pay, pays it. Other areas price their orders and call it. */
	static Map<String, Object> placeOrder(Store store, StubServer.Request req, Map<String, Object> user,
			String category, Map<String, Object> park, double fee, Date from, Date to) {
		String clientId = Store.text(user.get("id"));
		String payType = req.get("payType");
		if (!payType.equals("WX") && !payType.equals("ALI") && !payType.equals("ACCOUNT")) {
			return StubServer.fail("不支持的支付方式");
		}
		Map<String, Object> order = new LinkedHashMap<>();
		order.put("clientId", clientId);
		order.put("parkId", category.equals("RC") ? "" : req.get("parkId"));
		order.put("platenumber", req.get("plate"));
		order.put("orderCategory", category);
		String now = now();
		int points = req.getInt("point", 0);
		if (points < 0 || points > ((Number) user.get("bonouspoints")).intValue()) {
			return StubServer.fail("积分不足");
		}
		Map<String, Object> coupon = null;
		if (!req.get("couponId").isEmpty()) {
			coupon = store.find("coupons", "id", req.get("couponId"));
			if (coupon == null || !clientId.equals(Store.text(coupon.get("clientId")))
					|| !usable(coupon, req.get("parkId")) || category.equals("RC")) {
				return StubServer.fail("优惠券不可用");
			}
			if (num(coupon.get("fullValue")) > fee) {
				return StubServer.fail("订单金额未满" + Store.text(coupon.get("fullValue")) + "元，不能使用此优惠券");
			}
		}
		double deduct = points / 100.0 + (coupon == null ? 0 : num(coupon.get("price")));
		double actualFee = round2(Math.max(0, fee - deduct));
		boolean byAccount = payType.equals("ACCOUNT") && actualFee > 0;
		if (byAccount) {
			if ("Y".equals(user.get("isHeld"))) {
				return StubServer.fail("账户已冻结");
			}
			String pass = Store.text(user.get("payPass"));
			if (pass.isEmpty()) {
				return StubServer.fail("请先设置支付密码");
			}
			if (!pass.equals(req.get("payPass"))) {
				return StubServer.fail("支付密码错误");
			}
			if (num(user.get("balance")) < actualFee) {
				return StubServer.fail("账户余额不足");
			}
		}
		order.put("validfrom", format(from));
		order.put("validto", format(to));
		order.put("fee", round2(fee));
		order.put("actualFee", actualFee);
		order.put("deductfee", round2(fee - actualFee));
		order.put("point", points);
		order.put("couponId", req.get("couponId"));
		order.put("payType", payType);
		order.put("tradeType", req.get("tradeType"));
		order.put("ispay", "NP");
		order.put("status", "");
		order.put("iscarin", "N");
		order.put("isAuth", "N");
		order.put("crtTime", now);
		order.put("lastUptTime", now);
		order.put("payTime", "");
		order.put("productId", req.get("productId"));
		order.put("chargeMemberId", req.get("chargeMemberId"));
		order.put("chargeCostId", req.get("chargeCostId"));
		order.put("receiverId", req.get("receiverId"));
		store.insert("orders", order);
		order.put("orderNumber", category + now.replaceAll("\\D", "") + order.get("id"));
		if (byAccount || actualFee == 0) {
			// paid now: from the balance, or nothing was left to pay
			if (byAccount) {
				user.put("balance", round2(num(user.get("balance")) - actualFee));
				Map<String, Object> trade = new LinkedHashMap<>();
				trade.put("clientId", clientId);
				trade.put("refMsg", (category.equals("RC") ? "账户充值" : "支付" + categoryName(category) + "-"
						+ Store.text(park.get("name"))));
				trade.put("price", String.format(Locale.ROOT, "-%.2f", actualFee));
				trade.put("createTime", now);
				store.insert("trades", trade);
			}
			user.put("bonouspoints", ((Number) user.get("bonouspoints")).intValue() - points);
			if (points > 0) {
				// the points history (SocialApi's "points") adds up to the points left
				Map<String, Object> used = new LinkedHashMap<>();
				used.put("clientId", clientId);
				used.put("dateTime", now);
				used.put("reason", "支付" + categoryName(category));
				used.put("addPoint", -points);
				store.insert("points", used);
			}
			if (coupon != null) {
				coupon.put("status", "Y");
			}
			order.put("ispay", "Y");
			order.put("payTime", now);
			MonthlyApi.paid(store, req, order);
			MapApi.paid(store, order);
		}
		Map<String, Object> chargeOrder = orderReply(store, order);
		if (!payType.equals("ACCOUNT")) {
			chargeOrder.put("payObj", payObj(order, payType));
		}
		Map<String, Object> reply = StubServer.ok("Y".equals(order.get("ispay")) ? "支付成功" : "创建订单成功");
		reply.put("chargeOrder", chargeOrder);
		return reply;
	}

	/** The park's price for a stay: nothing within its free minutes, then the first hour at
	 * firstHourPrice and each hour begun after it at price. */
	static double price(Map<String, Object> park, Date in, Date out) {
		long minutes = Math.max(0, (out.getTime() - in.getTime()) / 60000);
		long free = park.containsKey("freeMinutes") ? ((Number) park.get("freeMinutes")).longValue() : 0;
		if (minutes <= free) {
			return 0;
		}
		long hours = (minutes + 59) / 60;
		return round2(num(park.get("firstHourPrice")) + (hours - 1) * num(park.get("price")));
	}

	/** Unpaid, refunding or still to come: an order of the current list. */
	private static boolean isCurrent(Map<String, Object> order) {
		String status = Store.text(order.get("status"));
		if (status.equals("CA")) {
			return false;
		}
		Date to = parse(Store.text(order.get("validto")));
		return "NP".equals(order.get("ispay")) || status.equals("RF") || (to != null && to.after(new Date()));
	}

	static boolean usable(Map<String, Object> coupon, String parkId) {
		Date to = parse(Store.text(coupon.get("dateTo")));
		String couponPark = Store.text(coupon.get("parkId"));
		return "N".equals(coupon.get("status")) && to != null && to.after(new Date())
				&& (parkId == null || couponPark.isEmpty() || couponPark.equals(parkId));
	}

	private static Map<String, Object> ownOrder(Store store, Map<String, Object> user, String id) {
		Map<String, Object> order = store.find("orders", "id", id);
		return order != null && user != null && Store.text(user.get("id")).equals(Store.text(order.get("clientId")))
				? order : null;
	}

	/** An order as the app reads it: every field of its OrderItem, strings never null. */
	static Map<String, Object> orderReply(Store store, Map<String, Object> order) {
		Map<String, Object> park = store.find("parks", "id", Store.text(order.get("parkId")));
		String category = Store.text(order.get("orderCategory"));
		Map<String, Object> o = new LinkedHashMap<>();
		for (String key : new String[] { "id", "parkId", "platenumber", "validfrom", "validto", "chargeLastest",
				"exitLastest", "crtTime", "orderNumber", "lastUptTime", "clientId", "status", "iscarin", "orderCategory",
				"ispay", "payType", "payTime", "productStartTime", "productEndTime", "tradeType", "receiverId",
				"isAuth", "requestId" }) {
			o.put(key, Store.text(order.get(key)));
		}
		o.put("parkName", category.equals("RC") ? "账户充值" : park == null ? "" : Store.text(park.get("name")));
		o.put("parkAddress", park == null ? "" : Store.text(park.get("address")));
		o.put("parkTelephone", park == null ? "" : Store.text(park.get("telephone")));
		o.put("parkLatitude", park == null ? 0.0 : num(park.get("latitude")));
		o.put("parkLongitude", park == null ? 0.0 : num(park.get("longitude")));
		o.put("fee", num(order.get("fee")));
		o.put("actualFee", num(order.get("actualFee")));
		o.put("deductfee", num(order.get("deductfee")));
		o.put("point", (int) num(order.get("point")));
		o.put("attr4", "NORMAL");
		o.put("orderCategoryName", categoryName(category));
		return o;
	}

	private static String categoryName(String category) {
		switch (category) {
		case "D": return "预约订单";
		case "OP": return "临停订单";
		case "QR": return "扫码订单";
		case "SP": return "包月订单";
		case "DM": return "押金订单";
		case "RC": return "账户充值";
		default: return "订单";
		}
	}

	/** What the app hands to WeChat (WX) or Alipay (ALI) to pay the order. */
	static Map<String, Object> payObj(Map<String, Object> order, String payType) {
		Map<String, Object> p = new LinkedHashMap<>();
		String number = Store.text(order.get("orderNumber"));
		String fee = String.format(Locale.ROOT, "%.2f", num(order.get("actualFee")));
		if (payType.equals("WX")) {
			p.put("appid", "wx-local");
			p.put("partnerid", "local-partner");
			p.put("prepayid", "wx" + number);
			p.put("noncestr", Long.toHexString(RANDOM.nextLong()));
			p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			p.put("sign", Integer.toHexString((number + fee).hashCode()));
		} else {
			p.put("requestStr", "out_trade_no=\"" + number + "\"&subject=\"" + categoryName(
					Store.text(order.get("orderCategory"))) + "\"&total_fee=\"" + fee + "\"");
		}
		return p;
	}

	private static Map<String, Object> couponReply(Store store, Map<String, Object> c) {
		Map<String, Object> park = store.find("parks", "id", Store.text(c.get("parkId")));
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", Store.text(c.get("id")));
		o.put("discountValue", num(c.get("price")));
		o.put("fullValue", num(c.get("fullValue")));
		o.put("type2", Store.text(c.get("type2")));
		o.put("crtTime", Store.text(c.get("crtTime")));
		o.put("dateTo", Store.text(c.get("dateTo")));
		o.put("parkIds", park == null ? "全部停车场" : Store.text(park.get("name")));
		o.put("content", Store.text(c.get("content")));
		o.put("status", Store.text(c.get("status")));
		return o;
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

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** A time as the app sends it: the date, then an optional H:mm[:ss]; the rest is ignored. */
	static Date parse(String text) {
		Matcher m = TIME.matcher(text == null ? "" : text.trim());
		if (!m.lookingAt()) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
				m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
				m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		return c.getTime();
	}

	static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(d);
	}

	private static String now() {
		return format(new Date());
	}
}
