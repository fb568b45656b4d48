/*
 * Describes a workflow activity by two strings, its activity type and assign type, plus three
 * Boolean flags. ProcessAssignDTO holds two of these, in flowActivityDTO and nextFlowActivityDTO.
 */
package com.lantavio.itsm.android.request.dto;

public class FlowActivityDTO {

	private String activityType;
	/**
	 * The flags are boxed Booleans with no default, so a flag never set reads null, and unboxing
	 * it in an if throws NullPointerException; Boolean.TRUE.equals treats null as false.
	 */
	private Boolean allowUdateDefaultAssignee;
	private Boolean allowUdateDefaultAssigneeGroup;
	private Boolean remarkRequired;
	private String assignType;

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	/**
	 * Getter and setter keep the Udate spelling of the field, so bean-style tools name the
	 * property allowUdateDefaultAssignee.
	 */
	public Boolean getAllowUdateDefaultAssignee() {
		return allowUdateDefaultAssignee;
	}

	public void setAllowUdateDefaultAssignee(Boolean allowUdateDefaultAssignee) {
		this.allowUdateDefaultAssignee = allowUdateDefaultAssignee;
	}

	public Boolean getAllowUdateDefaultAssigneeGroup() {
		return allowUdateDefaultAssigneeGroup;
	}

	public void setAllowUdateDefaultAssigneeGroup(Boolean allowUdateDefaultAssigneeGroup) {
		this.allowUdateDefaultAssigneeGroup = allowUdateDefaultAssigneeGroup;
	}

	public Boolean getRemarkRequired() {
		return remarkRequired;
	}

	public void setRemarkRequired(Boolean remarkRequired) {
		this.remarkRequired = remarkRequired;
	}

	public String getAssignType() {
		return assignType;
	}

	public void setAssignType(String assignType) {
		this.assignType = assignType;
	}
}
