/*
 * Holds app-wide constants: SharedPreferences keys for the server address, timeout and login name
 * and password, a date pattern with a shared formatter built from it, module names, two selection
 * request codes, prompt texts and a charset name.
 */
package com.android.itsm;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class Constant {

	// ip配置SharedPreferences
	public static final String SP_SERVICE = "ServiceAddress";
	/**
	 * Same string as SP_SERVICE, so both names resolve to the one value.
	 */
	public static final String SP_SERVICE_ADDRESS = "ServiceAddress";
	public static final String SP_SERVICE_OVERTIME = "overtime";
	public static final String SP_SERVICE_NAME = "uname";
	public static final String SP_SERVICE_PASSWORD = "upwd";

	/**
	 * The pattern gives no locale, which this annotation silences; three y letters still print the
	 * full year, since SimpleDateFormat truncates only when exactly two are given.
	 */
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyy-MM-dd HH:mm:ss");
	// 时间格式
	public static final String TIME_FORMAT_ONE = "yyy-MM-dd HH:mm:ss";

	/**
	 * Each module name below is paired with a client variant of it.
	 */
	public static final String MODULE_REQUEST = "request";

	public static final String MODULE_CLIENT_REQUEST = "clientRequest";

	public static final String MODULE_PROBLEM = "problem";

	public static final String MODULE_CLIENT_PROBLEM = "clientProblem";

	public static final String MODULE_CHANGE = "change";

	public static final String MODULE_CLIENT_CHANGE = "clientChange";

	public static final String MODULE_RELEASE = "release";

	public static final String MODULE_CLIENT_RELEASE = "clientRelease";

	/**
	 * 选择用户标记
	 */
	public static final int SELECT_USER = 16013001;

	/**
	 * 选择组织机构标记
	 */
	public static final int SELECT_ORG = 16013002;

	public static final String APP_REMARK_REQUIRED = "处理备注必填！！！";

	public static final String APP_OPTION_TIPS = "系统提示";

	public static final String APP_OPTION_TIPS_MESSAGE = "加载中...";
	
	public final static String DEFAULT_CHARSET = "utf-8";
}
