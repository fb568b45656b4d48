/*
 * Logs in and posts on behalf of a Monitor, which carries the timeout, server address and session
 * cookie between calls. login overwrites the Monitor's timeout and address, posts a form built by
 * HttpConnectionUtil.getRequest, and on a 200 copies a cookie from the client's store onto the
 * Monitor. doPost then sends that cookie in an empty-body POST and returns the status and the
 * joined body in a PostDto. Failures in doPost reach CrashBaseHandler at most once per call.
 */
package com.lantavio.common.android.util.httpClient;

import android.content.Context;

import com.android.itsm.CrashBaseHandler;
import com.lantavio.common.android.util.variable.Monitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

public class MonitorHttpConnectionPost implements IMonitorHttpConnectionPost {
	private final String method = "POST";
	private Boolean shouldNotify = true;
	/**
	 * Starts at 0, so the 200 check below fails when the first login's request throws.
	 */
	private int responseStart;

	@Override
	public Boolean login(Monitor monitor) {
		System.out.println("======login=======");
		Boolean state = false;
		// login always resets the timeout and server address on the Monitor, replacing any values
		// the caller set, and later doPost calls use them.
		monitor.setOvertime("20");
		monitor.setServieAddress("http://203.0.113.10:8121/");
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", "admin");
		param.put("userp", "PASSWORD_PLACEHOLDER");
		HttpConnectionUtil.HttpMethod conmethod = HttpConnectionUtil.HttpMethod.POST;
		HttpClientUtil clientUtil = new HttpClientUtil();
		// The client is kept after execute because its cookie store is read below; the cast there
		// throws ClassCastException if this client is not an AbstractHttpClient.
		HttpClient client = clientUtil.getHttpClient(monitor.getOvertime());
		HttpUriRequest request = new HttpConnectionUtil().getRequest(monitor
				.getServieAddress() + "mxlogin.bsi", param, conmethod);
		try {
			HttpResponse response = client.execute(request);
			responseStart = response.getStatusLine().getStatusCode();

		} catch (ClientProtocolException e) {
			// 此处代码执行抛出异常
			e.printStackTrace();
		} catch (IOException e) {
			// 此处代码执行抛出异常
			e.printStackTrace();
		}

		// login succeeds only when the status is 200 and the cookie store holds at least one
		// cookie.
		if (responseStart == HttpStatus.SC_OK) {
			// 读取服务器返回过来的cookie
			List<Cookie> cookies = ((AbstractHttpClient) client)
					.getCookieStore().getCookies();
			if (!cookies.isEmpty()) {
				// Each cookie overwrites the one before it, so with cookies A then B the Monitor
				// holds only B's trimmed name and value; the order of the store decides which one
				// is kept.
				for (int i = 0; i < cookies.size(); i++) {
					state = true;
					Cookie cookie = cookies.get(i);
					String cookname = cookie.getName().trim();
					String cookvalue = cookie.getValue().trim();

					monitor.setCookiesName(cookname);
					monitor.setCookiesValue(cookvalue);

				}
				return state;
			} else {
				return state;
			}
		} else {
			return state;
		}
	}


	/**
	 * Sends an empty-body POST with the Monitor's cookie. httpStart is set whenever a response
	 * arrives, and strJSON only on a 200; after a timeout or other exception, httpStart stays 0
	 * and strJSON stays null.
	 */
	@Override
	public PostDto doPost(String getUrlString, Monitor monitor,
			 Context context) {

		BufferedReader reader = null;
		PostDto httpDto = new PostDto();
		shouldNotify = true;
		HttpClient client = null;
		try {

			HttpClientUtil clientUtil = new HttpClientUtil();
			client = clientUtil.getHttpClient(monitor.getOvertime());
			// No parameters are attached, so anything the server needs must already be in
			// getUrlString.
			HttpUriRequest request = new HttpPost(getUrlString);
			
			System.out.println("getCookiesName==================" + monitor.getCookiesName());
			
			request.setHeader("Cookie", monitor.getCookiesName() + "=" + monitor.getCookiesValue());
			request.addHeader("Accept", "text/json");
			HttpResponse response = client.execute(request);

			// Recorded before the status checks, so callers can tell 606 or 404 apart from the
			// case where no response arrived (status 0).
			httpDto.setHttpStart(response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				String strResult = "";
				// Lines are joined with no separator, because readLine drops the line terminators.
				StringBuilder sb = new StringBuilder();
				strResult = reader.readLine();

				while (strResult != null) {
					sb.append(strResult);
					strResult = reader.readLine();

				}
				System.out.println("JSON=========="+sb.toString());
				httpDto.setStrJSON(sb.toString());
				
			} else if (response.getStatusLine().getStatusCode() == 606) {
				if (shouldNotify) {
					shouldNotify = false;
					CrashBaseHandler.handler(context, CrashBaseHandler.TAG_RELOGIN_ACTIVITY);
				}
			} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				if (shouldNotify) {
					shouldNotify = false;
					CrashBaseHandler.handler(context, CrashBaseHandler.TAG_HTTP_NOT_FIND);
				}
			}

		} catch (ConnectTimeoutException e) {
			// The tag depends on the exception type, and timeouts are checked first; shouldNotify
			// limits each call to one notice.
			if (shouldNotify) {
				shouldNotify = false;
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_CONNECT_FAILURE);
			}
		} catch (Exception e) {
			if (shouldNotify) {
				shouldNotify = false;
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_CONNECT_ERROR);
			}
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// client is still null here if getHttpClient failed; otherwise this releases the
			// connection manager made for this call.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return httpDto;
	}

}
