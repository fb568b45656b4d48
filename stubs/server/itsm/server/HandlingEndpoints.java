/*
 * Part of the ITSM server stand-in: workflow tasks and the handling of requests, problems,
 * changes and releases. Each record's process (pid) has one current task, moved on by the flows
 * in data.json as outcomes arrive; every action adds a history record.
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
				task.put("assignee", process.get("assignee"));
				task.put("outcomes", new ArrayList<Object>(outcomes(activity(store, process, process.get("activityName"))).keySet()));
				task.put("participationDTO", List.of(Map.of("groupId", Store.num(process.get("groupId")))));
				task.put("flowActivityDTO", flowActivity(store, process));
				answer.add(Map.of("flowTaskDTO", List.of(task)));
			}
			return answer;
		});
		server.route("clientChange!changeInfo.action", call -> store.find("changes", "eno", call.get("eno")));
		server.route("clientProblem!findProblemById.action", call -> store.find("problems", "eno", call.get("eno")));
		server.route("clientRelease!releaseDetails.action", call -> store.find("releases", "eno", call.get("eno")));

		server.route("clientRequest!requestAction.action", call -> {
			Map<String, Object> request = store.find("requests", "eno", call.get("requestDTO.eno"));
			Map<String, Object> user = store.user(call.user);
			switch (call.get("requestDTO.optType")) {
			case "requestDirectClose":
				request.put("solutions", call.get("requestDTO.solutions"));
				close(store, request, "request");
				break;
			case "requestAssgin":
				request.put("assigneeGroupNo", call.getLong("requestDTO.assigneeGroupNo", 0));
				request.put("assigneeGroupName", call.get("assigneeGroupName"));
				assign(request, call.getLong("requestDTO.assigneeNo", 0), call.get("assigneeName"), "request_assigned");
				break;
			case "requestGet":
				assign(request, ((Number) user.get("userId")).longValue(), String.valueOf(user.get("fullName")), "request_processing");
				break;
			case "requestAgainAssgin":
				assign(request, call.getLong("requestDTO.assigneeNo", 0), call.get("assigneeName"), "request_assigned");
				break;
			default:
				break;
			}
			RequestEndpoints.history(store, request, call.get("historyRecordDto.logTitle"), call.get("historyRecordDto.logDetails"), call.user);
			return true;
		});
		server.route("clientRequest!saveSolutions.action", call -> {
			Map<String, Object> request = store.find("requests", "eno", call.get("requestDTO.eno"));
			request.put("solutions", call.get("requestDTO.solutions"));
			RequestEndpoints.history(store, request, "解决方案", call.get("requestDTO.solutions"), call.user);
			return true;
		});
		server.route("clientProblem!actionFlow.action", call -> {
			Map<String, Object> problem = store.find("problems", "eno", call.get("problemDTO.eno"));
			problem.put("knownError", call.getLong("problemDTO.knownError", 0));
			RequestEndpoints.history(store, problem, "1".equals(call.get("problemDTO.knownError")) ? "标记为已知错误" : "取消已知错误",
					call.get("problemDTO.remark"), call.user);
			return true;
		});
		server.route("clientProblem!saveSolution.action", call -> {
			Map<String, Object> problem = store.find("problems", "eno", call.get("eno"));
			problem.put("solutions", call.get("knowledgeDTO.content"));
			problem.put("psolutions", Map.of("remark", call.get("knowledgeDTO.content")));
			RequestEndpoints.history(store, problem, "解决方案", call.get("knowledgeDTO.content"), call.user);
			return true;
		});
		server.route("clientProblem!problemAssign.action", call -> {
			Map<String, Object> problem = store.find("problems", "eno", call.get("problemDTO.eno"));
			technician(store, problem, "technician", call.getLong("problemDTO.technicianNo", 0));
			group(store, problem, call.getLong("problemDTO.assigneeGroupNo", 0));
			RequestEndpoints.history(store, problem, "问题指派", call.get("problemDTO.remark"), call.user);
			return true;
		});
		server.route("clientChange!changeAction.action", call -> {
			Map<String, Object> change = store.find("changes", "eno", call.get("changeDTO.eno"));
			technician(store, change, "technician", call.getLong("changeDTO.technicianNo", 0));
			RequestEndpoints.history(store, change, "指派技术员", call.get("historyRecordDto.logDetails"), call.user);
			return true;
		});
		server.route("clientRelease!releaseAction.action", call -> {
			Map<String, Object> release = store.find("releases", "eno", call.get("releaseDTO.eno"));
			technician(store, release, "assignee", call.getLong("releaseDTO.technicianNo", 0));
			RequestEndpoints.history(store, release, "指派技术员", call.get("releaseDTO.remark"), call.user);
			return true;
		});

		server.route("jbpm!findFlowActivity.action", call -> {
			Map<String, Object> process = store.find("processes", "pid", call.get("pid"));
			Object next = outcomes(activity(store, process, call.get("activityName"))).get(call.get("outcome"));
			Map<String, Object> activity = next == null ? null : activity(store, process, next);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("activityName", String.valueOf(next));
			answer.put("validMethod", activity == null ? "" : activity.get("validMethod"));
			answer.put("assignType", activity == null ? "" : activity.get("assignType"));
			Map<String, Object> assignee = activity == null ? null : store.user((String) activity.get("assignee"));
			Map<String, Object> org = activity == null ? null : store.find("organizations", "orgNo", activity.get("groupNo"));
			answer.put("assigneeNo", assignee == null ? "" : Store.num(assignee.get("userId")));
			answer.put("assigneeName", assignee == null ? "" : assignee.get("fullName"));
			answer.put("groupNo", org == null ? "" : Store.num(org.get("orgNo")));
			answer.put("groupName", org == null ? "" : org.get("orgName"));
			answer.put("allowUdateDefaultAssignee", "true");
			answer.put("allowUdateDefaultAssigneeGroup", "true");
			return answer;
		});
		server.route("clientRequest!processHandleClient.action", call -> {
			Map<String, Object> process = store.find("processes", "pid", call.get("processHandleDTO.pid"));
			Map<String, Object> record = record(store, process);
			String outcome = call.get("processHandleDTO.outcome");
			Object next = outcomes(activity(store, process, process.get("activityName"))).get(outcome);
			if (next == null || "end".equals(next)) {
				store.list("processes").remove(process);
				close(store, record, String.valueOf(process.get("module")));
			} else {
				Map<String, Object> activity = activity(store, process, next);
				Map<String, Object> assignee = store.find("users", "userId", call.get("processHandleDTO.assigneeNo"));
				long groupNo = call.getLong("processHandleDTO.groupNo", 0);
				process.put("activityName", next);
				process.put("taskId", nextTaskId(store));
				process.put("assignee", assignee != null ? assignee.get("loginName") : activity.getOrDefault("assignee", ""));
				process.put("groupId", groupNo > 0 ? Long.valueOf(groupNo) : activity.getOrDefault("groupNo", process.get("groupId")));
				process.put("createTime", Store.now());
			}
			RequestEndpoints.history(store, record, outcome, call.get("processHandleDTO.remark"), call.user);
			return true;
		});
		server.route("clientRequest!extractTask.action", call -> {
			Map<String, Object> process = store.find("processes", "pid", call.get("processHandleDTO.pid"));
			process.put("assignee", call.get("processHandleDTO.operator"));
			RequestEndpoints.history(store, record(store, process), "任务提取", call.get("processHandleDTO.remark"), call.user);
			return true;
		});
		server.route("clientRequest!openProcess.action", call -> {
			String eno = call.get("eno") != null ? call.get("eno") : call.get("processHandleDTO.eno");
			Map<String, Object> request = store.find("requests", "eno", eno);
			Map<String, Object> assignee = store.find("users", "userId", call.get("processHandleDTO.assigneeNo"));
			long groupNo = call.getLong("processHandleDTO.groupNo", 0);
			Map<String, Object> process = new LinkedHashMap<String, Object>();
			process.put("pid", "RequestProcess." + eno);
			process.put("module", "request");
			process.put("eno", request.get("eno"));
			process.put("activityName", flow(store, "request").get("first"));
			process.put("taskId", nextTaskId(store));
			process.put("assignee", assignee != null ? assignee.get("loginName") : call.user);
			process.put("groupId", groupNo > 0 ? Long.valueOf(groupNo) : request.get("assigneeGroupNo"));
			process.put("createTime", Store.now());
			store.list("processes").add(process);
			request.put("pid", process.get("pid"));
			request.put("statusCode", "request_processing");
			RequestEndpoints.history(store, request, "开启流程", call.get("processHandleDTO.remark") == null ? "" : call.get("processHandleDTO.remark"), call.user);
			return process.get("pid");
		});
		for (String module : new String[] { "clientRequest", "clientProblem", "clientChange", "clientRelease" }) {
			server.route(module + "!findProcessAssignDTO.action", call -> {
				String kind = call.get("processHandleDTO.module").toLowerCase();
				Map<String, Object> record = store.find("request".equals(kind) ? "requests" : kind + "s", "eno", call.get("processHandleDTO.eno"));
				Map<String, Object> user = store.find("users", "userId", record.get("assigneeNo"));
				if (user == null) {
					user = store.user(call.user);
				}
				Map<String, Object> org = store.find("organizations", "orgNo", record.get("assigneeGroupNo"));
				Map<String, Object> activity = new LinkedHashMap<String, Object>();
				activity.put("allowUdateDefaultAssignee", true);
				activity.put("allowUdateDefaultAssigneeGroup", true);
				activity.put("assignType", "dynamicAssignee");
				activity.put("activityType", "task");
				activity.put("remarkRequired", true);
				Map<String, Object> answer = new LinkedHashMap<String, Object>();
				answer.put("assigneeId", user.get("userId"));
				answer.put("assigneeName", user.get("fullName"));
				answer.put("groupId", org == null ? 0L : org.get("orgNo"));
				answer.put("groupName", org == null ? "" : org.get("orgName"));
				answer.put("flowActivityDTO", activity);
				answer.put("nextFlowActivityDTO", activity);
				return answer;
			});
		}
	}

	/** The open tasks assigned to the user, newest first. */
	static List<Map<String, Object>> tasks(Store store, String loginName) {
		List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> process : store.list("processes")) {
			if (loginName != null && loginName.equals(process.get("assignee"))) {
				tasks.add(process);
			}
		}
		tasks.sort((a, b) -> Long.compare(Long.parseLong(Store.num(b.get("taskId"))), Long.parseLong(Store.num(a.get("taskId")))));
		return tasks;
	}

	/** The request, problem, change or release that a process runs for. */
	static Map<String, Object> record(Store store, Map<String, Object> process) {
		String module = String.valueOf(process.get("module"));
		return store.find("request".equals(module) ? "requests" : module + "s", "eno", process.get("eno"));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> flow(Store store, Object module) {
		return (Map<String, Object>) ((Map<String, Object>) store.get("flows")).get(module);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> activity(Store store, Map<String, Object> process, Object name) {
		return (Map<String, Object>) ((Map<String, Object>) flow(store, process.get("module")).get("activities")).get(name);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> outcomes(Map<String, Object> activity) {
		return (Map<String, Object>) activity.get("outcomes");
	}

	private static Map<String, Object> flowActivity(Store store, Map<String, Object> process) {
		Map<String, Object> activity = activity(store, process, process.get("activityName"));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("id", new ArrayList<Object>(((Map<?, ?>) flow(store, process.get("module")).get("activities")).keySet()).indexOf(process.get("activityName")) + 1);
		answer.put("activityName", process.get("activityName"));
		answer.put("activityType", activity.get("activityType"));
		answer.put("assignType", activity.get("assignType"));
		answer.put("allowUseDynamicAssignee", "false");
		answer.put("allowUseVariablesAssignee", "false");
		answer.put("leaderNum", 0);
		answer.put("variablesAssigneeType", "");
		answer.put("variablesAssigneeGroupNo", "");
		answer.put("variablesAssigneeGroupName", "");
		return answer;
	}

	private static String nextTaskId(Store store) {
		long max = 3000;
		for (Map<String, Object> process : store.list("processes")) {
			max = Math.max(max, Long.parseLong(Store.num(process.get("taskId"))));
		}
		return String.valueOf(max + 1);
	}

	private static void assign(Map<String, Object> request, long assigneeNo, String assigneeName, String statusCode) {
		request.put("assigneeNo", assigneeNo);
		request.put("assigneeName", assigneeName == null ? "" : assigneeName);
		request.put("statusCode", statusCode);
	}

	private static void close(Store store, Map<String, Object> record, String module) {
		List<?> closed = (List<?>) ((Map<?, ?>) store.get("closedStatuses")).get(module);
		record.put("statusCode", closed.get(0));
		if (!"request".equals(module)) {
			record.put("statusName", closed.get(1));
		}
		record.put("closeTime", Store.now());
	}

	/** Sets the record's <prefix>No and <prefix>Name from the user with that id (0 clears them). */
	private static void technician(Store store, Map<String, Object> record, String prefix, long userId) {
		Map<String, Object> user = store.find("users", "userId", userId);
		record.put(prefix + "No", userId);
		record.put(prefix + "Name", user == null ? "" : user.get("fullName"));
	}

	private static void group(Store store, Map<String, Object> record, long orgNo) {
		Map<String, Object> org = store.find("organizations", "orgNo", orgNo);
		record.put("assigneeGroupNo", orgNo);
		record.put("assigneeGroupName", org == null ? "" : org.get("orgName"));
	}
}
