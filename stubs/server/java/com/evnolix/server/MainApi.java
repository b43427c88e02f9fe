package com.evnolix.server;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend server's stand-in (see StubServer).
 *
 * The main screen's calls: the update check (/help.json: table "appVersions", id, versionCode,
 * file) and the update's download (/download/FILE, served from data/download/); the pictures
 * (/img/FILE, table "images", served from data/img/); the community
 * tab's guards of the user's parks (SocialApi's "userParks"), with likes, comments (also its
 * bullet comments), rewards and complaints; signing in today (signToday); a member found by plate
 * (findMember, over MessageApi's "members").
 *
 * Own tables:
 *   guards         id, guardId (the person), parkId, guardName, phoneNum, workStatus (boolean),
 *                  workStartTime, workEndTime, picUrl (paths on this server)
 *   guardLikes     clientId, guard (guards.id), date ("yyyy-MM-dd"): one like a user a day
 *   guardComments  clientId, guard, content, createTime: one comment a user a day
 *   guardRewards   id, clientId, guard, payType, actualFee, ispay ("Y"/"NP"), orderNumber,
 *                  createTime: a reward paid from the account is paid at once (a trade is
 *                  written); WeChat and Alipay rewards stay unpaid
 *   complaints     clientId, guard, content, picList, createTime
 *   signs          (SocialApi's) clientId, date, time: signToday adds today's
 *   appVersions    id ("sl-android-2": the app's), versionCode, versionName, file (in
 *                  data/download/): the staff publish a version with /admin/appVersionPublish.xview
 */
public class MainApi {

	public static void register(StubServer s) {
		Store store = s.store;
		s.route("/help.json", req -> {
			List<Map<String, Object>> helpList = new ArrayList<>();
			for (Map<String, Object> v : store.table("appVersions")) {
				Map<String, Object> help = new LinkedHashMap<>();
				help.put("id", Store.text(v.get("id")));
				help.put("versionCode", ((Number) v.get("versionCode")).intValue());
				help.put("downloadUrl", s.url() + "/download/" + Store.text(v.get("file")));
				helpList.add(help);
			}
			Map<String, Object> reply = StubServer.ok("");
			reply.put("helpList", helpList);
			return reply;
		});

		// getGuards: the guards of the user's parks, the user's memberships, the visitors still in
		s.route("/internal/rest/app/Community", req -> {
			String userId = req.userId();
			if (userId == null) {
				return SocialApi.internal("501", "请先登录");
			}
			String today = LocalDate.now().toString();
			List<Map<String, Object>> guards = new ArrayList<>();
			for (Map<String, Object> home : store.where("userParks", "clientId", userId)) {
				Map<String, Object> park = store.find("parks", "id", Store.text(home.get("parkId")));
				for (Map<String, Object> g : store.where("guards", "parkId", Store.text(home.get("parkId")))) {
					String id = Store.text(g.get("id"));
					boolean liked = false;
					for (Map<String, Object> like : store.where("guardLikes", "guard", id)) {
						liked |= userId.equals(like.get("clientId")) && today.equals(like.get("date"));
					}
					boolean commented = false;
					for (Map<String, Object> c : store.where("guardComments", "guard", id)) {
						commented |= userId.equals(c.get("clientId")) && Store.text(c.get("createTime")).startsWith(today);
					}
					Map<String, Object> out = new LinkedHashMap<>();
					out.put("id", id);
					out.put("guardId", Store.text(g.get("guardId")));
					out.put("parkId", Store.text(g.get("parkId")));
					out.put("lmd_parkId", Store.text(g.get("parkId")));
					out.put("parkName", park == null ? "" : Store.text(park.get("name")));
					out.put("guardName", Store.text(g.get("guardName")));
					out.put("phoneNum", Store.text(g.get("phoneNum")));
					out.put("workStatus", Boolean.TRUE.equals(g.get("workStatus")));
					out.put("workStartTime", Store.text(g.get("workStartTime")));
					out.put("workEndTime", Store.text(g.get("workEndTime")));
					// "Y": the user may like the guard today; "N": already liked
					out.put("likeStatus", liked ? "N" : "Y");
					out.put("likeCount", store.where("guardLikes", "guard", id).size());
					// "N": the user already commented today
					out.put("commentStatus", commented ? "N" : "Y");
					List<String> pics = new ArrayList<>();
					if (!Store.text(g.get("picUrl")).isEmpty()) {
						pics.add(s.url() + g.get("picUrl"));
					}
					out.put("picUrl", pics);
					guards.add(out);
				}
			}
			List<Map<String, Object>> members = new ArrayList<>();
			for (Map<String, Object> m : store.where("members", "clientId", userId)) {
				members.add(memberReply(store, m));
			}
			int visitorsIn = 0;
			for (Map<String, Object> v : store.where("visitors", "clientId", userId)) {
				if (Store.text(v.get("outTime")).isEmpty()) {
					visitorsIn++;
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("userSignNum", String.valueOf(visitorsIn));
			data.put("guardIdList", guards);
			data.put("chargeMemberList", members);
			Map<String, Object> reply = SocialApi.internal("200", "");
			reply.put("data", data);
			return reply;
		});

		// prise: the user likes a guard, once a day
		s.route("/internal/rest/app/guard/guardLike/post", req -> {
			String userId = req.userId();
			Map<String, Object> guard = store.find("guards", "id", req.get("guardId"));
			if (userId == null || guard == null) {
				return SocialApi.internal("501", userId == null ? "请先登录" : "没有这位保安");
			}
			String today = LocalDate.now().toString();
			for (Map<String, Object> like : store.where("guardLikes", "guard", req.get("guardId"))) {
				if (userId.equals(like.get("clientId")) && today.equals(like.get("date"))) {
					return SocialApi.internal("400", "今天已经点过赞了");
				}
			}
			Map<String, Object> like = new LinkedHashMap<>();
			like.put("clientId", userId);
			like.put("guard", req.get("guardId"));
			like.put("date", today);
			store.table("guardLikes").add(like);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("status", "N");
			data.put("count", store.where("guardLikes", "guard", req.get("guardId")).size());
			Map<String, Object> reply = SocialApi.internal("200", "点赞成功");
			reply.put("data", data);
			return reply;
		});

		// submitComments: the user's comment on a guard, once a day; it joins the bullet comments
		s.route("/internal/rest/app/guard/guardComment2/post", req -> {
			String userId = req.userId();
			if (userId == null || store.find("guards", "id", req.get("guardId")) == null) {
				return SocialApi.internal("501", userId == null ? "请先登录" : "没有这位保安");
			}
			String content = req.get("content").trim();
			if (content.isEmpty()) {
				return SocialApi.internal("400", "评论不能为空");
			}
			String now = now();
			for (Map<String, Object> c : store.where("guardComments", "guard", req.get("guardId"))) {
				if (userId.equals(c.get("clientId")) && Store.text(c.get("createTime")).startsWith(now.substring(0, 10))) {
					return SocialApi.internal("400", "今天已经评论过了");
				}
			}
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("clientId", userId);
			c.put("guard", req.get("guardId"));
			c.put("content", content);
			c.put("createTime", now);
			store.table("guardComments").add(c);
			Map<String, Object> comment = new LinkedHashMap<>();
			comment.put("status", "N");
			comment.put("content", content);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("comment", comment);
			Map<String, Object> reply = SocialApi.internal("200", "评论成功");
			reply.put("data", data);
			return reply;
		});

		// getDanmaku: a guard's comments, oldest first, as bullet comments
		s.route("/internal/rest/app/guard/guardComment2/barrage", req -> {
			if (req.userId() == null) {
				return SocialApi.internal("501", "请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> c : store.where("guardComments", "guard", req.get("guardId"))) {
				Map<String, Object> user = new LinkedHashMap<>();
				user.put("id", Store.text(c.get("clientId")));
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("content", Store.text(c.get("content")));
				item.put("user", user);
				list.add(item);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("list", list);
			Map<String, Object> reply = SocialApi.internal("200", "");
			reply.put("data", data);
			return reply;
		});

		// createGuardOrder: a reward to a guard; from the account with the pay password, at once
		s.route("/internal/rest/app/CommunityOrder", req -> {
			Map<String, Object> user = req.user();
			if (user == null) {
				return SocialApi.internal("501", "请先登录");
			}
			Map<String, Object> guard = store.find("guards", "guardId", req.get("relatedId"));
			double fee = req.getDouble("payFee", 0);
			if (guard == null || fee <= 0) {
				return SocialApi.internal("400", "打赏信息有误");
			}
			String payType = req.get("payType");
			boolean byAccount = payType.equals("ACCOUNT");
			if (byAccount) {
				if ("Y".equals(user.get("isHeld"))) {
					return SocialApi.internal("400", "账户已冻结");
				}
				if (Store.text(user.get("payPass")).isEmpty() || !user.get("payPass").equals(req.get("payPass"))) {
					return SocialApi.internal("400", "支付密码错误");
				}
				if (PayApi.num(user.get("balance")) < fee) {
					return SocialApi.internal("400", "账户余额不足");
				}
			}
			String now = now();
			Map<String, Object> reward = new LinkedHashMap<>();
			reward.put("clientId", user.get("id"));
			reward.put("guard", Store.text(guard.get("id")));
			reward.put("payType", payType);
			reward.put("actualFee", fee);
			reward.put("ispay", byAccount ? "Y" : "NP");
			reward.put("createTime", now);
			store.insert("guardRewards", reward);
			reward.put("orderNumber", "GP" + now.replaceAll("\\D", "") + reward.get("id"));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("id", reward.get("id"));
			if (byAccount) {
				user.put("balance", PayApi.round2(PayApi.num(user.get("balance")) - fee));
				Map<String, Object> trade = new LinkedHashMap<>();
				trade.put("clientId", user.get("id"));
				trade.put("refMsg", "打赏-" + Store.text(guard.get("guardName")));
				trade.put("price", String.format(Locale.ROOT, "-%.2f", fee));
				trade.put("createTime", now);
				store.insert("trades", trade);
			} else {
				data.put("payObj", PayApi.payObj(reward, payType));
			}
			Map<String, Object> reply = SocialApi.internal("200", byAccount ? "打赏成功" : "订单已创建");
			reply.put("data", data);
			return reply;
		});

		// complain: a complaint about a guard
		s.route("/internal/rest/app/guard/guardComplain/post", req -> {
			String userId = req.userId();
			if (userId == null || store.find("guards", "id", req.get("guardId")) == null) {
				return SocialApi.internal("501", userId == null ? "请先登录" : "没有这位保安");
			}
			if (req.get("content").trim().isEmpty()) {
				return SocialApi.internal("400", "投诉内容不能为空");
			}
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("clientId", userId);
			c.put("guard", req.get("guardId"));
			c.put("content", req.get("content").trim());
			c.put("picList", req.get("picList"));
			c.put("createTime", now());
			store.table("complaints").add(c);
			return SocialApi.internal("200", "投诉已提交");
		});

		// signToday (CommunitySign with obj_id): today's sign-in, once a day
		s.route("/internal/rest/app/CommunitySign", req -> {
			if (!req.has("obj_id")) {
				return null;
			}
			String userId = req.userId();
			if (userId == null) {
				return SocialApi.internal("501", "请先登录");
			}
			String today = LocalDate.now().toString();
			for (Map<String, Object> sign : store.where("signs", "clientId", userId)) {
				if (today.equals(sign.get("date"))) {
					return SocialApi.internal("400", "今天已经签到了");
				}
			}
			Map<String, Object> sign = new LinkedHashMap<>();
			sign.put("clientId", userId);
			sign.put("date", today);
			sign.put("time", now().substring(11));
			store.table("signs").add(sign);
			Map<String, Object> reply = SocialApi.internal("200", "签到成功");
			reply.put("data", SocialApi.signData(store, userId));
			return reply;
		});

		// findMember: the user's memberships of a plate
		s.route("/charge/charge-site-json/findMember.xview", req -> {
			if (!req.doType().equals("300")) {
				return null;
			}
			String userId = req.userId();
			if (userId == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> m : store.where("members", "clientId", userId)) {
				if (req.get("plate").equals(m.get("plate"))) {
					list.add(memberReply(store, m));
				}
			}
			Map<String, Object> reply = StubServer.ok(list.isEmpty() ? "该车牌没有包月" : "");
			reply.put("chargeMemberList", list);
			return reply;
		});

		// pictures (avatars, guards), served from data/img/
		for (Map<String, Object> image : store.table("images")) {
			s.route("/img/" + Store.text(image.get("file")), resource("/img/" + Store.text(image.get("file"))));
		}
		// a park's picture (the memberships' parkPicURL, the map's cards): the placeholder of data/img/
		for (Map<String, Object> park : store.table("parks")) {
			s.route("/img/park/" + Store.text(park.get("id")) + ".png", resource("/img/park.png"));
		}

		for (Map<String, Object> v : store.table("appVersions")) {
			s.route("/download/" + Store.text(v.get("file")), resource("/download/" + Store.text(v.get("file"))));
		}

		// publishing a new version of the app (an act of the staff, not of the app): versionCode,
		// versionName and file (one of data/download/) of the app's entry, which /help.json offers
		s.route("/admin/appVersionPublish.xview", req -> {
			String file = req.get("file");
			if (req.getInt("versionCode", 0) <= 0 || MainApi.class.getResource("/download/" + file) == null) {
				return StubServer.fail("版本号或文件有误");
			}
			Map<String, Object> v = store.find("appVersions", "id", "sl-android-2");
			if (!file.equals(v.get("file"))) {
				s.route("/download/" + file, resource("/download/" + file));
			}
			v.put("versionCode", (long) req.getInt("versionCode", 0));
			v.put("versionName", req.get("versionName"));
			v.put("file", file);
			return StubServer.ok("发布成功");
		});
	}

	/** Answers the bytes of a file of data/ (its path there). */
	private static StubServer.Handler resource(String path) {
		return req -> {
			try (InputStream in = MainApi.class.getResourceAsStream(path)) {
				return in == null ? null : StubServer.readAll(in);
			}
		};
	}

	/** A membership as the main screen's calls send it (ChargeMember, ChargeMember2). */
	private static Map<String, Object> memberReply(Store store, Map<String, Object> m) {
		Map<String, Object> park = store.find("parks", "id", Store.text(m.get("parkId")));
		Map<String, Object> out = new LinkedHashMap<>();
		for (String key : new String[] { "id", "parkId", "plate", "effectiveStartDate", "effectiveEndDate",
				"effectiveStartTime", "effectiveEndTime", "renewalPeriod", "isRenewal", "memberType", "orderId",
				"userMemberId", "attr3", "attr4" }) {
			out.put(key, Store.text(m.get(key)));
		}
		out.put("parkName", park == null ? "" : Store.text(park.get("name")));
		out.put("parkPhone", park == null ? "" : Store.text(park.get("telephone")));
		out.put("memberAddress", park == null ? "" : Store.text(park.get("address")));
		out.put("parkArea", park == null ? "" : Store.text(park.get("address")));
		// the renew tab renews at this price, as PayApi charges a renewal: the membership's own
		out.put("price", String.valueOf(PayApi.num(m.get("renewals"))));
		out.put("renewals", PayApi.num(m.get("renewals")));
		return out;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}
}
