/*
 * Declares the request operations a connection class exposes: form posts and lookups that return a
 * PostDto, a post that also carries a File, an image fetch that returns a Bitmap, and update,
 * delete and save calls. Most methods take a Context for failure notices; the last three do not.
 */
package com.lantavio.common.android.util.httpClient;

import android.content.Context;
import android.graphics.Bitmap;

import com.lantavio.common.android.util.variable.AppInfo;

import java.io.File;
import java.util.Map;

/**
 * HttpConnection对外公开方法接口
 */
public interface IHttpConnection {
	public PostDto doPost(String getUrlString, Map<String, String> param,
			AppInfo appInfo, Context context);

	public PostDto doFindPost(String getUrlString, Map<String, String> param,
			AppInfo appInfo, Context context);

	public PostDto doFilePost(String getUrlString, Map<String, String> param,
			File bitmap, AppInfo appInfo, Context context);

	public Bitmap doFindFilePost(AppInfo appInfo, String url, Context context);

	public PostDto updateHttpConnects(String urlString,
			Map<String, String> param, AppInfo appInfo);

	public PostDto deleteHttpConnects(String urlString,
			Map<String, String> param, AppInfo appInfo);

	public PostDto saveHttpConnects(String urlString,
			Map<String, String> param, AppInfo appInfo);

}
