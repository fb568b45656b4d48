/*
 * Part of the ITSM server stand-in: its state, in memory, seeded from data.json.
 */
package itsm.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Store {

	private final Map<String, Object> data;

	private Store(Map<String, Object> data) {
		this.data = data;
	}

	static Store load() {
		Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
		Map<String, Object> data = gson.fromJson(new InputStreamReader(Store.class.getResourceAsStream("data.json"),
				StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType());
		return new Store(data);
	}

	public Object get(String key) {
		return data.get(key);
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) data.computeIfAbsent(name, k -> new ArrayList<Object>());
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> map(String name) {
		return (Map<String, Object>) data.computeIfAbsent(name, k -> new java.util.LinkedHashMap<String, Object>());
	}

	/** The first record of the list whose field equals the value, compared as text. */
	public Map<String, Object> find(String list, String field, Object value) {
		for (Map<String, Object> record : list(list)) {
			if (num(record.get(field)).equals(num(value))) {
				return record;
			}
		}
		return null;
	}

	public Map<String, Object> user(String loginName) {
		return loginName == null ? null : find("users", "loginName", loginName);
	}

	/** One more than the largest value of the field in the list. */
	public long nextId(String list, String field) {
		long max = 0;
		for (Map<String, Object> record : list(list)) {
			max = Math.max(max, ((Number) record.get(field)).longValue());
		}
		return max + 1;
	}

	/** A number as its integer text ("7", not "7.0"); anything else as its text. */
	public static String num(Object value) {
		if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return String.valueOf(value);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The rows of one page: page counts from 1. */
	public static <T> List<T> page(List<T> rows, long page, long size) {
		int from = (int) Math.min(rows.size(), Math.max(0, (page - 1) * size));
		return new ArrayList<T>(rows.subList(from, (int) Math.min(rows.size(), from + size)));
	}

	/** {"data": rows of the page, "totalSize": all rows, "page": page}. */
	public static Map<String, Object> pager(List<?> rows, long page, long size) {
		Map<String, Object> answer = new java.util.LinkedHashMap<String, Object>();
		answer.put("data", page(rows, page, size));
		answer.put("totalSize", rows.size());
		answer.put("page", page);
		return answer;
	}
}
