package com.evnolix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's state: named tables of records (JSON-like maps), seeded from
 * data/seed.json and then from each data/seed-<area>.json beside it (an area's own tables).
 */
public class Store {

	private static final Gson SEED_GSON = new GsonBuilder()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private int lastId = 1000;

	/** A store filled from the seed files on the class path. */
	public static Store seeded() {
		Store s = new Store();
		s.load("/seed.json");
		for (String area : StubServer.AREAS) {
			s.load("/seed-" + area.replace("Api", "").toLowerCase() + ".json");
		}
		return s;
	}

	private void load(String resource) {
		InputStream in = Store.class.getResourceAsStream(resource);
		if (in == null) {
			return;
		}
		Map<String, List<Map<String, Object>>> seed = SEED_GSON.fromJson(
				new InputStreamReader(in, StandardCharsets.UTF_8),
				new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
		for (Map.Entry<String, List<Map<String, Object>>> e : seed.entrySet()) {
			for (Map<String, Object> row : e.getValue()) {
				table(e.getKey()).add(new LinkedHashMap<>(row));
			}
		}
	}

	/** A table, made empty when first named. */
	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first record whose field equals the value (compared as text), or null. */
	public Map<String, Object> find(String table, String field, String value) {
		for (Map<String, Object> row : table(table)) {
			if (value != null && value.equals(text(row.get(field)))) {
				return row;
			}
		}
		return null;
	}

	/** Every record whose field equals the value (compared as text). */
	public List<Map<String, Object>> where(String table, String field, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : table(table)) {
			if (value != null && value.equals(text(row.get(field)))) {
				out.add(row);
			}
		}
		return out;
	}

	/** Adds a record under a new id (field "id"), and returns it. */
	public Map<String, Object> insert(String table, Map<String, Object> row) {
		row.put("id", nextId());
		table(table).add(row);
		return row;
	}

	/** A new id, unique in this store. */
	public String nextId() {
		return String.valueOf(++lastId);
	}

	/** A value as text: numbers without a needless ".0", null as "". */
	public static String text(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return String.valueOf(v);
	}

	/** One page of a list, as the app asks for it with start and range. */
	public static <T> List<T> page(List<T> all, int start, int range) {
		int from = Math.max(0, Math.min(start, all.size()));
		int to = range <= 0 ? all.size() : Math.min(all.size(), from + range);
		return new ArrayList<>(all.subList(from, to));
	}
}
