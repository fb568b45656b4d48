/*
 * Carries three values for one tree entry, a Long id, a String cname and a Long parentEvent, all
 * null until set; the setters store whatever they get, null included.
 */
package com.lantavio.itsm.android.request.dto;

public class CategoryTreeViewDTO {

	private Long id;
	private String cname;
	private Long parentEvent;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public Long getParentEvent() {
		return parentEvent;
	}

	public void setParentEvent(Long parentEvent) {
		this.parentEvent = parentEvent;
	}
}
