/*
 * Lazily created singleton list of registered activities. exit finishes every one not already
 * finishing and empties the list. reloginActivity does the same before starting LoginActivity, and
 * popDeskHome asks for confirmation before calling exit.
 */
package com.lantavio.common.android.util.variable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.itsm.R;
import com.lantavio.itsm.android.home.LoginActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * 登记打开的界面,便于统一退出程序或回到登录界面
 */
public class AppActivitys {

	private static AppActivitys instance;
	/**
	 * Entries are removed only by exit, so the list keeps activities that finished on their own.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	public static synchronized AppActivitys getInstance() {
		if (instance == null) {
			instance = new AppActivitys();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有登记的界面
	 */
	public synchronized void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	/**
	 * 关闭所有界面并回到登录界面
	 */
	public void reloginActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a non-Activity context start it, and CLEAR_TASK leaves the login screen
		// alone in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		exit();
		context.startActivity(intent);
	}

	/**
	 * 弹出退出框
	 */
	public void popDeskHome(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(activity.getResources().getString(R.string.action_exit_app))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exit();
					}
				}).setNegativeButton("取消", null).show();
	}
}
