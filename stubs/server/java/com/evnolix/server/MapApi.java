package com.evnolix.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend server's stand-in (see StubServer).
 *
 * The map's endpoints: parks near a point (getParkList), the user's parking records (now parking
 * and history: getParkingHistory, findCar), leaving a park (leavePark, moveParkingRecord2History)
 * and a park's QR code (decodeQrCode).
 *
 * Tables: "parks" (seed.json's, and two more in seed-map.json); "parkMaps", a park's map card by
 * parkId: how it charges (chargeType 1..4 and the fields of each), whether it takes bookings
 * (isReserve), ETC (isetc) and monthly packages (ismonthlyproduct), its picture; a park without
 * one charges by the hour at its price. "chargeCosts", the parking records: clientId, type
 * "now"/"history", parkId, plate, costType, inTime, outTime, chargeOrderId (with validfrom and
 * validto of the booking), isSync, exitTime, isOnlinePay, parkStatus "进"/"出", isComment; a
 * record seeded with "minutesAgo" came in that long before the server started. A stay paid on
 * leaving (PayApi's OP order of the record) gets the order, and 15 minutes to drive out.
 * "parkQrCodes": code, parkId, qrType (3: a fixed amount needPay), receiveId.
 */
public class MapApi {

	public static void register(StubServer s) {
		final Store store = s.store;
		for (Map<String, Object> c : store.table("chargeCosts")) {
			if (c.containsKey("minutesAgo")) {
				c.put("inTime", format(System.currentTimeMillis() - 60000L * (long) num(c.remove("minutesAgo"))));
			}
		}
		s.route("/charge/charge-site-json/chargeCostList.xview", req -> {
			switch (req.doType()) {
			case "300":
				return req.has("longitude") ? parkList(store, req) : null;
			case "370":
				return req.has("type") ? records(store, req) : null;
			case "2000":
				return decode(store, req.get("qrCode"));
			default:
				return null;
			}
		});

		s.route("/charge/charge-site-json/chargeCostUpdate.xview", req -> {
			if (!req.doType().equals("355")) {
				return null;
			}
			Map<String, Object> cost = store.find("chargeCosts", "id", req.get("chargeCostId"));
			if (cost == null || req.userId() == null || !req.userId().equals(Store.text(cost.get("clientId")))) {
				return StubServer.fail("停车记录不存在");
			}
			if (!"now".equals(cost.get("type"))) {
				return StubServer.fail("车辆已离场");
			}
			cost.put("type", "history");
			cost.put("outTime", now());
			cost.put("parkStatus", "出");
			cost.put("isComment", "Y");
			return StubServer.ok("离场成功");
		});
	}

	/** An OP order paid: its record (still parked, the payer's) waits for the car to drive out. */
	static void paid(Store store, Map<String, Object> order) {
		Map<String, Object> cost = store.find("chargeCosts", "id", Store.text(order.get("chargeCostId")));
		if ("OP".equals(order.get("orderCategory")) && cost != null && "now".equals(cost.get("type"))
				&& Store.text(cost.get("clientId")).equals(Store.text(order.get("clientId")))) {
			cost.put("chargeOrderId", Store.text(order.get("id")));
			cost.put("validfrom", order.get("validfrom"));
			cost.put("validto", order.get("validto"));
			cost.put("isSync", "Y");
			cost.put("exitTime", format(System.currentTimeMillis() + 15 * 60000L));
		}
	}

	/** Parks within the distance (metres) of the point, nearest first, one page of them. */
	private static Map<String, Object> parkList(Store store, StubServer.Request req) {
		double lat = req.getDouble("latitude", 0);
		double lng = req.getDouble("longitude", 0);
		int within = req.getInt("distance", 0);
		List<Map<String, Object>> near = new ArrayList<>();
		for (Map<String, Object> park : store.table("parks")) {
			int metres = metres(lat, lng, num(park.get("latitude")), num(park.get("longitude")));
			if (metres <= within) {
				near.add(parkReply(store, park, metres));
			}
		}
		near.sort(Comparator.comparingInt(p -> (Integer) p.get("distance")));
		Map<String, Object> reply = StubServer.ok("");
		reply.put("parkList", Store.page(near, req.getInt("start", 0), req.getInt("range", 0)));
		return reply;
	}

	/** A park as the map's cards read it: every chargeType's fields, and the list of types 2 and 4. */
	private static Map<String, Object> parkReply(Store store, Map<String, Object> park, int metres) {
		String id = Store.text(park.get("id"));
		Map<String, Object> card = store.find("parkMaps", "parkId", id);
		if (card == null) {
			card = new LinkedHashMap<>();
		}
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("id", id);
		p.put("name", Store.text(park.get("name")));
		p.put("address", Store.text(park.get("address")));
		p.put("lat", num(park.get("latitude")));
		p.put("lng", num(park.get("longitude")));
		p.put("distance", metres);
		p.put("telNumber", Store.text(park.get("telephone")));
		p.put("picUrl", Store.text(card.get("picUrl")));
		p.put("isReserve", card.containsKey("isReserve") ? Store.text(card.get("isReserve")) : "N");
		p.put("isetc", card.containsKey("isetc") ? Store.text(card.get("isetc")) : "N");
		p.put("ismonthlyproduct", card.containsKey("ismonthlyproduct") ? Store.text(card.get("ismonthlyproduct")) : "N");
		p.put("chargeType", card.containsKey("chargeType") ? (int) num(card.get("chargeType")) : 1);
		p.put("chargeUnitprice", (int) Math.round(num(park.get("price"))));
		p.put("chargeUnit", "小时");
		p.put("chargeFirstprice", num(park.get("firstHourPrice")));
		p.put("chargeFirst", 60);
		p.put("freeMinutes", (int) num(card.get("freeMinutes")));
		p.put("chargeDaily", num(card.get("chargeDaily")));
		p.put("rateResetTime", Store.text(card.get("rateResetTime")));
		p.put("charge2List", card.containsKey("charge2List") ? card.get("charge2List") : new ArrayList<>());
		return p;
	}

	/**
	 * The user's records: type "all" pages over the records now parking (latest in first) and
	 * then the history (latest out first), and splits the page back into the two lists; "history"
	 * gives the history part of that page; "now" (findCar) the records now parking, of the plate
	 * when one is given.
	 */
	private static Map<String, Object> records(Store store, StubServer.Request req) {
		String user = req.userId();
		List<Map<String, Object>> now = new ArrayList<>();
		List<Map<String, Object>> history = new ArrayList<>();
		Map<String, Object> reply;
		if (user == null) {
			reply = StubServer.fail("请先登录");
		} else {
			reply = StubServer.ok("");
			for (Map<String, Object> c : store.where("chargeCosts", "clientId", user)) {
				(("now".equals(c.get("type"))) ? now : history).add(c);
			}
			now.sort(Comparator.comparing((Map<String, Object> c) -> Store.text(c.get("inTime"))).reversed());
			history.sort(Comparator.comparing((Map<String, Object> c) -> Store.text(c.get("outTime"))).reversed());
			String type = req.get("type");
			if (type.equals("now")) {
				history.clear();
				if (req.has("plate")) {
					now.removeIf(c -> !req.get("plate").equals(c.get("plate")));
				}
			} else {
				List<Map<String, Object>> all = new ArrayList<>(now);
				all.addAll(history);
				List<Map<String, Object>> page = Store.page(all, req.getInt("start", 0), req.getInt("range", 0));
				now.retainAll(type.equals("history") ? Collections.emptyList() : page);
				history.retainAll(page);
			}
		}
		reply.put("nowChargeCostList", recordReplies(store, now));
		reply.put("historyChargeCostList", recordReplies(store, history));
		return reply;
	}

	private static List<Map<String, Object>> recordReplies(Store store, List<Map<String, Object>> costs) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : costs) {
			Map<String, Object> park = store.find("parks", "id", Store.text(c.get("parkId")));
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("id", Store.text(c.get("id")));
			r.put("costType", Store.text(c.get("costType")));
			r.put("parkId", Store.text(c.get("parkId")));
			r.put("parkName", Store.text(park.get("name")));
			r.put("parkAddress", Store.text(park.get("address")));
			r.put("plate", Store.text(c.get("plate")));
			r.put("inTimeStr", Store.text(c.get("inTime")));
			r.put("inTime", Store.text(c.get("inTime")));
			r.put("outTimeStr", Store.text(c.get("outTime")));
			r.put("chargeOrderId", Store.text(c.get("chargeOrderId")));
			r.put("isSync", Store.text(c.get("isSync")));
			r.put("exitTime", Store.text(c.get("exitTime")));
			r.put("isOnlinePay", Store.text(c.get("isOnlinePay")));
			r.put("parkStatus", Store.text(c.get("parkStatus")));
			r.put("isComment", Store.text(c.get("isComment")));
			r.put("cancelPay", 0);
			r.put("noConfirmPay", 0);
			if (!Store.text(c.get("chargeOrderId")).isEmpty()) {
				Map<String, Object> order = new LinkedHashMap<>();
				order.put("id", Store.text(c.get("chargeOrderId")));
				order.put("parkName", Store.text(park.get("name")));
				order.put("parkTelephone", Store.text(park.get("telephone")));
				order.put("platenumber", Store.text(c.get("plate")));
				order.put("validfrom", Store.text(c.get("validfrom")));
				order.put("validto", Store.text(c.get("validto")));
				order.put("parkLatitude", num(park.get("latitude")));
				order.put("parkLongitude", num(park.get("longitude")));
				r.put("chargeOrder", order);
			}
			out.add(r);
		}
		return out;
	}

	/** A park's QR code: the park, and what to pay (qrType 3: the fixed needPay). */
	private static Map<String, Object> decode(Store store, String code) {
		Map<String, Object> qr = store.find("parkQrCodes", "code", code);
		Map<String, Object> park = qr == null ? null : store.find("parks", "id", Store.text(qr.get("parkId")));
		if (park == null) {
			return StubServer.fail("无法识别的二维码");
		}
		Map<String, Object> card = store.find("parkMaps", "parkId", Store.text(park.get("id")));
		Map<String, Object> reply = StubServer.ok("");
		reply.put("parkId", Store.text(park.get("id")));
		reply.put("parkName", Store.text(park.get("name")));
		reply.put("parkAddress", Store.text(park.get("address")));
		reply.put("picUrl", card == null ? "" : Store.text(card.get("picUrl")));
		reply.put("qrType", (int) num(qr.get("qrType")));
		reply.put("receiveId", Store.text(qr.get("receiveId")));
		reply.put("needPay", num(qr.get("needPay")));
		return reply;
	}

	static int metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(6371000 * 2 * Math.asin(Math.sqrt(h)));
	}

	private static double num(Object v) {
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	private static String now() {
		return format(System.currentTimeMillis());
	}

	private static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}
}
