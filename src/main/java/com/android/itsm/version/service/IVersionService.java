package com.android.itsm.version.service;

import android.content.Context;

import com.lantavio.common.android.util.variable.AppInfo;

/**
 * 版本获取服务接口
 *
 */
public interface IVersionService {
	/**
	 * 获取ISOM的版本号
	 * @param appInfo  from Application for (ip and port)
	 * @param context  from Activity for  (context)
	 * @return 	版本号
	 */
	public String getVersion(AppInfo appInfo, Context context);
}
