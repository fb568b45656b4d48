/*
 * Holds one row of a knowledge list or query: title, category, author, time and id, plus opt and
 * loginUserName. Each is stored and returned as given and is null until set.
 */
package com.lantavio.itsm.android.knowledge.dto;

public class KnowledgeQueryDTO {

	private String title;
	private String category;
	private String creatorFullName;
	private String addTime;
	/**
	 * Boxed, so a row without an id keeps null here.
	 */
	private Long kid;
	/**
	 * opt and loginUserName are plain strings, and nothing in this class reads them.
	 */
	private String opt;
	private String loginUserName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public Long getKid() {
		return kid;
	}

	public void setKid(Long kid) {
		this.kid = kid;
	}

	public String getOpt() {
		return opt;
	}

	public void setOpt(String opt) {
		this.opt = opt;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}
}
