/*
 * Part of the ITSM server stand-in: service requests (counts, lists, filters, detail, history,
 * create, edit, delete) and the pickers' data (dictionaries, companies, users, organizations,
 * category and location trees).
 */
package itsm.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class RequestEndpoints {

	static void register(ItsmServer server) {
		Store store = server.store;
		server.route("clientRequest!countRequest.action", call -> {
			Map<String, Object> user = store.user(call.get("requestQueryDTO.loginName"));
			Map<String, Object> counts = new LinkedHashMap<String, Object>();
			counts.put("countMyRquest", select(store, user, "myProposedRequest").size());
			counts.put("countMyPeRquest", select(store, user, "assigneeToMyRequest").size());
			counts.put("countMyIngHandleRequest", select(store, user, "handle").size());
			return counts;
		});
		server.route("clientRequest!findRequests.action", call -> {
			List<Map<String, Object>> rows = select(store, store.user(call.get("requestQueryDTO.lastUpdater")),
					call.get("requestQueryDTO.countQueryType"));
			String title = call.get("requestQueryDTO.etitle");
			if (title != null && !title.isEmpty()) {
				rows.removeIf(r -> !String.valueOf(r.get("etitle")).contains(title));
			}
			return rowsPage(store, rows, call);
		});
		server.route("clientRequest!findMyFilters.action", call -> {
			List<Map<String, Object>> filters = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> filter : store.list("filters")) {
				if (!"private".equals(filter.get("share")) || call.get("queryDTO.userName").equals(filter.get("owner"))) {
					filters.add(filter);
				}
			}
			return filters;
		});
		server.route("clientRequest!findPagerRequestByCustomFilter.action", call -> {
			Map<String, Object> filter = store.find("filters", "filterId", call.get("requestQueryDTO.filterId"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> request : sorted(store)) {
				if (filter != null && ((Collection<?>) filter.get("statusCodes")).contains(request.get("statusCode"))) {
					rows.add(request);
				}
			}
			return rowsPage(store, rows, call);
		});
		server.route("clientRequest!findRequestByIdByClient.action", call -> {
			Map<String, Object> request = store.find("requests", "eno", call.get("requestQueryDTO.eno"));
			return request == null ? Map.of() : detail(store, request);
		});
		server.route("clientRequest!findAllHistoryRecordByClient.action", call -> {
			List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> record : store.list("history")) {
				if (Store.num(record.get("eno")).equals(call.get("hisotryRecordDto.eno"))
						&& record.get("eventType").equals(call.get("hisotryRecordDto.eventType"))) {
					records.add(0, record);
				}
			}
			return records;
		});
		server.route("clientRequest!findByCode.action", call -> ((Map<?, ?>) store.get("dictionaries")).get(call.get("dataDictionaryQueryDto.groupCode")));
		server.route("clientCompany!findCompanyClient.action", call -> {
			Map<String, Object> company = store.find("organizations", "orgNo", call.get("companyNo"));
			return Map.of("orgNo", company.get("orgNo"), "orgName", company.get("orgName"));
		});
		server.route("clientRequest!findMySupportITSOPUserPager.action", call -> {
			List<Map<String, Object>> companies = new ArrayList<Map<String, Object>>();
			for (Object companyNo : supported(store, call.get("itsopUserQueryDTO.loginName"))) {
				companies.add(store.find("organizations", "orgNo", companyNo));
			}
			return Store.pager(companies, call.getLong("page", 1), call.getLong("rows", 10));
		});
		server.route("itsopUser!findMyAllCustomer.action", call -> supported(store, call.get("loginName")).toString());
		ItsmServer.Endpoint users = call -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			List<String> groups = call.lists.get("userQueryDto.belongsGroupIds");
			String name = call.get("userQueryDto.loginName");
			for (Map<String, Object> user : store.list("users")) {
				if (Store.num(user.get("companyNo")).equals(call.get("userQueryDto.companyNo"))
						&& (name == null || String.valueOf(user.get("loginName")).contains(name))
						&& (groups == null || belongs(user, groups))) {
					found.add(Map.of("userId", user.get("userId"), "loginName", user.get("loginName"),
							"fullName", user.get("fullName"), "email", user.get("email")));
				}
			}
			return Store.pager(found, call.getLong("page", 1), call.getLong("rows", 10));
		};
		server.route("clientUser!findPagerUserClient.action", users);
		server.route("user!find.action", users);
		server.route("clientRequest!getCategoryTreeClient.action", call -> {
			List<Object> nodes = new ArrayList<Object>();
			for (Map<String, Object> category : store.list("categories")) {
				if (category.get("type").equals(call.get("types")) && Store.num(category.get("parentId")).equals(call.get("parentEventId"))) {
					boolean closed = store.find("categories", "parentId", category.get("id")) != null;
					nodes.add(Map.of("attr", Map.of("id", category.get("id"), "cname", category.get("cname"), "eventId", category.get("parentId")),
							"state", closed ? "closed" : "open"));
				}
			}
			return "0".equals(call.get("parentEventId")) ? Map.of("children", nodes) : nodes;
		});
		server.route("clientCompany!findAllClienk.action", call -> {
			if (!"0".equals(call.get("parentOrgNo"))) {
				return orgNodes(store, call.get("parentOrgNo"), false);
			}
			Map<String, Object> company = store.find("organizations", "orgNo", call.get("companyNo"));
			Map<String, Object> root = new LinkedHashMap<String, Object>();
			root.put("orgNo", company.get("orgNo"));
			root.put("data", company.get("orgName"));
			root.put("parentNo", company.get("parentOrgNo"));
			root.put("children", orgNodes(store, Store.num(company.get("orgNo")), true));
			return Map.of("children", List.of(root));
		});
		server.route("clientRequest!saveRequestClient.action", call -> {
			Map<String, Object> request = new LinkedHashMap<String, Object>();
			request.put("eno", store.nextId("requests", "eno"));
			request.put("requestCode", String.format("REQ-%04d", (Long) request.get("eno")));
			Map<String, Object> user = store.user(call.get("requestDTO.creator"));
			request.put("creator", call.get("requestDTO.creator"));
			request.put("companyNo", call.getLong("requestDTO.companyNo", ((Number) user.get("companyNo")).longValue()));
			request.put("companyName", store.find("organizations", "orgNo", request.get("companyNo")).get("orgName"));
			copyFields(call, request);
			request.put("statusCode", "request_new");
			request.put("createdOn", Store.now());
			for (String empty : new String[] { "closeTime", "pid", "solutions", "assigneeName", "assigneeGroupName", "responsesTime" }) {
				request.put(empty, "");
			}
			request.put("assigneeNo", 0L);
			request.put("assigneeGroupNo", 0L);
			request.put("slaLevelName", "标准服务");
			request.put("maxResponsesTime", "");
			request.put("maxCompletesTime", "");
			store.list("requests").add(request);
			AttachmentEndpoints.attach(store, request.get("eno"), "itsm.request", call.get("requestDTO.attachmentStr"), call.user);
			history(store, request, "新建", "新建请求", String.valueOf(user.get("fullName")));
			return Store.num(request.get("eno"));
		});
		server.route("clientRequest!updateRequest.action", call -> {
			Map<String, Object> request = store.find("requests", "eno", call.get("requestDTO.eno"));
			copyFields(call, request);
			history(store, request, "编辑", "编辑请求", call.user);
			return true;
		});
		server.route("clientRequest!deleteRequests.action", call -> {
			for (String eno : call.get("enos").split(",")) {
				store.list("requests").removeIf(r -> Store.num(r.get("eno")).equals(eno.trim()));
			}
			return true;
		});
	}

	/** The requests a list shows to the user, newest first. */
	static List<Map<String, Object>> select(Store store, Map<String, Object> user, String queryType) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> request : sorted(store)) {
			if (user != null && kind(queryType, user).test(request)) {
				rows.add(request);
			}
		}
		return rows;
	}

	private static Predicate<Map<String, Object>> kind(String queryType, Map<String, Object> user) {
		String userId = Store.num(user.get("userId"));
		List<?> groups = (List<?>) user.get("belongsGroups");
		if ("myProposedRequest".equals(queryType)) {
			return r -> user.get("loginName").equals(r.get("creator"));
		}
		if ("assigneeToMyRequest".equals(queryType)) {
			return r -> List.of("request_new", "request_assigned").contains(r.get("statusCode"))
					&& (userId.equals(Store.num(r.get("assigneeNo")))
							|| "0".equals(Store.num(r.get("assigneeNo"))) && groups.stream().anyMatch(g -> Store.num(g).equals(Store.num(r.get("assigneeGroupNo")))));
		}
		if ("handle".equals(queryType)) {
			return r -> "request_processing".equals(r.get("statusCode")) && userId.equals(Store.num(r.get("assigneeNo")));
		}
		return r -> true;
	}

	private static List<Map<String, Object>> sorted(Store store) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(store.list("requests"));
		rows.sort((a, b) -> Long.compare(((Number) b.get("eno")).longValue(), ((Number) a.get("eno")).longValue()));
		return rows;
	}

	private static Map<String, Object> rowsPage(Store store, List<Map<String, Object>> rows, ItsmServer.Call call) {
		List<Object> shown = new ArrayList<Object>();
		for (Map<String, Object> request : rows) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String field : new String[] { "eno", "requestCode", "etitle", "createdOn" }) {
				row.put(field, request.get(field));
			}
			row.put("statusName", status(store, request).get("statusName"));
			shown.add(row);
		}
		return Store.pager(shown, call.getLong("page", 1), call.getLong("rows", 10));
	}

	static Map<?, ?> status(Store store, Map<String, Object> request) {
		return (Map<?, ?>) ((Map<?, ?>) store.get("statuses")).get(request.get("statusCode"));
	}

	/** A request with the names of its numbers: status, dictionaries, location and requester. */
	static Map<String, Object> detail(Store store, Map<String, Object> request) {
		Map<String, Object> detail = new LinkedHashMap<String, Object>(request);
		detail.put("statusName", status(store, request).get("statusName"));
		detail.put("statusNo", status(store, request).get("statusNo"));
		String[][] names = { { "imode", "imodeNo" }, { "priority", "priorityNo" }, { "seriousness", "seriousnessNo" },
				{ "level", "levelNo" }, { "effectRange", "effectRangeNo" } };
		for (String[] name : names) {
			detail.put(name[0] + "Name", "");
			for (Object entry : (List<?>) ((Map<?, ?>) store.get("dictionaries")).get(name[0])) {
				if (Store.num(((Map<?, ?>) entry).get("dcode")).equals(Store.num(request.get(name[1])))) {
					detail.put(name[0] + "Name", ((Map<?, ?>) entry).get("dname"));
				}
			}
		}
		Map<String, Object> location = store.find("categories", "id", request.get("locationNos"));
		detail.put("locationName", location == null ? "" : location.get("cname"));
		Map<String, Object> requester = store.find("users", "userId", request.get("createdByNo"));
		detail.put("createdByPhone", requester == null ? "" : requester.get("phone"));
		detail.put("createdByEmail", requester == null ? "" : requester.get("email"));
		detail.put("createByMoblie", requester == null ? "" : requester.get("mobile"));
		detail.put("createdByOfficeAddress", requester == null ? "" : requester.get("officeAddress"));
		detail.put("createByPosition", requester == null ? "" : requester.get("job"));
		return detail;
	}

	static void history(Store store, Map<String, Object> record, String title, String details, String operator) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("eno", record.get("eno"));
		entry.put("eventType", record.containsKey("requestCode") ? "itsm.request" : "itsm." + record.get("module"));
		entry.put("logTitle", title);
		entry.put("logDetails", details);
		entry.put("operator", operator);
		entry.put("createdTime", Store.now());
		store.list("history").add(entry);
	}

	private static void copyFields(ItsmServer.Call call, Map<String, Object> request) {
		for (String text : new String[] { "etitle", "edesc", "createdByName", "requestCategoryName", "place", "attachmentStr" }) {
			if (call.get("requestDTO." + text) != null) {
				request.put(text, call.get("requestDTO." + text));
			}
		}
		for (String number : new String[] { "requestCategoryNo", "createdByNo", "effectRangeNo", "seriousnessNo", "priorityNo", "imodeNo", "levelNo", "locationNos" }) {
			if (call.get("requestDTO." + number) != null) {
				request.put(number, call.getLong("requestDTO." + number, 0));
			}
			request.putIfAbsent(number, 0L);
		}
	}

	private static List<Object> supported(Store store, String loginName) {
		List<?> companies = (List<?>) ((Map<?, ?>) store.get("supportedCompanies")).get(loginName);
		return companies == null ? new ArrayList<Object>() : new ArrayList<Object>(companies);
	}

	private static boolean belongs(Map<String, Object> user, List<String> groups) {
		for (Object group : (List<?>) user.get("belongsGroups")) {
			if (groups.contains(Store.num(group))) {
				return true;
			}
		}
		return false;
	}

	private static List<Object> orgNodes(Store store, String parentOrgNo, boolean withChildren) {
		List<Object> nodes = new ArrayList<Object>();
		for (Map<String, Object> org : store.list("organizations")) {
			if (Store.num(org.get("parentOrgNo")).equals(parentOrgNo)) {
				Map<String, Object> node = new LinkedHashMap<String, Object>();
				node.put("attr", Map.of("orgNo", org.get("orgNo"), "orgName", org.get("orgName"), "parentNo", org.get("parentOrgNo")));
				node.put("state", store.find("organizations", "parentOrgNo", org.get("orgNo")) != null ? "closed" : "open");
				if (withChildren) {
					node.put("children", orgNodes(store, Store.num(org.get("orgNo")), false));
				}
				nodes.add(node);
			}
		}
		return nodes;
	}
}
