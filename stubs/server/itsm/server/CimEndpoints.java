/*
 * Part of the ITSM server stand-in: configuration items, their devices' monitoring points and the
 * points' data, computed from the stored samples.
 */
package itsm.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CimEndpoints {

	static void register(ItsmServer server) {
		Store store = server.store;
		server.route("clientCIScanCode!findConfigureItemByCINO.action", call -> found(store.find("configurationItems", "cino", call.get("ciScanDTO.cino"))));
		server.route("clientCIScanCode!findConfigureItemByCIID.action", call -> found(store.find("configurationItems", "ciId", call.get("ciScanDTO.ciId"))));
		server.route("clientCim!cItemsFind.action", call -> {
			Map<String, Object> user = store.user(call.get("ciQueryDTO.loginName"));
			String name = call.get("ciQueryDTO.ciname");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> item : store.list("configurationItems")) {
				if (Store.num(item.get("companyNo")).equals(Store.num(user.get("companyNo")))
						&& (name == null || String.valueOf(item.get("ciname")).contains(name))) {
					items.add(0, item);
				}
			}
			return Store.pager(items, call.getLong("page", 1), call.getLong("rows", 10));
		});
		server.route("monitor!findMonitoringCollectionPoint.action", call -> {
			Map<String, Object> device = new LinkedHashMap<String, Object>(store.find("devices", "cino", call.get("dto.id")));
			List<Object> subtree = new ArrayList<Object>();
			for (Object point : (List<?>) device.remove("points")) {
				Map<String, Object> shown = new LinkedHashMap<String, Object>((Map<String, Object>) point);
				shown.remove("samples");
				subtree.add(shown);
			}
			device.put("subtree", subtree);
			return device;
		});
		server.route("monitor!getMonitoringDataPoint.action", call -> {
			Map<?, ?> point = point(store, call.get("dto.id"));
			List<?> samples = (List<?>) point.get("samples");
			double sum = 0;
			double max = Double.NEGATIVE_INFINITY;
			for (Object sample : samples) {
				sum += ((Number) sample).doubleValue();
				max = Math.max(max, ((Number) sample).doubleValue());
			}
			String unit = String.valueOf(point.get("unit"));
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			values.put("current", Store.num(samples.get(samples.size() - 1)) + unit);
			values.put("average", String.format("%.1f", sum / samples.size()) + unit);
			values.put("max", Store.num(max) + unit);
			return Map.of("key", List.of("current", "average", "max"),
					"lable", Map.of("current", "当前值", "average", "平均值", "max", "最大值"), "rrpdata", values);
		});
	}

	/** A found item, or an answer without ciId when there is none. */
	private static Map<String, Object> found(Map<String, Object> item) {
		return item == null ? Map.of("ciId", 0) : item;
	}

	private static Map<?, ?> point(Store store, String id) {
		for (Map<String, Object> device : store.list("devices")) {
			for (Object point : (List<?>) device.get("points")) {
				if (id.equals(((Map<?, ?>) point).get("id"))) {
					return (Map<?, ?>) point;
				}
			}
		}
		return null;
	}
}
