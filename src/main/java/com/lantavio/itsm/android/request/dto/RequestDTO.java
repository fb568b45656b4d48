/*
 * Holds one request row; PageDTO.getData keeps lists of these. Ids are Long, names and text are
 * String. Every field is boxed or a String with no initializer, so any value left out or never set
 * reads null. Unlike RequestDetailDTO and ProcessHandleDTO this class is not Serializable, and it
 * defines no equals or hashCode, so two rows compare equal only when they are the same object.
 */
package com.lantavio.itsm.android.request.dto;

public class RequestDTO {

	/**
	 * Ids and names come in separate pairs, such as assigneeGroupNo with assigneeGroupName,
	 * assigneeNo with assigneeName and technicianNo with technicianName, with nothing keeping a
	 * pair in step; changing one id leaves the old name in place until its own setter is also
	 * called.
	 */
	private Long assigneeGroupNo;
	private String currentUser;
	private Long technicianNo;
	private String remark;
	/**
	 * eno and pid share names with fields in ProcessHandleDTO and RequestDetailDTO, where eno is
	 * also a Long and pid also a String.
	 */
	private Long eno;
	private String lastUpdater;
	private String optType;
	private String assigneeGroupName;
	private Long assigneeNo;
	private String assigneeName;
	private String creator;
	private String technicianName;
	private Long companyNo;
	private Long requestCategoryNo;
	private String requestCategoryName;
	private String etitle;
	private String edesc;
	private String createdByName;
	/**
	 * createdByNo, createdByName and creator are three separate fields, so a row may carry one
	 * without the others.
	 */
	private Long createdByNo;
	private Long effectRangeNo;
	private Long seriousnessNo;
	private Long priorityNo;
	private Long imodeNo;
	private Long levelNo;
	private Long ciId;
	private String pid;
	/**
	 * statusNo and statusName are stored apart, so a status change needs both setters to keep the
	 * shown name matching the number.
	 */
	private Long statusNo;
	private String requestCode;
	private String actionName;
	private String solutions;
	/**
	 * countQueryType is a plain String with no check against any fixed set of values.
	 */
	private String countQueryType;
	/**
	 * createdOn is kept as a String with no parsing here, so sorting rows by it compares text,
	 * which matches date order only when every value uses the same zero-padded, largest-unit-first
	 * layout.
	 */
	private String createdOn;
	private String statusName;
	/**
	 * attachmentStr holds all of its data in one String; nothing here splits or parses it.
	 */
	private String attachmentStr;
	/**
	 * locationNos is a single Long, so it holds at most one value.
	 */
	private Long locationNos;
	private String place;
	/**
	 * userId, fullName, orgNo and orgName form one more set of separate id and name fields, each
	 * null until set.
	 */
	private Long userId;
	private String fullName;
	private Long orgNo;
	private String orgName;

	public Long getAssigneeGroupNo() {
		return assigneeGroupNo;
	}

	/**
	 * Setters store the given value as is, null included, and do no validation, so a caller clears
	 * a field by passing null.
	 */
	public void setAssigneeGroupNo(Long assigneeGroupNo) {
		this.assigneeGroupNo = assigneeGroupNo;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}

	public Long getTechnicianNo() {
		return technicianNo;
	}

	public void setTechnicianNo(Long technicianNo) {
		this.technicianNo = technicianNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getEno() {
		return eno;
	}

	public void setEno(Long eno) {
		this.eno = eno;
	}

	public String getLastUpdater() {
		return lastUpdater;
	}

	public void setLastUpdater(String lastUpdater) {
		this.lastUpdater = lastUpdater;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public String getAssigneeGroupName() {
		return assigneeGroupName;
	}

	public void setAssigneeGroupName(String assigneeGroupName) {
		this.assigneeGroupName = assigneeGroupName;
	}

	public Long getAssigneeNo() {
		return assigneeNo;
	}

	public void setAssigneeNo(Long assigneeNo) {
		this.assigneeNo = assigneeNo;
	}

	public String getAssigneeName() {
		return assigneeName;
	}

	public void setAssigneeName(String assigneeName) {
		this.assigneeName = assigneeName;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getTechnicianName() {
		return technicianName;
	}

	public void setTechnicianName(String technicianName) {
		this.technicianName = technicianName;
	}

	public Long getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Long companyNo) {
		this.companyNo = companyNo;
	}

	public Long getRequestCategoryNo() {
		return requestCategoryNo;
	}

	public void setRequestCategoryNo(Long requestCategoryNo) {
		this.requestCategoryNo = requestCategoryNo;
	}

	public String getRequestCategoryName() {
		return requestCategoryName;
	}

	public void setRequestCategoryName(String requestCategoryName) {
		this.requestCategoryName = requestCategoryName;
	}

	public String getEtitle() {
		return etitle;
	}

	public void setEtitle(String etitle) {
		this.etitle = etitle;
	}

	public String getEdesc() {
		return edesc;
	}

	public void setEdesc(String edesc) {
		this.edesc = edesc;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public Long getCreatedByNo() {
		return createdByNo;
	}

	public void setCreatedByNo(Long createdByNo) {
		this.createdByNo = createdByNo;
	}

	public Long getEffectRangeNo() {
		return effectRangeNo;
	}

	public void setEffectRangeNo(Long effectRangeNo) {
		this.effectRangeNo = effectRangeNo;
	}

	public Long getSeriousnessNo() {
		return seriousnessNo;
	}

	public void setSeriousnessNo(Long seriousnessNo) {
		this.seriousnessNo = seriousnessNo;
	}

	public Long getPriorityNo() {
		return priorityNo;
	}

	public void setPriorityNo(Long priorityNo) {
		this.priorityNo = priorityNo;
	}

	public Long getImodeNo() {
		return imodeNo;
	}

	public void setImodeNo(Long imodeNo) {
		this.imodeNo = imodeNo;
	}

	public Long getLevelNo() {
		return levelNo;
	}

	public void setLevelNo(Long levelNo) {
		this.levelNo = levelNo;
	}

	public Long getCiId() {
		return ciId;
	}

	public void setCiId(Long ciId) {
		this.ciId = ciId;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public Long getStatusNo() {
		return statusNo;
	}

	public void setStatusNo(Long statusNo) {
		this.statusNo = statusNo;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getSolutions() {
		return solutions;
	}

	public void setSolutions(String solutions) {
		this.solutions = solutions;
	}

	public String getCountQueryType() {
		return countQueryType;
	}

	public void setCountQueryType(String countQueryType) {
		this.countQueryType = countQueryType;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getAttachmentStr() {
		return attachmentStr;
	}

	public void setAttachmentStr(String attachmentStr) {
		this.attachmentStr = attachmentStr;
	}

	public Long getLocationNos() {
		return locationNos;
	}

	public void setLocationNos(Long locationNos) {
		this.locationNos = locationNos;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Long getOrgNo() {
		return orgNo;
	}

	public void setOrgNo(Long orgNo) {
		this.orgNo = orgNo;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
