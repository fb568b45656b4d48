/*
 * Bundles an assignment choice, an assignee and a group each held by Long id and by name, with two
 * FlowActivityDTO objects; every field starts null and setters store references as given.
 */
package com.lantavio.itsm.android.request.dto;

public class ProcessAssignDTO {

	/**
	 * Ids and names are kept in separate fields with nothing tying them together, so set both when
	 * changing an assignee or group.
	 */
	private Long assigneeId;
	private Long groupId;
	/**
	 * The same FlowActivityDTO instance is stored, not copied, so changing it after
	 * setFlowActivityDTO also changes what this object returns.
	 */
	private FlowActivityDTO flowActivityDTO;
	private String assigneeName;
	private String groupName;
	private FlowActivityDTO nextFlowActivityDTO;

	public Long getAssigneeId() {
		return assigneeId;
	}

	public void setAssigneeId(Long assigneeId) {
		this.assigneeId = assigneeId;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public FlowActivityDTO getFlowActivityDTO() {
		return flowActivityDTO;
	}

	public void setFlowActivityDTO(FlowActivityDTO flowActivityDTO) {
		this.flowActivityDTO = flowActivityDTO;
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

	public FlowActivityDTO getNextFlowActivityDTO() {
		return nextFlowActivityDTO;
	}

	public void setNextFlowActivityDTO(FlowActivityDTO nextFlowActivityDTO) {
		this.nextFlowActivityDTO = nextFlowActivityDTO;
	}
}
