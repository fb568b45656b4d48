/*
 * Builds GET or POST requests from a parameter map and runs them synchronously with a new client
 * from HttpClientUtil, sending the AppInfo cookie and a text/json Accept header.
 * syncHttpConnectFinds returns the joined response body, or an empty string on any failure.
 * syncHttpConnects returns "true" on success (the body only for saveRequestClient.action) and
 * "false" otherwise. Statuses 606 and 404, timeouts and other exceptions are reported to
 * CrashBaseHandler with a matching tag, at most once per call, and each call shuts down the client
 * it created.
 */
package com.lantavio.common.android.util.httpClient;

import android.content.Context;
import android.util.Log;

import com.android.itsm.CrashBaseHandler;
import com.lantavio.common.android.util.variable.AppInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * HTTP连接信息
 */
public class HttpConnectionUtil {
	private static final String TAG = "HttpConnectionUtil";
	/**
	 * Reset to true at the start of each sync call and cleared on the first report, so one call
	 * raises at most one CrashBaseHandler notice; it is instance state, shared by every call made
	 * on the same object.
	 */
	private Boolean shouldNotify = true;

	public enum HttpMethod {
		GET, POST
	}

	/**
	 * Delegates unchanged to syncHttpConnectFinds.
	 */
	public String syncHttpConnectFind(String url, Map<String, String> params,
			HttpMethod method, AppInfo appInfo, Context context) {
		return syncHttpConnectFinds(url, params, method, appInfo, context);
	}

	public String syncHttpConnectFinds(String url, Map<String, String> params,
			HttpMethod method, AppInfo appInfo, Context context) {

		// Stays empty unless a 200 response is read, so callers get "" for 606, 404, any other
		// status and any caught exception.
		String result = "";

		BufferedReader reader = null;
		shouldNotify = true;
		HttpClient client = null;
		try {

			HttpClientUtil clientUtil = new HttpClientUtil();
			// A new client is made per call and shut down in finally, so no connection outlives
			// the call.
			client = clientUtil.getHttpClient(appInfo.getOvertime());

			HttpUriRequest request = getRequest(url, params, method);
			// setHeader replaces any existing Cookie header with a single name=value pair from
			// AppInfo; for example, name "sid" and value "42" give "sid=42".
			request.setHeader("Cookie", appInfo.getCookiesName() + "="
					+ appInfo.getCookiesValue());
			request.addHeader("Accept", "text/json");
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				String strResult = "";
				// readLine strips line terminators and the loop adds none back, so a body with the
				// lines "ab" and "cd" comes back as "abcd".
				StringBuilder sb = new StringBuilder();
				strResult = reader.readLine();

				while (strResult != null) {
					sb.append(strResult);
					strResult = reader.readLine();

				}

				result = sb.toString();
			} else if (response.getStatusLine().getStatusCode() == 606) {
				// 606 gets the relogin tag; any status other than 200, 606 and 404 falls through
				// with no notice and the empty result.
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
			// Connect timeouts are caught before the generic handler, so they get the
			// connect-failure tag instead of connect-error.
			if (shouldNotify) {
				shouldNotify = false;
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_CONNECT_FAILURE);
			}
		} catch (Exception e) {
			// Any other failure is reported as a connect error and swallowed, including a null
			// AppInfo or an IOException while reading the body.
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
				Log.e(TAG, e.getLocalizedMessage());
			}
			// client is still null here if getHttpClient threw.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}

	/**
	 * Delegates unchanged to syncHttpConnects.
	 */
	public String syncHttpConnect(String url, Map<String, String> params,
			HttpMethod method, AppInfo appInfo, Context context) {
		return syncHttpConnects(url, params, method, appInfo, context);
	}

	// 同步发送请求并返回参数
	public String syncHttpConnects(String url, Map<String, String> params,
			HttpMethod method, AppInfo appInfo, Context context) {

		// Returned for every non-200 status and after any caught exception.
		String result = "false";

		BufferedReader reader = null;
		shouldNotify = true;
		HttpClient client = null;
		try {
			String cookiesName = appInfo.getCookiesName();
			String cookiesValue = appInfo.getCookiesValue();
			HttpClientUtil clientUtil = new HttpClientUtil();
			client = clientUtil.getHttpClient(appInfo.getOvertime());

			// getRequest keeps no state, so building the request on a fresh instance gives the
			// same request as calling it on this object.
			HttpUriRequest request = new HttpConnectionUtil().getRequest(url,
					params, method);
			request.setHeader("Cookie", cookiesName + "=" + cookiesValue);
			request.addHeader("Accept", "text/json");
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 只有saveRequestClient.action需要读取返回内容，其余请求成功即返回"true"
				if (url.indexOf("saveRequestClient.action") == -1) {
					result = "true";
				} else {
					reader = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));
					String strResult = "";
					StringBuilder sb = new StringBuilder();
					strResult = reader.readLine();

					while (strResult != null) {
						sb.append(strResult);
						strResult = reader.readLine();

					}

					result = sb.toString();
				}

				// Returning inside try still runs the finally block, so the reader and the client
				// are closed before the caller gets the value.
				return result;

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

			// Reached for 606, 404 and any other non-200 status, with result still "false".
			return result;
		} catch (ConnectTimeoutException e) {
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
				Log.e(TAG, e.getLocalizedMessage());
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		// Reached only after an exception was caught, so the result is still "false".
		return result;
	}

	/**
	 * POST sends the map as a UTF-8 form body, and GET appends each pair to the query string. The
	 * map's iteration order sets the parameter order, and a null map gives a request with no
	 * parameters.
	 */
	public HttpUriRequest getRequest(String url, Map<String, String> params,
			HttpMethod method) {
		HttpUriRequest request = null;
		// method must not be null, because calling equals on it would throw NullPointerException.
		if (method.equals(HttpMethod.POST)) {
			List<NameValuePair> rnameValuePairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (String key : params.keySet()) {
					rnameValuePairs.add(new BasicNameValuePair(key, params
							.get(key)));
				}
			}
			try {
				// Every Java platform supports UTF-8, so the RuntimeException wrapper below is not
				// expected to fire.
				HttpEntity entity = new UrlEncodedFormEntity(rnameValuePairs,
						HTTP.UTF_8);
				request = new HttpPost(url);
				((HttpPost) request).setEntity(entity);
			} catch (UnsupportedEncodingException e) {

				throw new RuntimeException(e.getMessage(), e);
			}
		} else {
			// A '?' is added only when absent, and every pair then starts with '&'. For example,
			// "a/b" with {x=1, y=2} becomes "a/b?&x=1&y=2", and "a/b?z=0" becomes
			// "a/b?z=0&x=1&y=2".
			if (url.indexOf("?") < 0)
				url += "?";
			if (params != null) {
				for (String key : params.keySet()) {
					// Only values are encoded, using the platform default encoding; keys are
					// appended as given, and a null value throws NullPointerException.
					url += "&" + key + "=" + URLEncoder.encode(params.get(key));
				}
			}
			request = new HttpGet(url);
		}

		return request;

	}
}
