/*
 * Fetches the server's version string. getVersion posts to the client version action under the
 * application's server address, parses the reply body as JSON and reads its "version" field. It
 * returns an empty string when the post yields no result, or when parsing or reading the field
 * throws a JSONException, which is only printed.
 */
package com.android.itsm.version.service;

import android.content.Context;

import com.lantavio.common.android.util.httpClient.HttpConnectionPost;
import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本获取服务
 * 
 */
public class VersionService implements IVersionService {

	/**
	 * Log标签
	 */
	protected static final String TAG = "RequestService";

	/**
	 * Interface to the HTTP request protocol.
	 */
	private HttpConnectionPost httpUtil = new HttpConnectionPost();

	@Override
	public String getVersion(AppInfo appInfo, Context context) {
		String version = "";
		
		String url = appInfo.getServieAddress() + "/pages/client!version.action";
		
		PostDto postDto=httpUtil.doFindPost(url, null, appInfo, context);//获取后台版本信息
		
		// 请求失败时postDto可能为空
		if (null != postDto) {
			JSONObject object;
			try {
				object = new JSONObject(postDto.getStrJSON());
				version = object.getString("version");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return version;
	}

}
