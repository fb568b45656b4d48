/*
 * Holds one push message's fields as plain getters and setters. Only the default-taking title and
 * content getters add behaviour, substituting a fallback for null or empty text.
 */
package com.lantavio.common.android.push.dto;

import java.util.Date;

/**
 * A push message; Gson fills it from the payload, whose keys are these field names. A new message
 * is unread (state true, as the message centre counts it) and dated now.
 */
public class PushMessageDTO {

	private String timeStamp;
	private String logo;
	private String accept;
	/**
	 * Boxed, so a missing count stays null, and code that unboxes it must check first.
	 */
	private Integer count;
	private String eno;
	/**
	 * Boxed, so it can still become null through setState(null), although every new object starts
	 * at true.
	 */
	private Boolean state = true;
	/**
	 * Stamped at construction, so a parsed message gets the parse time unless the payload supplies
	 * pushDate.
	 */
	private Date pushDate = new Date();
	private String title;
	private String content;

	public PushMessageDTO() {
	}

	/**
	 * A query for the messages of one recipient.
	 */
	public PushMessageDTO(String accept) {
		this.accept = accept;
	}

	/**
	 * The title, or the given default when the message has none.
	 */
	public String getTitle(String defaultTitle) {
		return title != null && title.length() > 0 ? title : defaultTitle;
	}

	/**
	 * Uses the same fallback rule as getTitle(String): null or empty content returns
	 * defaultContent.
	 */
	public String getContent(String defaultContent) {
		return content != null && content.length() > 0 ? content : defaultContent;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAccept() {
		return accept;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getEno() {
		return eno;
	}

	public void setEno(String eno) {
		this.eno = eno;
	}

	public Boolean getState() {
		return state;
	}

	public void setState(Boolean state) {
		this.state = state;
	}

	public Date getPushDate() {
		return pushDate;
	}

	public void setPushDate(Date pushDate) {
		this.pushDate = pushDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
