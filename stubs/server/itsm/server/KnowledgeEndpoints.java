/*
 * Part of the ITSM server stand-in: the knowledge base, shared items and the user's own.
 */
package itsm.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class KnowledgeEndpoints {

	static void register(ItsmServer server) {
		Store store = server.store;
		server.route("clientknowledge!countKnowledge.action", call -> String.valueOf(select(store, call.get("flag"), call.user, null, null).size()));
		server.route("clientknowledge!findAllKnowledges.action", call -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> item : select(store, call.get("knowledgeQueryDto.opt"), call.get("knowledgeQueryDto.loginUserName"),
					call.get("knowledgeQueryDto.category"), call.get("knowledgeQueryDto.title"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(item);
				row.remove("content");
				rows.add(row);
			}
			return Store.pager(rows, call.getLong("page", 1), call.getLong("rows", 10));
		});
		server.route("clientknowledge!showKnowledge.action", call -> {
			Map<String, Object> detail = new LinkedHashMap<String, Object>(store.find("knowledge", "kid", call.get("kid")));
			List<Object> events = new ArrayList<Object>();
			for (Object code : (List<?>) detail.get("events")) {
				Map<String, Object> request = store.find("requests", "requestCode", code);
				events.add(Map.of("eventName", code + " " + (request == null ? "" : request.get("etitle"))));
			}
			detail.put("listEvent", events);
			return detail;
		});
	}

	/** Shared items, or the user's own ("my"), newest first, by category and title when given. */
	private static List<Map<String, Object>> select(Store store, String opt, String user, String category, String title) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : store.list("knowledge")) {
			boolean mine = "my".equals(opt);
			if ((mine ? item.get("creator").equals(user) : Boolean.TRUE.equals(item.get("shared")))
					&& (category == null || category.equals(item.get("categoryName")))
					&& (title == null || String.valueOf(item.get("title")).contains(title))) {
				found.add(0, item);
			}
		}
		return found;
	}
}
