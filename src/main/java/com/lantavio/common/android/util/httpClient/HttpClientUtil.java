/*
 * Builds an Apache HttpClient whose connect and read timeouts are both set from a seconds string.
 * The seconds are kept in instance fields, so a null or empty argument reuses the value from this
 * instance's last call, starting at 20.
 */
package com.lantavio.common.android.util.httpClient;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientUtil {
	
	private int sum = 20;
	private int REQUEST_TIMEOUT = sum*1000;//设置请求超时，默认20秒钟
	private int SO_TIMEOUT = sum*1000; //设置等待数据超时，默认20秒钟
	
	public HttpClient getHttpClient(String timeOut){
		
		if(timeOut!=null&&!"".equals(timeOut)){
			try {
				// For example, "30" gives 30000 ms for both timeouts; a non-numeric string resets
				// to 20 seconds.
				sum = Integer.parseInt(timeOut);
			} catch (Exception e) {
				sum = 20;
			}
		}
		
		REQUEST_TIMEOUT = sum * 1000;
		SO_TIMEOUT = sum * 1000;
		
		BasicHttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters,
				REQUEST_TIMEOUT);

		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);

		HttpClient client = new DefaultHttpClient(httpParameters);
		
		return client;
	}

}
