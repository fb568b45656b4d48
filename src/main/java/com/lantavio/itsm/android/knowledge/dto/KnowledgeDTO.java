/*
 * Holds one knowledge entry's title, category, author, time, content and id. It also holds a
 * StringBuffer of event names that has no setter, so callers append to it through the getter.
 */
package com.lantavio.itsm.android.knowledge.dto;

public class KnowledgeDTO {

	private String title;
	private String categoryName;
	/**
	 * Created empty along with the object and never replaced, so appends made through
	 * getStringBufferEventName accumulate on this instance.
	 */
	private StringBuffer stringBufferEventName = new StringBuffer();
	private String creatorFullName;
	private String addTime;
	private String content;
	/**
	 * Boxed, so kid stays null until set.
	 */
	private Long kid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public StringBuffer getStringBufferEventName() {
		return stringBufferEventName;
	}

	public String getCreatorFullName() {
		return creatorFullName;
	}

	public void setCreatorFullName(String creatorFullName) {
		this.creatorFullName = creatorFullName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getKid() {
		return kid;
	}

	public void setKid(Long kid) {
		this.kid = kid;
	}
}
