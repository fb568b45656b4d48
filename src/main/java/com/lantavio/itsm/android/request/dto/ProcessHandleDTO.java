/*
 * Carries the values of one workflow action: process and task ids, outcome, remark, assignment by
 * group, assignee or variables, and approval flags. It is Serializable and every field is a
 * String, Long or Boolean, so the whole object can go through Java serialization. Setters store
 * values unchecked, so a field may hold null even where a default is given.
 */
package com.lantavio.itsm.android.request.dto;

import java.io.Serializable;

/**
 * What a workflow step sends: the process, task, outcome and assignment. The flags and numbers that
 * a step may leave unset start as false and 0.
 */
public class ProcessHandleDTO implements Serializable {

	/**
	 * Fixed at 1, so Java serialization does not reject streams written before the fields changed;
	 * fields missing from a stream come back as null, not the false or 0 set below, because
	 * deserializing a Serializable class does not run its field initializers.
	 */
	private static final long serialVersionUID = 1L;

	private String pid;
	private String taskId;
	/**
	 * eno is a Long here as in RequestDTO and RequestDetailDTO, while pid and taskId are strings.
	 */
	private Long eno;
	private String assignType;
	private String outcome;
	private String activityName;
	/**
	 * Starts at 0 rather than null, so unboxing it before any set does not throw.
	 */
	private Long flowActivityDTOId = 0L;
	private String nextActivityType;
	private Boolean allowUseDynamicAssignee = false;
	private String remark;
	private String operator;
	private Long groupNo;
	private Long assigneeNo;
	/**
	 * A String, unlike the Boolean allowUseDynamicAssignee, so its value is compared as text
	 * rather than tested as a flag.
	 */
	private String allowUseVariablesAssignee;
	private Long leaderNum = 0L;
	private String variablesAssigneeType;
	/**
	 * The variables group id is a String here, while groupNo is a Long.
	 */
	private String variablesAssigneeGroupNo;
	private String variablesAssigneeGroupName;
	private String handleType;
	private String module;
	/**
	 * Has no default, unlike the other Booleans, so it reads null until set and unboxing it then
	 * throws NullPointerException. Its accessors are getIsOpenProcess and setIsOpenProcess, so
	 * bean tools name the property isOpenProcess.
	 */
	private Boolean isOpenProcess;
	/**
	 * assigneeName and groupName sit beside assigneeNo and groupNo with nothing keeping the pairs
	 * in step.
	 */
	private String assigneeName;
	private String groupName;
	private Boolean approverTask = false;
	private Boolean mailHandlingProcess = false;
	/**
	 * approversMemberSet is one String, so any set of members is held in whatever text form the
	 * caller writes.
	 */
	private String approversMemberSet;
	private Boolean approverResult = false;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public Long getEno() {
		return eno;
	}

	public void setEno(Long eno) {
		this.eno = eno;
	}

	public String getAssignType() {
		return assignType;
	}

	public void setAssignType(String assignType) {
		this.assignType = assignType;
	}

	public String getOutcome() {
		return outcome;
	}

	public void setOutcome(String outcome) {
		this.outcome = outcome;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public Long getFlowActivityDTOId() {
		return flowActivityDTOId;
	}

	public void setFlowActivityDTOId(Long flowActivityDTOId) {
		this.flowActivityDTOId = flowActivityDTOId;
	}

	public String getNextActivityType() {
		return nextActivityType;
	}

	public void setNextActivityType(String nextActivityType) {
		this.nextActivityType = nextActivityType;
	}

	public Boolean getAllowUseDynamicAssignee() {
		return allowUseDynamicAssignee;
	}

	public void setAllowUseDynamicAssignee(Boolean allowUseDynamicAssignee) {
		this.allowUseDynamicAssignee = allowUseDynamicAssignee;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Long getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(Long groupNo) {
		this.groupNo = groupNo;
	}

	public Long getAssigneeNo() {
		return assigneeNo;
	}

	public void setAssigneeNo(Long assigneeNo) {
		this.assigneeNo = assigneeNo;
	}

	public String getAllowUseVariablesAssignee() {
		return allowUseVariablesAssignee;
	}

	public void setAllowUseVariablesAssignee(String allowUseVariablesAssignee) {
		this.allowUseVariablesAssignee = allowUseVariablesAssignee;
	}

	public Long getLeaderNum() {
		return leaderNum;
	}

	public void setLeaderNum(Long leaderNum) {
		this.leaderNum = leaderNum;
	}

	public String getVariablesAssigneeType() {
		return variablesAssigneeType;
	}

	public void setVariablesAssigneeType(String variablesAssigneeType) {
		this.variablesAssigneeType = variablesAssigneeType;
	}

	public String getVariablesAssigneeGroupNo() {
		return variablesAssigneeGroupNo;
	}

	public void setVariablesAssigneeGroupNo(String variablesAssigneeGroupNo) {
		this.variablesAssigneeGroupNo = variablesAssigneeGroupNo;
	}

	public String getVariablesAssigneeGroupName() {
		return variablesAssigneeGroupName;
	}

	public void setVariablesAssigneeGroupName(String variablesAssigneeGroupName) {
		this.variablesAssigneeGroupName = variablesAssigneeGroupName;
	}

	public String getHandleType() {
		return handleType;
	}

	public void setHandleType(String handleType) {
		this.handleType = handleType;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public Boolean getIsOpenProcess() {
		return isOpenProcess;
	}

	public void setIsOpenProcess(Boolean isOpenProcess) {
		this.isOpenProcess = isOpenProcess;
	}

	public String getAssigneeName() {
		return assigneeName;
	}

	public void setAssigneeName(String assigneeName) {
		this.assigneeName = assigneeName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Boolean getApproverTask() {
		return approverTask;
	}

	public void setApproverTask(Boolean approverTask) {
		this.approverTask = approverTask;
	}

	public Boolean getMailHandlingProcess() {
		return mailHandlingProcess;
	}

	public void setMailHandlingProcess(Boolean mailHandlingProcess) {
		this.mailHandlingProcess = mailHandlingProcess;
	}

	public String getApproversMemberSet() {
		return approversMemberSet;
	}

	public void setApproversMemberSet(String approversMemberSet) {
		this.approversMemberSet = approversMemberSet;
	}

	public Boolean getApproverResult() {
		return approverResult;
	}

	public void setApproverResult(Boolean approverResult) {
		this.approverResult = approverResult;
	}
}
