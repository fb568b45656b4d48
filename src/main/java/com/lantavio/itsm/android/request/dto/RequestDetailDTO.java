/*
 * Holds the detail of one record, with most values held as names or text rather than ids. It is
 * Serializable and every field is a String, Long or Integer, so an instance can go through Java
 * serialization whole. Fields have no initializers and setters store values unchecked, so anything
 * absent from the source reads null.
 */
package com.lantavio.itsm.android.request.dto;

import java.io.Serializable;

public class RequestDetailDTO implements Serializable {

	/**
	 * Pinned at 1, so renaming or removing a field does not make old streams fail the version
	 * check; instead a renamed field is read back as null, since Java serialization matches fields
	 * by name.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * assigneeGroupNo, technicianNo, assigneeNo, companyNo and createdByNo are Long ids kept
	 * beside their name fields, with nothing updating a name when its id is set.
	 */
	private Long assigneeGroupNo;
	private String assigneeGroupName;
	private String pid;
	private String technicianName;
	private String solutions;
	/**
	 * etitle and edesc also appear in RequestDTO with the same String type.
	 */
	private String etitle;
	private Long eno;
	private String createdByName;
	/**
	 * createdByPhone, createByMoblie, createdByEmail, createdByOfficeAddress and createByPosition
	 * are separate Strings; createByMoblie and createByPosition use createBy where the others use
	 * createdBy, and their accessors keep those spellings, so bean-style mapping sees exactly
	 * those property names.
	 */
	private String createdByPhone;
	private String createByMoblie;
	private String createdByEmail;
	private String createdByOfficeAddress;
	private String createByPosition;
	/**
	 * requestCode here and eventCode further down are separate Strings, and neither is derived
	 * from eno.
	 */
	private String requestCode;
	private String companyName;
	private String edesc;
	private String requestCategoryName;
	private String locationName;
	/**
	 * statusName is held apart from statusCode below, and nothing keeps the two consistent.
	 */
	private String statusName;
	/**
	 * imodeName, priorityName, seriousnessName, levelName and effectRangeName are names only; the
	 * matching Long ids that RequestDTO holds have no counterpart here.
	 */
	private String imodeName;
	private String priorityName;
	private String seriousnessName;
	private String levelName;
	private String effectRangeName;
	/**
	 * All time values in this class, such as createdOn, responsesTime, closeTime, the plan and
	 * actual start and end times, overdueTime, releaseDate and planDate, are Strings with no
	 * parsing here, so comparing or sorting them compares text; for example "9:00" sorts after
	 * "10:00".
	 */
	private String createdOn;
	private String slaLevelName;
	private String responsesTime;
	private String closeTime;
	private String maxResponsesTime;
	private String maxCompletesTime;
	private String place;
	/**
	 * changeNo and problemNo are Strings, unlike the Long companyNo and assigneeNo, so their
	 * values are handled as text and may hold characters other than digits.
	 */
	private String changeNo;
	/**
	 * categoryName, requestCategoryName and ecategoryName are three separate fields; which one is
	 * read depends on the caller, not on this class.
	 */
	private String categoryName;
	/**
	 * createTime and createdOn are separate fields that nothing keeps equal.
	 */
	private String createTime;
	private String planStartTime;
	private String planEndTime;
	private String actualStartTime;
	private String actualEndTime;
	private Long technicianNo;
	/**
	 * creator, createdByName and createdFullName are independent Strings, so one may be set while
	 * the others stay null.
	 */
	private String creator;
	private String problemNo;
	private String overdueTime;
	private String createdFullName;
	private String eventCode;
	private String ecategoryName;
	private String project;
	private String releaseDate;
	private String planDate;
	/**
	 * version is an ordinary data field with no link to serialVersionUID.
	 */
	private String version;
	private String stage;
	private Long assigneeNo;
	private String assigneeName;
	private Long companyNo;
	private String statusCode;
	/**
	 * knownError is an Integer, so null, meaning never set, differs from 0, and unboxing a null
	 * value into an int throws NullPointerException.
	 */
	private Integer knownError;
	private Long createdByNo;
	/**
	 * effect, onLinePlan, returnPlan and checklist are free-text Strings stored as given.
	 */
	private String effect;
	private String onLinePlan;
	private String returnPlan;
	private String checklist;

	/**
	 * Accessors follow the JavaBeans get and set pattern for every field, so tools that map by
	 * property name depend on these method names; renaming one changes the property it maps to.
	 */
	public Long getAssigneeGroupNo() {
		return assigneeGroupNo;
	}

	public void setAssigneeGroupNo(Long assigneeGroupNo) {
		this.assigneeGroupNo = assigneeGroupNo;
	}

	public String getAssigneeGroupName() {
		return assigneeGroupName;
	}

	public void setAssigneeGroupName(String assigneeGroupName) {
		this.assigneeGroupName = assigneeGroupName;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTechnicianName() {
		return technicianName;
	}

	public void setTechnicianName(String technicianName) {
		this.technicianName = technicianName;
	}

	public String getSolutions() {
		return solutions;
	}

	public void setSolutions(String solutions) {
		this.solutions = solutions;
	}

	public String getEtitle() {
		return etitle;
	}

	public void setEtitle(String etitle) {
		this.etitle = etitle;
	}

	public Long getEno() {
		return eno;
	}

	public void setEno(Long eno) {
		this.eno = eno;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public String getCreatedByPhone() {
		return createdByPhone;
	}

	public void setCreatedByPhone(String createdByPhone) {
		this.createdByPhone = createdByPhone;
	}

	public String getCreateByMoblie() {
		return createByMoblie;
	}

	public void setCreateByMoblie(String createByMoblie) {
		this.createByMoblie = createByMoblie;
	}

	public String getCreatedByEmail() {
		return createdByEmail;
	}

	public void setCreatedByEmail(String createdByEmail) {
		this.createdByEmail = createdByEmail;
	}

	public String getCreatedByOfficeAddress() {
		return createdByOfficeAddress;
	}

	public void setCreatedByOfficeAddress(String createdByOfficeAddress) {
		this.createdByOfficeAddress = createdByOfficeAddress;
	}

	public String getCreateByPosition() {
		return createByPosition;
	}

	public void setCreateByPosition(String createByPosition) {
		this.createByPosition = createByPosition;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getEdesc() {
		return edesc;
	}

	public void setEdesc(String edesc) {
		this.edesc = edesc;
	}

	public String getRequestCategoryName() {
		return requestCategoryName;
	}

	public void setRequestCategoryName(String requestCategoryName) {
		this.requestCategoryName = requestCategoryName;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getImodeName() {
		return imodeName;
	}

	public void setImodeName(String imodeName) {
		this.imodeName = imodeName;
	}

	public String getPriorityName() {
		return priorityName;
	}

	public void setPriorityName(String priorityName) {
		this.priorityName = priorityName;
	}

	public String getSeriousnessName() {
		return seriousnessName;
	}

	public void setSeriousnessName(String seriousnessName) {
		this.seriousnessName = seriousnessName;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getEffectRangeName() {
		return effectRangeName;
	}

	public void setEffectRangeName(String effectRangeName) {
		this.effectRangeName = effectRangeName;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public String getSlaLevelName() {
		return slaLevelName;
	}

	public void setSlaLevelName(String slaLevelName) {
		this.slaLevelName = slaLevelName;
	}

	public String getResponsesTime() {
		return responsesTime;
	}

	public void setResponsesTime(String responsesTime) {
		this.responsesTime = responsesTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getMaxResponsesTime() {
		return maxResponsesTime;
	}

	public void setMaxResponsesTime(String maxResponsesTime) {
		this.maxResponsesTime = maxResponsesTime;
	}

	public String getMaxCompletesTime() {
		return maxCompletesTime;
	}

	public void setMaxCompletesTime(String maxCompletesTime) {
		this.maxCompletesTime = maxCompletesTime;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getChangeNo() {
		return changeNo;
	}

	public void setChangeNo(String changeNo) {
		this.changeNo = changeNo;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPlanStartTime() {
		return planStartTime;
	}

	public void setPlanStartTime(String planStartTime) {
		this.planStartTime = planStartTime;
	}

	public String getPlanEndTime() {
		return planEndTime;
	}

	public void setPlanEndTime(String planEndTime) {
		this.planEndTime = planEndTime;
	}

	public String getActualStartTime() {
		return actualStartTime;
	}

	public void setActualStartTime(String actualStartTime) {
		this.actualStartTime = actualStartTime;
	}

	public String getActualEndTime() {
		return actualEndTime;
	}

	public void setActualEndTime(String actualEndTime) {
		this.actualEndTime = actualEndTime;
	}

	public Long getTechnicianNo() {
		return technicianNo;
	}

	public void setTechnicianNo(Long technicianNo) {
		this.technicianNo = technicianNo;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getProblemNo() {
		return problemNo;
	}

	public void setProblemNo(String problemNo) {
		this.problemNo = problemNo;
	}

	public String getOverdueTime() {
		return overdueTime;
	}

	public void setOverdueTime(String overdueTime) {
		this.overdueTime = overdueTime;
	}

	public String getCreatedFullName() {
		return createdFullName;
	}

	public void setCreatedFullName(String createdFullName) {
		this.createdFullName = createdFullName;
	}

	public String getEventCode() {
		return eventCode;
	}

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}

	public String getEcategoryName() {
		return ecategoryName;
	}

	public void setEcategoryName(String ecategoryName) {
		this.ecategoryName = ecategoryName;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getPlanDate() {
		return planDate;
	}

	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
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

	public Long getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(Long companyNo) {
		this.companyNo = companyNo;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Returns the boxed value; callers using it as a number must check for null first.
	 */
	public Integer getKnownError() {
		return knownError;
	}

	public void setKnownError(Integer knownError) {
		this.knownError = knownError;
	}

	public Long getCreatedByNo() {
		return createdByNo;
	}

	public void setCreatedByNo(Long createdByNo) {
		this.createdByNo = createdByNo;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getOnLinePlan() {
		return onLinePlan;
	}

	public void setOnLinePlan(String onLinePlan) {
		this.onLinePlan = onLinePlan;
	}

	public String getReturnPlan() {
		return returnPlan;
	}

	public void setReturnPlan(String returnPlan) {
		this.returnPlan = returnPlan;
	}

	public String getChecklist() {
		return checklist;
	}

	/**
	 * Stores the reference as given; because String is immutable, later changes by the caller
	 * cannot alter what this object holds.
	 */
	public void setChecklist(String checklist) {
		this.checklist = checklist;
	}
}
