/*
 * Collects one page of results. Callers add rows to the lists returned by getData or getcIdata,
 * because both start empty and have no setters, and they record the raw JSON and the counts
 * through setters.
 */
package com.lantavio.itsm.android.request.dto;

import com.lantavio.itsm.android.cim.dto.CIScanDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list answer: the rows read so far (requests in data, configuration items in
 * cIdata), the raw JSON, the row count of the last page and the total.
 */
public class PageDTO {

	private List<RequestDTO> data = new ArrayList<RequestDTO>();
	private List<CIScanDTO> cIdata = new ArrayList<CIScanDTO>();
	private String jsonData;
	/**
	 * Both counts are primitive ints, so an answer that never sets them reads 0, not null.
	 */
	private int pageSize;
	private int totalSize;

	public List<RequestDTO> getData() {
		return data;
	}

	public List<CIScanDTO> getcIdata() {
		return cIdata;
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
