/*
 * Sends request, problem, change and release workflow operations to the server as form posts. Each
 * method builds its endpoint by appending a fixed action path to the address from AppInfo. It then
 * fills a raw map with dotted keys such as requestDTO.eno that name server-side object fields, and
 * hands the map, with the shared POST method, to a new HttpConnectionUtil for a synchronous call.
 * The server's response string is returned unparsed, so callers decide what counts as success or
 * failure.
 */
package com.lantavio.itsm.android.request.service;

import android.content.Context;

import com.lantavio.common.android.util.httpClient.HttpConnectionUtil;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.HistoryRecordDTO;
import com.lantavio.itsm.android.request.dto.ProcessHandleDTO;
import com.lantavio.itsm.android.request.dto.RequestDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * Raw Map and HashMap are used throughout, so these warnings are silenced for the whole class.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class RequestActionService {
	
	// Single HTTP method shared by every call in this class; changing it changes all endpoints at
	// once.
	private HttpConnectionUtil.HttpMethod method = HttpConnectionUtil.HttpMethod.POST;

	// Creates a new request. Creator, technician, title, description and creator name are put in
	// the map even when null, while the numeric ids and the category name are added only when
	// non-null, so an unset choice is left out rather than converted.
	public String saveRequest(AppInfo appInfo, RequestDTO requestDTO, Context mContext) {
		String url = appInfo.getServieAddress() + "/pages/clientRequest!saveRequestClient.action";
		Map params = new HashMap();
		params.put("requestDTO.creator", requestDTO.getCreator());
		params.put("requestDTO.technicianName", requestDTO.getTechnicianName());
		// Example: a DTO with a company number set sends requestDTO.companyNo as that value's
		// toString text; with no company the key is absent entirely.
		if (requestDTO.getCompanyNo() != null) {
			params.put("requestDTO.companyNo", requestDTO.getCompanyNo().toString());
		}
		if (requestDTO.getRequestCategoryNo() != null) {
			params.put("requestDTO.requestCategoryNo", requestDTO.getRequestCategoryNo().toString());
		}
		if (requestDTO.getRequestCategoryName() != null) {
			params.put("requestDTO.requestCategoryName", requestDTO.getRequestCategoryName());
		}

		params.put("requestDTO.etitle", requestDTO.getEtitle());
		params.put("requestDTO.edesc", requestDTO.getEdesc());
		params.put("requestDTO.createdByName", requestDTO.getCreatedByName());

		if (requestDTO.getCreatedByNo() != null) {
			params.put("requestDTO.createdByNo", requestDTO.getCreatedByNo().toString());
		}

		if (requestDTO.getEffectRangeNo() != null) {
			params.put("requestDTO.effectRangeNo", requestDTO.getEffectRangeNo().toString());
		}
		if (requestDTO.getSeriousnessNo() != null) {
			params.put("requestDTO.seriousnessNo", requestDTO.getSeriousnessNo().toString());
		}

		if (requestDTO.getPriorityNo() != null) {
			params.put("requestDTO.priorityNo", requestDTO.getPriorityNo().toString());
		}
		if (requestDTO.getImodeNo() != null) {
			params.put("requestDTO.imodeNo", requestDTO.getImodeNo().toString());
		}
		if (requestDTO.getLevelNo() != null) {
			params.put("requestDTO.levelNo", requestDTO.getLevelNo().toString());
		}
		HttpConnectionUtil httpConn = new HttpConnectionUtil();
		String result = httpConn.syncHttpConnect(url, params, method, appInfo, mContext);
		return result;
	}

	// Updates an existing request. Unlike saveRequest, eno, companyNo, requestCategoryNo,
	// createdByNo, effectRangeNo, seriousnessNo, priorityNo, imodeNo, levelNo, ciId, pid,
	// statusNo, requestCode and actionName all go through toString without a null check, so each
	// must be set or a NullPointerException is thrown before any network call.
	public String updateRequest(AppInfo appInfo, RequestDTO requestDTO, Context mContext) {
		String url = appInfo.getServieAddress() + "/pages/clientRequest!updateRequest.action";
		Map params = new HashMap();
		params.put("requestDTO.eno", requestDTO.getEno().toString());
		params.put("requestDTO.creator", requestDTO.getCreator());
		params.put("requestDTO.companyNo", requestDTO.getCompanyNo().toString());
		params.put("requestDTO.requestCategoryNo", requestDTO.getRequestCategoryNo().toString());
		params.put("requestDTO.requestCategoryName", requestDTO.getRequestCategoryName());
		params.put("requestDTO.etitle", requestDTO.getEtitle());
		params.put("requestDTO.edesc", requestDTO.getEdesc());
		params.put("requestDTO.createdByNo", requestDTO.getCreatedByNo().toString());
		params.put("requestDTO.createdByName", requestDTO.getCreatedByName());

		params.put("requestDTO.effectRangeNo", requestDTO.getEffectRangeNo().toString());
		params.put("requestDTO.seriousnessNo", requestDTO.getSeriousnessNo().toString());
		params.put("requestDTO.priorityNo", requestDTO.getPriorityNo().toString());
		params.put("requestDTO.imodeNo", requestDTO.getImodeNo().toString());
		params.put("requestDTO.levelNo", requestDTO.getLevelNo().toString());
		params.put("requestDTO.ciId", requestDTO.getCiId().toString());

		params.put("requestDTO.pid", requestDTO.getPid().toString());
		params.put("requestDTO.statusNo", requestDTO.getStatusNo().toString());
		params.put("requestDTO.requestCode", requestDTO.getRequestCode().toString());
		params.put("requestDTO.actionName", requestDTO.getActionName().toString());

		HttpConnectionUtil httpConn = new HttpConnectionUtil();
		String result = httpConn.syncHttpConnect(url, params, method, appInfo, mContext);
		return result;
	}

	// Deletes requests; enos is sent as a single parameter exactly as given.
	public String deleteRequest(AppInfo appInfo, String enos, Context mContext) {
		String actionUrl = appInfo.getServieAddress() + "/pages/clientRequest!deleteRequests.action";
		Map parmas = new HashMap();
		parmas.put("enos", enos);
		HttpConnectionUtil httpConn = new HttpConnectionUtil();
		String result = httpConn.syncHttpConnect(actionUrl, parmas, method, appInfo, mContext);
		return result;
	}

	/**
	 * 请求操作
	 * 
	 * @param requestDTO
	 * @param historyRecordDto
	 */
	public String requestAction(AppInfo appInfo, RequestDTO requestDTO, HistoryRecordDTO historyRecordDto, Context mContext) {
		// Performs one operation on a request, chosen by optType, which must not be null because
		// it is compared with equals. The common fields (eno, operator, current user, pid, log
		// title, type and log details) are sent for every type, and the blocks below add fields
		// only for a direct close, an assignment or a reassignment.
		String actionUrl = appInfo.getServieAddress() + "/pages/clientRequest!requestAction.action";
		Map parmas = new HashMap();
		parmas.put("requestDTO.eno", requestDTO.getEno().toString());
		// 记历史用户名
		parmas.put("historyRecordDto.operator", historyRecordDto.getOperator());
		// 当前用户
		parmas.put("requestDTO.currentUser", requestDTO.getCurrentUser());
		parmas.put("requestDTO.pid", requestDTO.getPid());
		parmas.put("historyRecordDto.logTitle", historyRecordDto.getLogTitle());
		// 服务请求当前的操作类型
		parmas.put("requestDTO.optType", requestDTO.getOptType());

		// A direct close also carries the solution text.
		if (requestDTO.getOptType().equals("requestDirectClose")) {
			parmas.put("requestDTO.solutions", requestDTO.getSolutions());
		}

		// 指定处理组
		if (requestDTO.getOptType().equals("requestAssgin")) {
			// A missing or empty group or assignee number is sent as an empty string, so both keys
			// are present in every assignment; for example, an assignee chosen without a group
			// posts assigneeGroupNo as "".
			if (requestDTO.getAssigneeGroupNo() == null || "".equals(requestDTO.getAssigneeGroupNo())) {
				parmas.put("requestDTO.assigneeGroupNo", "");
			} else {
				parmas.put("requestDTO.assigneeGroupNo", requestDTO.getAssigneeGroupNo().toString());
			}
			// These names and the remark go under keys without the requestDTO prefix.
			parmas.put("assigneeGroupName", requestDTO.getAssigneeGroupName());
			// 指定处理人
			if (requestDTO.getAssigneeNo() == null || "".equals(requestDTO.getAssigneeNo())) {
				parmas.put("requestDTO.assigneeNo", "");
			} else {
				parmas.put("requestDTO.assigneeNo", requestDTO.getAssigneeNo().toString());
			}
			parmas.put("assigneeName", requestDTO.getAssigneeName());
			// The fixed remark text differs between this first assignment and the reassignment
			// below.
			parmas.put("assignRemark", "指派");
		}

		// 指定处理人
		if (requestDTO.getOptType().equals("requestAgainAssgin")) {
			// Reassignment has no empty check, so assigneeNo must be set here or toString throws.
			parmas.put("requestDTO.assigneeNo", requestDTO.getAssigneeNo().toString());
			parmas.put("assigneeName", requestDTO.getAssigneeName());
			parmas.put("assignRemark", "再指派");
		}

		// Log details are added after the type-specific blocks but before the post, so every
		// operation type carries them.
		parmas.put("historyRecordDto.logDetails", historyRecordDto.getLogDetails());
		HttpConnectionUtil httpConn = new HttpConnectionUtil();
		String result = httpConn.syncHttpConnect(actionUrl, parmas, method, appInfo, mContext);
		return result;
	}

	/**
	 * 指派问题执行人
	 */
	public String problemAction(AppInfo appInfo, RequestDTO requestDTO, Context mContext) {
		// Assigns a problem using fields from a RequestDTO mapped onto problemDTO keys. Numeric
		// fields are joined with "" instead of toString, so a missing value is posted as the text
		// "null" rather than throwing; for example, no technician gives technicianNo=null.
		String actionUrl = appInfo.getServieAddress() + "/pages/clientProblem!problemAssign.action";
		Map parmas = new HashMap();
		parmas.put("problemDTO.assigneeGroupNo", "" + requestDTO.getAssigneeGroupNo());
		parmas.put("problemDTO.currentUser", requestDTO.getCurrentUser());
		parmas.put("problemDTO.technicianNo", "" + requestDTO.getTechnicianNo());
		parmas.put("problemDTO.remark", requestDTO.getRemark());
		parmas.put("problemDTO.eno", "" + requestDTO.getEno());
		parmas.put("problemDTO.pid", requestDTO.getPid());
		parmas.put("problemDTO.lastUpdater", requestDTO.getLastUpdater());
		HttpConnectionUtil httpConn = new HttpConnectionUtil();
		String result = httpConn.syncHttpConnect(actionUrl, parmas, method, appInfo, mContext);
		return result;
	}

	/**
	 * 变更流程
	 */
	public String changeAction(AppInfo appInfo, String orgNo, String currentUser, String changeAction, String technicianNo, String eno, String pid,
			String operator, String logTitle, String logDetails, Context mContext) {
		// Drives one change workflow step; every argument is copied straight into changeDTO or
		// history keys without checks.
		String actionUrl = appInfo.getServieAddress() + "/pages/clientChange!changeAction.action";
		Map parmas = new HashMap();
		parmas.put("changeDTO.orgNo", orgNo);
		parmas.put("changeDTO.currentUser", currentUser);
		parmas.put("changeDTO.changeAction", changeAction);
		parmas.put("changeDTO.technicianNo", technicianNo);
		parmas.put("changeDTO.eno", eno);
		parmas.put("changeDTO.pid", pid);
		parmas.put("historyRecordDto.operator", operator);
		parmas.put("historyRecordDto.logTitle", logTitle);
		parmas.put("historyRecordDto.logDetails", logDetails);
		HttpConnectionUtil httpConn = new HttpConnectionUtil();
		String result = httpConn.syncHttpConnect(actionUrl, parmas, method, appInfo, mContext);
		return result;
	}

	/**
	 * 发布流程
	 */
	public String releaseAction(AppInfo appInfo, String currentUser, String technicianNo, String eno, String pid, String currentUserFullName,
			String lastUpdater, String remark, Context mContext) {
		// optType is fixed to release_action_assign, so this method only ever sends that one
		// release operation.
		String actionUrl = appInfo.getServieAddress() + "/pages/clientRelease!releaseAction.action";
		Map parmas = new HashMap();
		parmas.put("releaseDTO.currentUser", currentUser);
		parmas.put("releaseDTO.optType", "release_action_assign");
		parmas.put("releaseDTO.technicianNo", technicianNo);
		parmas.put("releaseDTO.eno", eno);
		parmas.put("releaseDTO.pid", pid);
		parmas.put("releaseDTO.currentUserFullName", currentUserFullName);
		parmas.put("releaseDTO.lastUpdater", lastUpdater);
		parmas.put("releaseDTO.remark", remark);
		HttpConnectionUtil httpConn = new HttpConnectionUtil();
		String result = httpConn.syncHttpConnect(actionUrl, parmas, method, appInfo, mContext);
		return result;
	}

	/**
	 * 问题流程
	 */
	public String flowAction(AppInfo appInfo, String knownError, String lastUpdater, String actionFlag, String eno, String pid, String remark,
			Context mContext) {
		// Advances a problem flow; knownError is prefixed with "" so a null becomes the text
		// "null", while the other arguments are passed as given.
		String actionUrl = appInfo.getServieAddress() + "/pages/clientProblem!actionFlow.action";
		Map parmas = new HashMap();
		parmas.put("problemDTO.knownError", "" + knownError);
		parmas.put("problemDTO.lastUpdater", lastUpdater);
		parmas.put("problemDTO.actionFlag", actionFlag);
		parmas.put("problemDTO.eno", eno);
		parmas.put("problemDTO.pid", pid);
		parmas.put("problemDTO.remark", remark);
		HttpConnectionUtil httpConn = new HttpConnectionUtil();
		String result = httpConn.syncHttpConnect(actionUrl, parmas, method, appInfo, mContext);
		return result;
	}

	public String saveSolutions(AppInfo appInfo, RequestDTO requestDTO, Context mContext) {
		// Saves only the eno and the solution text; eno must be non-null for toString.
		String actionUrl = appInfo.getServieAddress() + "/pages/clientRequest!saveSolutions.action";
		Map parmas = new HashMap();
		parmas.put("requestDTO.eno", requestDTO.getEno().toString());
		parmas.put("requestDTO.solutions", requestDTO.getSolutions());

		HttpConnectionUtil httpConn = new HttpConnectionUtil();
		String result = httpConn.syncHttpConnect(actionUrl, parmas, method, appInfo, mContext);
		return result;
	}

	/**
	 * 问题解决方案保存
	 */
	public String saveProblemSolutions(AppInfo appInfo, String content, String lastUpdater, String title, String eno, Context mContext) {
		// Stores a problem solution as knowledge content, title and updater, with the problem's
		// eno under a plain eno key.
		String actionUrl = appInfo.getServieAddress() + "/pages/clientProblem!saveSolution.action";
		Map parmas = new HashMap();
		parmas.put("knowledgeDTO.content", content);
		parmas.put("knowledgeDTO.lastUpdater", lastUpdater);
		parmas.put("knowledgeDTO.title", title);
		parmas.put("eno", eno);
		HttpConnectionUtil httpConn = new HttpConnectionUtil();
		String result = httpConn.syncHttpConnect(actionUrl, parmas, method, appInfo, mContext);
		return result;
	}

	/**
	 * 流程处理
	 * 
	 * @param processHandleDTO
	 */
	public String processHandle(AppInfo appInfo, ProcessHandleDTO processHandleDTO, String executionId, Context mContext) {
		// Submits a workflow task decision. eno, groupNo and assigneeNo go through toString and
		// must be set, while flowActivityId and leaderNum use "" concatenation and
		// allowUseDynamicAssignee uses String.valueOf, so those three never throw on a missing
		// value.
		String actionUrl = appInfo.getServieAddress() + "/pages/clientRequest!processHandleClient.action";
		Map parmas = new HashMap();
		parmas.put("processHandleDTO.pid", processHandleDTO.getPid());
		parmas.put("processHandleDTO.taskId", processHandleDTO.getTaskId());
		parmas.put("processHandleDTO.eno", processHandleDTO.getEno().toString());
		parmas.put("processHandleDTO.assignType", processHandleDTO.getAssignType());
		parmas.put("processHandleDTO.outcome", processHandleDTO.getOutcome());
		parmas.put("processHandleDTO.activityName", processHandleDTO.getActivityName());
		parmas.put("processHandleDTO.flowActivityId", "" + processHandleDTO.getFlowActivityDTOId());
		parmas.put("processHandleDTO.nextActivityType", processHandleDTO.getNextActivityType());
		parmas.put("processHandleDTO.allowUseDynamicAssignee", String.valueOf(processHandleDTO.getAllowUseDynamicAssignee()));
		parmas.put("processHandleDTO.remark", processHandleDTO.getRemark());
		parmas.put("processHandleDTO.operator", processHandleDTO.getOperator());
		parmas.put("processHandleDTO.groupNo", processHandleDTO.getGroupNo().toString());
		parmas.put("processHandleDTO.assigneeNo", processHandleDTO.getAssigneeNo().toString());
		parmas.put("processHandleDTO.allowUseVariablesAssignee", processHandleDTO.getAllowUseVariablesAssignee());
		parmas.put("processHandleDTO.leaderNum", "" + processHandleDTO.getLeaderNum());

		// executionId must be non-null; it is reduced to a module name by searching it for a
		// keyword.
		String sql = executionId;
		
		// Checks run in order and the first match wins: an id containing both "Change" and
		// "Request" becomes change, and one containing only "request" becomes request. Only the
		// capitalised and lower-case spellings shown are tested, and an id matching none is sent
		// unchanged as the module.
		if (sql.indexOf("Change") >= 0 || sql.indexOf("change") >= 0) {// 变更
			sql = "change";
		} else if (sql.indexOf("Request") >= 0 || sql.indexOf("request") >= 0) {// 服务请求
			sql = "request";
		} else if (sql.indexOf("Problem") >= 0 || sql.indexOf("problem") >= 0) {// 问题
			sql = "problem";
		} else if (sql.indexOf("Release") >= 0 || sql.indexOf("release") >= 0) {// 发布
			sql = "release";
		}
		
		parmas.put("processHandleDTO.module", sql);// 添加的字段，标识该流程是何种流程的

		// 指定指派人
		parmas.put("processHandleDTO.variablesAssigneeType", processHandleDTO.getVariablesAssigneeType());
		parmas.put("processHandleDTO.variablesAssigneeGroupNo", processHandleDTO.getVariablesAssigneeGroupNo());
		parmas.put("processHandleDTO.variablesAssigneeGroupName", processHandleDTO.getVariablesAssigneeGroupName());

		HttpConnectionUtil httpConn = new HttpConnectionUtil();
		String strAction = httpConn.syncHttpConnect(actionUrl, parmas, method, appInfo, mContext);
		return strAction;
	}

}
