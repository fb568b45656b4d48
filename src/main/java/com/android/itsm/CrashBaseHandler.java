package com.android.itsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.lantavio.common.android.util.variable.AppActivitys;

/**
 * 异常捕获跳转
 */
public class CrashBaseHandler {

	/**
	 * 跳转登录界面
	 */
	final static public int TAG_LOGIN_ACTIVITY = 1;

	/**
	 * 请求页面不存在
	 */
	final static public int TAG_HTTP_NOT_FIND = 2;

	/**
	 * 重新登录
	 */
	final static public int TAG_RELOGIN_ACTIVITY = 3;

	/**
	 * 解析异常
	 */
	final static public int TAG_CONNECT_ERROR = 4;

	/**
	 * 系统无法连接到，服务器
	 */
	final static public int TAG_CONNECT_FAILURE = 5;

	/**
	 * 网络连接失败
	 */
	final static public int TAG_INTERNET_FAILURE = 6;

	/**
	 * Same as the three-argument form with no exception.
	 */
	public static void handler(Context context, int code) {
		handler(context, code, null);
	}

	/**
	 * Shows a blocking dialog for the code. TAG_LOGIN_ACTIVITY goes straight to login. Unknown
	 * codes show nothing. The exception is never read. A report made on a context that can't host
	 * a dialog (not an Activity) is dropped, as a device drops it.
	 */
	public static void handler(final Context context, final int code, final Exception e) {
		if (!(context instanceof Activity)) {
			return;
		}
		// A report from a worker thread is shown on the main thread, where dialogs live.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					handler(context, code, e);
				}
			});
			return;
		}
		switch (code) {
		case TAG_LOGIN_ACTIVITY:
			AppActivitys.getInstance().reloginActivity(context);
			break;
		case TAG_RELOGIN_ACTIVITY:
			restartLogin(context);
			break;
		case TAG_CONNECT_ERROR:
			connectError(context);
			break;
		case TAG_CONNECT_FAILURE:
			serverConnectFailure(context);
			break;
		case TAG_INTERNET_FAILURE:
			netFailure(context);
			break;
		case TAG_HTTP_NOT_FIND:
			notFindPage(context);
			break;
		}
	}

	/**
	 * All dialogs here can't be cancelled, so the only exit is the button, which always goes to
	 * reloginActivity.
	 */
	private static void netFailure(final Context context) {
		// context must be able to host a dialog, such as an Activity.
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("网络连接失败!")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppActivitys.getInstance().reloginActivity(context);
					}
				}).setCancelable(false).show();
	}

	private static void connectError(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("系统连接服务器端异常")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppActivitys.getInstance().reloginActivity(context);
					}
				}).setCancelable(false).show();
	}

	private static void serverConnectFailure(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("系统连接服务器端失败,请确认连接地址和服务端正常")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppActivitys.getInstance().reloginActivity(context);
					}
				}).setCancelable(false).show();
	}

	private static void restartLogin(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("系统超时,请重新登录")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppActivitys.getInstance().reloginActivity(context);
					}
				}).setCancelable(false).show();
	}

	/**
	 * Public so callers can show this dialog directly. It also handles TAG_HTTP_NOT_FIND.
	 */
	public static void notFindPage(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("请求页面不存在")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppActivitys.getInstance().reloginActivity(context);
					}
				}).setCancelable(false).show();
	}
}
