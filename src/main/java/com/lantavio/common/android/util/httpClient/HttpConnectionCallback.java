/*
 * Callback that receives the response text after an HTTP request completes.
 */
package com.lantavio.common.android.util.httpClient;

	public interface HttpConnectionCallback {
		// HTTP请求执行完后的回调方法
		abstract public void execute(String response);
	}
