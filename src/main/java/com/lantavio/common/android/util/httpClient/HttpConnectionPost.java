/*
 * Sends POST requests through Apache HttpClient and returns the status and body text in a PostDto,
 * and also downloads an image through HttpURLConnection as a Bitmap. doPost, doFilePost and
 * doFindPost each build a fresh client with the timeout from AppInfo and get their request from
 * getRequest (form body) or getFileRequest (multipart body). They then add the AppInfo cookie and
 * an Accept header, and on status 200 read the body line by line into the DTO's JSON string.
 * doPost, doFilePost and doFindFilePost report failures to CrashBaseHandler through the shared
 * shouldNotify flag, which each resets at entry. doFindPost reports nothing and sets an empty JSON
 * string instead.
 */
package com.lantavio.common.android.util.httpClient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.itsm.CrashBaseHandler;
import com.lantavio.common.android.util.variable.AppInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnectionPost implements IHttpConnection {
	/**
	 * Passed to getRequest and getFileRequest, but both build an HttpPost whatever this value
	 * holds.
	 */
	private final String method = "POST";
	/**
	 * Instance state shared by the reporting methods: each sets it true at entry and false after
	 * its first CrashBaseHandler call, so one call reports at most once.
	 */
	private Boolean shouldNotify = true; // 每次请求只上报一次异常

	@Override
	public PostDto doPost(String url, Map<String, String> params,
			AppInfo appInfo, Context context) {
		PostDto httpDto = new PostDto();
		BufferedReader bufReader = null;	
		shouldNotify = true;
		HttpClient client = null;
		try {
			// The client is created per call and its connection manager is shut down in finally,
			// so no connections outlive this call.
			client = new HttpClientUtil().getHttpClient(appInfo.getOvertime());			
			HttpUriRequest request = getRequest(url, params, method);
			// setHeader replaces any existing Cookie header; for example, name "sid" and value
			// "abc" give "sid=abc".
			request.setHeader("Cookie", appInfo.getCookiesName() + "="
					+ appInfo.getCookiesValue());
			request.addHeader("Accept", "text/json");
			HttpResponse response = client.execute(request);
			// 获取http请求状态
			httpDto.setHttpStart(response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取得标准输入流
				bufReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuilder builder = new StringBuilder();
				// readLine strips line terminators, so a body "{\n\"a\":1\n}" becomes "{\"a\":1}";
				// the reader uses the platform default charset.
				for (String s = bufReader.readLine(); s != null; s = bufReader.readLine()) {
					builder.append(s);
				}
				// JSON String
				String jsonStr = builder.toString();
				httpDto.setStrJSON(jsonStr);
				return httpDto;
			} else if ((response.getStatusLine().getStatusCode() == 606) && shouldNotify) {
				shouldNotify = false;
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_RELOGIN_ACTIVITY); //系统记录异常日志系统
				return httpDto;
			} else if((response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) && shouldNotify){
				shouldNotify = false;
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_HTTP_NOT_FIND);
				return httpDto;
			} else {
				return httpDto;
			}
		} catch (ConnectTimeoutException e) {
			if(shouldNotify){
				shouldNotify = false;
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_CONNECT_FAILURE);//系统记录异常日志系统
			}
			return httpDto;
		} catch (Exception e) {
			if(shouldNotify){
				shouldNotify = false;
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_CONNECT_ERROR);//系统记录异常日志系统
			}
			return httpDto;
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	public PostDto doFilePost(String url, Map<String, String> params,
			File files, AppInfo appInfo, Context context) {
		PostDto httpDto = new PostDto();
		BufferedReader bufReader = null;	
		shouldNotify = true;
		HttpClient client = null;
		try {
			client = new HttpClientUtil().getHttpClient(appInfo.getOvertime());
			// Same flow as doPost, except that the body is multipart so a file can travel with the
			// text fields.
			HttpUriRequest request = getFileRequest(url, params, files, method);
			request.setHeader("Cookie", appInfo.getCookiesName() + "=" + appInfo.getCookiesValue());
			request.addHeader("Accept", "text/json");
			HttpResponse response = client.execute(request);
			// 获取http请求状态
			httpDto.setHttpStart(response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取得标准输入流
				bufReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuilder builder = new StringBuilder();
				for (String s = bufReader.readLine(); s != null; s = bufReader
						.readLine()) {
					builder.append(s);
				}
				// JSON String
				String jsonStr = builder.toString();
				httpDto.setStrJSON(jsonStr);
				return httpDto;
			} else if ((response.getStatusLine().getStatusCode() == 606) && shouldNotify) {
				shouldNotify = false;
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_RELOGIN_ACTIVITY);//系统记录异常日志系统
				return httpDto;
			} else if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) && shouldNotify) {
				shouldNotify = false;
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_HTTP_NOT_FIND);//系统记录异常日志系统
				return httpDto;
			} else {
				return httpDto;
			}
		}catch (ConnectTimeoutException e){
			if(shouldNotify){
				shouldNotify = false;
				// Unlike doPost, this timeout report also passes the exception itself to the
				// handler.
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_CONNECT_FAILURE,e);//系统记录异常日志系统
			}
			return httpDto;
		} catch (Exception e) {
			if(shouldNotify){
				shouldNotify = false;
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_CONNECT_ERROR);//系统记录异常日志系统
			}
			return httpDto;
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	public Bitmap doFindFilePost(AppInfo appInfo, String path, Context context) {
		Bitmap bitmap = null;
		shouldNotify = true;
		// Uses HttpURLConnection rather than HttpClient, so the AppInfo timeout and cookie are not
		// applied here; only a fixed 5000 ms read timeout is set.
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setReadTimeout(5000);
			InputStream inputStream = conn.getInputStream();
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Copies the stream in chunks of up to 1024 bytes until read returns -1; a 2500-byte
			// image takes three reads of 1024, 1024 and 452 bytes.
			while (true) {
				int len = inputStream.read(buffer);
				if(len == -1) break ;
				bos.write(buffer, 0, len);
			}
			bos.close();
			// decodeByteArray yields null when the bytes are not a decodable image, and any
			// exception also leaves bitmap null, so callers must check for null.
			bitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0,
					bos.toByteArray().length);
		}catch (ConnectTimeoutException e){
			if(shouldNotify){
				shouldNotify = false;
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_CONNECT_FAILURE);
			}
		}catch(Exception e){
			if(shouldNotify){
				shouldNotify = false;
				CrashBaseHandler.handler(context, CrashBaseHandler.TAG_CONNECT_ERROR);
			}
		} finally {
			// disconnect also closes the response stream.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	@Override
	public PostDto doFindPost(String url, Map<String, String> params,
			AppInfo appInfo, Context context) {
		// Silent variant: it never touches shouldNotify or CrashBaseHandler, so callers see
		// failures only through the DTO.
		PostDto httpDto = new PostDto();
		BufferedReader bufReader = null;
		HttpClient client = null;
		try {
			client = new HttpClientUtil().getHttpClient(appInfo.getOvertime());
			HttpUriRequest request = getRequest(url, params, method);
			request.setHeader("Cookie", appInfo.getCookiesName() + "="
					+ appInfo.getCookiesValue());
			request.addHeader("Accept", "text/json");
			HttpResponse response = client.execute(request);
			// 获取http请求状态
			httpDto.setHttpStart(response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取得标准输入流
				bufReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuilder builder = new StringBuilder();
				for (String s = bufReader.readLine(); s != null; s = bufReader.readLine()) {
					builder.append(s);
				}
				// JSON String
				String jsonStr = builder.toString();
				httpDto.setStrJSON(jsonStr);
				return httpDto;
			} else if (response.getStatusLine().getStatusCode() == 606) {
				httpDto.setStrJSON("");
				return httpDto;
			} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				httpDto.setStrJSON("");
				return httpDto;
			} else {
				return httpDto;
			}
		}catch (ConnectTimeoutException e) {
			httpDto.setStrJSON(""); 
			return httpDto;
		} catch (Exception e) {
			httpDto.setStrJSON(""); 
			return httpDto;
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	public PostDto saveHttpConnects(String url, Map<String, String> params,
			AppInfo appInfo) {
		return null;
	}

	@Override
	public PostDto deleteHttpConnects(String url, Map<String, String> params,
			AppInfo appInfo) {
		return null;
	}

	@Override
	public PostDto updateHttpConnects(String url, Map<String, String> params,
			AppInfo appInfo) {
		return null;
	}

	/**
	 * Turns the map into form pairs, encoded as UTF-8; for example, {"a":"1","b":"x y"} becomes
	 * "a=1&b=x+y", in the map's iteration order. A null map gives an empty body.
	 */
	public HttpUriRequest getRequest(String url, Map<String, String> params,
			String method) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		if (params != null) {
			for (String key : params.keySet()) {
				listParams.add(new BasicNameValuePair(key, params.get(key)));
			}
		}

		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(listParams, "UTF-8");
			HttpUriRequest request;
			request = new HttpPost(url);
			((HttpPost) request).setEntity(entity);
			return request;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Builds a multipart POST with each map entry as a UTF-8 text part named by its key, plus the
	 * file under the part name "myFile". A null map sends only the file, and a null file sends
	 * only the text parts.
	 */
	public HttpUriRequest getFileRequest(String url,
			Map<String, String> params, File files, String method) {
		MultipartEntity entity = new MultipartEntity();
		if (params != null) {
			for (String key : params.keySet()) {
				try {
					entity.addPart(key, new StringBody((String) params
							.get(key), Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					// A value that fails here is printed and skipped, so the request is still sent
					// without that part.
					e.printStackTrace();
				}
			}
		}
		if (files != null) {
			ContentBody fileBody = new FileBody(files);
			entity.addPart("myFile", fileBody);
		}
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(entity);
		return httpPost;
	}
}
