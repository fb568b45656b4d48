/*
 * Part of the ITSM server stand-in: workflow tasks and the handling of requests, problems,
 * changes and releases. Each record's process (pid) has one current task, moved on by the flows
 * in data.json as outcomes arrive.
 */
package itsm.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HandlingEndpoints {

	static void register(ItsmServer server) {
		Store store = server.store;
		server.route("clientRequest!countRequestFlowTask.action", call -> Map.of("countMyRequestTask", tasks(store, call.get("requestQueryDTO.loginName")).size()));
		server.route("jbpm!findPagePersonalTasks.action", call -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> process : tasks(store, call.get("assignee"))) {
				Map<String, Object> record = record(store, process);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("taskId", process.get("taskId"));
				row.put("activityName", process.get("activityName"));
				row.put("createTime", process.get("createTime"));
				row.put("executionId", process.get("pid"));
				row.put("variables", Map.of("etitle", record.get("etitle"), "eno", record.get("eno")));
				rows.add(row);
			}
			return Store.pager(rows, call.getLong("page", 1), call.getLong("rows", 10));
		});
		server.route("clientRequest!requestDetailstrat.action", call -> {
			Map<String, Object> process = store.find("processes", "pid", call.get("requestDetailDTO.pid"));
			List<Object> answer = new ArrayList<Object>();
			if (process != null) {
				Map<String, Object> task = new LinkedHashMap<String, Object>();
				task.put("taskId", process.get("taskId"));
				task.put("activityName", process.get("activityName"));
				task.put("assignee", process.get("assignee"));
				task.put("outcomes", new ArrayList<Object>(outcomes(store, process).keySet()));
				task.put("participationDTO", List.of(Map.of("groupId", Store.num(process.get("groupId")))));
				task.put("flowActivityDTO", flowActivity(process));
				answer.add(Map.of("flowTaskDTO", List.of(task)));
			}
			return answer;
		});
		server.route("clientChange!changeInfo.action", call -> store.find("changes", "eno", call.get("eno")));
		server.route("clientProblem!findProblemById.action", call -> store.find("problems", "eno", call.get("eno")));
		server.route("clientRelease!releaseDetails.action", call -> store.find("releases", "eno", call.get("eno")));
	}

	/** The open tasks assigned to the user. */
	static List<Map<String, Object>> tasks(Store store, String loginName) {
		List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> process : store.list("processes")) {
			if (loginName != null && loginName.equals(process.get("assignee"))) {
				tasks.add(process);
			}
		}
		tasks.sort((a, b) -> String.valueOf(b.get("taskId")).compareTo(String.valueOf(a.get("taskId"))));
		return tasks;
	}

	/** The request, problem, change or release that a process runs for. */
	static Map<String, Object> record(Store store, Map<String, Object> process) {
		String module = String.valueOf(process.get("module"));
		return store.find("request".equals(module) ? "requests" : module + "s", "eno", process.get("eno"));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> outcomes(Store store, Map<String, Object> process) {
		Map<String, Object> flow = (Map<String, Object>) ((Map<String, Object>) store.get("flows")).get(process.get("module"));
		return (Map<String, Object>) ((Map<String, Object>) flow.get("activities")).get(process.get("activityName"));
	}

	private static Map<String, Object> flowActivity(Map<String, Object> process) {
		Map<String, Object> activity = new LinkedHashMap<String, Object>();
		activity.put("activityName", process.get("activityName"));
		activity.put("allowUseDynamicAssignee", "false");
		activity.put("allowUseVariablesAssignee", "false");
		activity.put("assignType", "autoAssignee");
		return activity;
	}
}
