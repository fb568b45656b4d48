/*
 * Shows short toasts from string resources through one shared instance. getInstance creates that
 * instance on first use and on every call replaces its context with the caller's, so each toast
 * uses the most recently given context.
 */
package com.android.itsm.util;

import android.content.Context;
import android.widget.Toast;

import com.android.itsm.R;

/**
 * 通用提示类
 * 单例模式，随时使用
 */
public class TipsUtil {
	private static TipsUtil tipsUtil = null;	//单例模式
	private Context context;					//用于显示提示的context
	
	/**获取实例*/
	public static TipsUtil getInstance(Context context){
		if(tipsUtil == null){
			tipsUtil = new TipsUtil();
		}
		// A null context is stored as well, and the toast methods then do nothing.
		tipsUtil.context = context;
		return tipsUtil;
	}
	
	/**保存成功*/
	public void saveSuccessful(){
		if(context != null){
			Toast.makeText(context, context.getResources().getString(R.string.APP_OPTION_SAVE_SUCCESS), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**测试方法,仅供测试用*/
	public void test(){
		if(context != null){
			Toast.makeText(context, context.getResources().getString(R.string.test), Toast.LENGTH_SHORT).show();
		}
	}
}
