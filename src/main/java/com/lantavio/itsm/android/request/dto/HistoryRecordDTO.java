/*
 * Holds one history line as three plain strings, operator, logTitle and logDetails, stored without
 * checks, so any of them may be null or empty when read.
 */
package com.lantavio.itsm.android.request.dto;

public class HistoryRecordDTO {

	private String operator;
	private String logTitle;
	private String logDetails;

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getLogTitle() {
		return logTitle;
	}

	public void setLogTitle(String logTitle) {
		this.logTitle = logTitle;
	}

	public String getLogDetails() {
		return logDetails;
	}

	public void setLogDetails(String logDetails) {
		this.logDetails = logDetails;
	}
}
