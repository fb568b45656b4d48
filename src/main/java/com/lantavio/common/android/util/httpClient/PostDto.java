/*
 * Carries one response back to callers: the HTTP status in httpStart (0 until set) and the body
 * text in strJSON (null until set).
 */
package com.lantavio.common.android.util.httpClient;

/**
 * 返回对象
 */
public class PostDto {
	public String strJSON;
	public int httpStart;

	public String getStrJSON() {
		return strJSON;
	}

	public void setStrJSON(String strJSON) {
		this.strJSON = strJSON;
	}

	public int getHttpStart() {
		return httpStart;
	}

	public void setHttpStart(int httpStart) {
		this.httpStart = httpStart;
	}

}
