/*
 * Holds three optional string values for a request query: the last updater, a count query type and
 * etitle. Each is read and written through a plain getter and setter that does no checking.
 */
package com.lantavio.itsm.android.request.dto;

public class RequestQueryDTO {

	private String lastUpdater;
	private String countQueryType;
	private String etitle;

	public String getLastUpdater() {
		return lastUpdater;
	}

	public void setLastUpdater(String lastUpdater) {
		this.lastUpdater = lastUpdater;
	}

	public String getCountQueryType() {
		return countQueryType;
	}

	public void setCountQueryType(String countQueryType) {
		this.countQueryType = countQueryType;
	}

	public String getEtitle() {
		return etitle;
	}

	public void setEtitle(String etitle) {
		this.etitle = etitle;
	}
}
