/*
 * Part of the ITSM server stand-in: users, their resources and details, the server version, log-out
 * and the push client binding.
 */
package itsm.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserEndpoints {

	static void register(ItsmServer server) {
		Store store = server.store;
		server.route("clientUser!findUserResources.action", call -> store.user(call.get("userDto.loginName")).get("resources"));
		server.route("clientUser!findUserDetailClient.action", call -> detail(store, store.user(call.get("userDto.loginName"))));
		server.route("client!version.action", call -> Map.of("version", store.get("version")));
		server.route("user!loginOutByLoginName.action", call -> {
			String loginName = call.get("userDto.loginName");
			server.endSessions(loginName.endsWith("mobile") ? loginName.substring(0, loginName.length() - "mobile".length()) : loginName);
			return true;
		});
		server.route("noticeRule!pushUserBind.action", call -> {
			Map<String, Object> bindings = store.map("pushBindings");
			bindings.remove(call.get("clientId"));
			if (call.get("userName") != null) {
				bindings.put(call.get("clientId"), call.get("userName"));
			}
			return true;
		});
		server.route("noticeRule!pushCount.action", call -> {
			store.map("pushCounts").put(call.get("userName"), Long.valueOf(call.getLong("count", 0)));
			return true;
		});
	}

	static Map<String, Object> detail(Store store, Map<String, Object> user) {
		Map<String, Object> detail = new LinkedHashMap<String, Object>(user);
		detail.remove("password");
		detail.remove("resources");
		List<Object> groups = new ArrayList<Object>();
		for (Object orgNo : (List<?>) user.get("belongsGroups")) {
			Map<String, Object> org = store.find("organizations", "orgNo", orgNo);
			groups.add(Map.of("orgNo", orgNo, "orgName", org.get("orgName")));
		}
		detail.put("belongsGroups", groups);
		detail.put("orgName", store.find("organizations", "orgNo", user.get("orgNo")).get("orgName"));
		return detail;
	}
}
