/*
 * Drives the loading of ClassifyTreeActivity: initAttribute stores AppInfo, shows a progress
 * dialog, sets clickId to 1 and posts itself to a Handler with an 80 ms delay. run() then switches
 * on clickId, and only case 1 does work: it loads the root rows, attaches the activity's adapter
 * and dismisses the dialog. getRequestEcategory forwards category fetches to RequestService for
 * both the root load and row taps.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

/**
 * 类树Controller
 */
public class ClassifyTreeController implements View.OnClickListener,Runnable{

	private ClassifyTreeActivity classifyTreeActivity;
	/***初始化关联属性*/
	private AppInfo appInfo;
	/**控制异步等待让步加载*/
	public ProgressDialog alert ;
	/**Service 关联属性*/
	private IRequestService requestService = new RequestService();
	/**
	 * Created with the controller, which the activity builds as a field, so run() is posted to the
	 * thread that created the activity.
	 */
	private Handler handler = new Handler();
	/**Bean Relation*/
	public RequestDTO requestDto;
	/**启用按钮点击*/
	public int clickId = 0;
	private RequestDTO dto = new RequestDTO();
	
	public ClassifyTreeController(ClassifyTreeActivity classifyTreeActivity) {
		this.classifyTreeActivity = classifyTreeActivity;
	}
	/**获取ID绑定监听事件*/
	public void initAttribute(AppInfo appInfo){
		this.appInfo = appInfo;
		// The latest show() is the one run() dismisses.
		alert = ProgressDialog.show(classifyTreeActivity, "提示", "等待加载...", true);
		clickId = 1;
		//80毫秒后执行Runnable中的run方法   
		handler.postDelayed(this, 80);
	}
	
	public PostDto getRequestEcategory(AppInfo appInfo,String id){
		return requestService.getEcategory(appInfo,id,classifyTreeActivity);
	}

	@Override
	public void onClick(View v) {
	}
	
	public void run() {
		//判断点击的按钮
		switch (clickId) {
		case 0:
			break;
		case 1:
			//加载初始数据
			classifyTreeActivity.initialData();
			classifyTreeActivity.setListAdapter(classifyTreeActivity.treeViewAdapter);
			classifyTreeActivity.registerForContextMenu(classifyTreeActivity.getListView());
			// 释放 资源
	         alert.dismiss();
			break;
		case 2:
			break;
		case 3:
			break;
		default:
			break;
		}
	}
}
