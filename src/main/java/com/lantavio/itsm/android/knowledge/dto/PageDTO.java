/*
 * Collects one page of results. The data list is created once and has no setter, so rows are added
 * to it in place through the getter, while the raw JSON and the counts are set separately.
 */
package com.lantavio.itsm.android.knowledge.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list answer: the knowledge rows read so far, the raw JSON, the row count of the
 * last page and the total.
 */
public class PageDTO {

	private List<KnowledgeQueryDTO> data = new ArrayList<KnowledgeQueryDTO>();
	private String jsonData;
	/**
	 * Both counts stay 0 until set.
	 */
	private int pageSize;
	private int totalSize;

	public List<KnowledgeQueryDTO> getData() {
		return data;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
