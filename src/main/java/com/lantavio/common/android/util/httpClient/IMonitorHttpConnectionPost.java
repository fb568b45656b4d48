/*
 * Monitor-based client contract: login stores a session cookie on the Monitor, and doPost then
 * sends it.
 */
package com.lantavio.common.android.util.httpClient;

import android.content.Context;

import com.lantavio.common.android.util.variable.Monitor;

public interface IMonitorHttpConnectionPost {
	public PostDto doPost(String getUrlString, Monitor monitor,
			 Context context);
	public Boolean login(Monitor monitor);
}
