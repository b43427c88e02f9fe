package com.evnolix.server;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend server's stand-in (see StubServer).
 *
 * Messages and communities: the user's messages (getMessage, updateMessage) and the user's
 * memberships at parks (getCommunity).
 *
 * Table "messages": clientId, id, title, content, createTime ("yyyy-MM-dd HH:mm:ss"), type (a
 * name of the app's MessageType: MONTH_ALARM, RESERVE, PAY, DEDUCTION, ROB, MONTH_ISSUE), isRead
 * ("Y" read, "N" unread; the login reply counts the unread ones).
 *
 * Table "members" (a monthly membership: one plate's place at one park; other areas may reuse it):
 * clientId, id, parkId (parks.id), plate, effectiveStartDate and effectiveEndDate ("yyyy-MM-dd"),
 * effectiveStartTime and effectiveEndTime (the daily hours, "HH:mm"), orderId (the order that paid
 * it), userMemberId (the member card's number), isRenewal ("Y": it can be renewed), renewalPeriod
 * (months of a renewal, as text), renewals (a renewal's amount), price (a month's price), memberType,
 * attr3, attr4 (the product id a renewal buys), planTime (the going-home plan: "yyyy-MM-dd HH:mm",
 * "NOGOHOME" or ""). The membership list adds the park's parkName, parkAddress and parkPicURL (a path
 * on this server) and overdueDay: the days since effectiveEndDate, negative while it runs. A seed row
 * may give endsInDays instead of effectiveEndDate: it ends that many days after the server's start.
 */
public class MessageApi {

	public static void register(StubServer s) {
		Store store = s.store;
		for (Map<String, Object> m : store.table("members")) {
			if (m.containsKey("endsInDays")) {
				m.put("effectiveEndDate", LocalDate.now().plusDays(((Number) m.remove("endsInDays")).longValue()).toString());
			}
		}
		s.route("/user/user-site-json/messageList.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			String clientId = req.userId();
			if (clientId == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> mine = store.where("messages", "clientId", clientId);
			mine.sort(Comparator.comparing((Map<String, Object> m) -> Store.text(m.get("createTime"))).reversed());
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> m : Store.page(mine, req.getInt("start", 0), req.getInt("range", 10))) {
				Map<String, Object> item = new LinkedHashMap<>();
				for (String key : new String[] { "id", "title", "content", "createTime", "type", "isRead" }) {
					item.put(key, Store.text(m.get(key)));
				}
				item.put("isDelete", "N");
				item.put("status", "");
				item.put("userId", clientId);
				item.put("openType", 0);
				list.add(item);
			}
			Map<String, Object> reply = StubServer.ok("查询成功");
			reply.put("messageList", list);
			return reply;
		});

		s.route("/user/user-site-json/messageUpdate.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			String clientId = req.userId();
			if (clientId == null) {
				return StubServer.fail("请先登录");
			}
			int marked = 0;
			for (String id : req.get("ids").split(",")) {
				Map<String, Object> m = store.find("messages", "id", id.trim());
				if (m != null && clientId.equals(Store.text(m.get("clientId")))) {
					m.put("isRead", "Y");
					marked++;
				}
			}
			return marked > 0 ? StubServer.ok("已读") : StubServer.fail("消息不存在");
		});

		s.route("/charge/charge-site-json/chargeMemberList.xview", req -> {
			if (!req.doType().equals("301")) {
				return null;
			}
			String clientId = req.userId();
			if (clientId == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			List<Map<String, Object>> mine = store.where("members", "clientId", clientId);
			for (Map<String, Object> m : Store.page(mine, req.getInt("start", 0), req.getInt("range", 10))) {
				Map<String, Object> item = new LinkedHashMap<>();
				for (Map.Entry<String, Object> e : m.entrySet()) {
					item.put(e.getKey(), e.getValue() instanceof Number ? e.getValue() : Store.text(e.getValue()));
				}
				Map<String, Object> park = store.find("parks", "id", Store.text(m.get("parkId")));
				item.put("parkName", park == null ? "" : Store.text(park.get("name")));
				item.put("parkAddress", park == null ? "" : Store.text(park.get("address")));
				item.put("parkPicURL", "/img/park/" + Store.text(m.get("parkId")) + ".png");
				item.put("overdueDay", String.valueOf(overdueDays(Store.text(m.get("effectiveEndDate")))));
				list.add(item);
			}
			Map<String, Object> reply = StubServer.ok("查询成功");
			reply.put("chargeMemberList", list);
			return reply;
		});
	}

	/** Days from the end date to today: positive once it has passed, 0 when it cannot be read. */
	static long overdueDays(String endDate) {
		try {
			return ChronoUnit.DAYS.between(LocalDate.parse(endDate), LocalDate.now());
		} catch (DateTimeParseException e) {
			return 0;
		}
	}
}
