package com.evnolix.server;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen's calls: the update check (/help.json: table "appVersions", id, versionCode,
 * file) and the update's download (/download/FILE, served from data/download/).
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
			Map<String, Object> reply = new LinkedHashMap<>();
			reply.put("helpList", helpList);
			return reply;
		});

		for (Map<String, Object> v : store.table("appVersions")) {
			String file = Store.text(v.get("file"));
			s.route("/download/" + file, req -> {
				try (InputStream in = MainApi.class.getResourceAsStream("/download/" + file)) {
					return in == null ? null : StubServer.readAll(in);
				}
			});
		}
	}
}
