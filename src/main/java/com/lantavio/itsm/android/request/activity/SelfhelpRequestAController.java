/*
 * Controller for the self-help request screen. It shows the loading dialog, saves a solution that
 * closes the request directly, and clears the two input fields. initAttribute shows a progress
 * dialog and posts run() 80 ms later; run() only dismisses it. Saving calls requestAction from the
 * tap handler and opens the request's detail screen when the reply is null, "null" or "true".
 */
package com.lantavio.itsm.android.request.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

/**
 * 请求处理事务控制器
 */
public class SelfhelpRequestAController implements Runnable, View.OnClickListener {

	/**
	 * This controller's own dialog. initAttribute shows it and run() dismisses it.
	 */
	public ProgressDialog alert; //弹出动画及更新定时器
	
	public RequestDTO requestDto;  //请求事务
	 
	public AppInfo appInfo;

	private IRequestService requestService = new RequestService(); //请求服务
	private Handler handler = new Handler(); 	//定时器对象
	/**
	 * Set to 3 by initAttribute, but run() does not consult it.
	 */
	public int clickId = 0;
	
	private SelfhelpRequestActivity selfhelpRequestActivity;
	
	public SelfhelpRequestAController(SelfhelpRequestActivity rpa) {
		this.selfhelpRequestActivity = rpa;
	}

	public void initAttribute(AppInfo appInfo){
		this.appInfo = appInfo;
		alert =ProgressDialog.show(selfhelpRequestActivity, "提示", "等待加载...", true);
		clickId=3;
	    handler.postDelayed(this, 80);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.request_add: //保存
			// Action type sent to the service to close the request directly with the given
			// solution.
			final String optType = "requestDirectClose"; 
			final CharSequence solut = selfhelpRequestActivity.edit1.getEditableText();		
			// TextUtils.isEmpty treats null and empty text alike, so either one stops the save
			// with a prompt.
			if(TextUtils.isEmpty(solut)){
				Toast.makeText(selfhelpRequestActivity, "请填写解决方案", Toast.LENGTH_SHORT).show();
				return;
			}else {
				selfhelpRequestActivity.mDetai.setSolutions(solut.toString());
				// Sends the request, now carrying the solution, together with the text of edit2.
				String str=requestService.requestAction(appInfo,selfhelpRequestActivity.mDetai, 
				selfhelpRequestActivity.edit2.getEditableText().toString(),
				optType, selfhelpRequestActivity);
				Log.e("SelfhelpRequest", String.valueOf(str));

				// A null reply, the string "null" and "true" all count as success; any other
				// reply, e.g. "false", shows the failure toast.
				if(str==null||"null".equals(str)||"true".equals(str)){
					Intent intent = new Intent();
					intent.putExtra("JsonDet", selfhelpRequestActivity.mDetai.getEno().toString());
					intent.setClass(selfhelpRequestActivity, DetailRequestActivity.class);
					selfhelpRequestActivity.startActivity(intent);
				}else{
					Toast.makeText(selfhelpRequestActivity, "保存失败!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.request_clean: //清除解决方案
			new AlertDialog.Builder(selfhelpRequestActivity).setTitle("提示").setMessage("确认要清除当前信息吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				// Confirming empties both fields; cancelling leaves them untouched.
				public void onClick(DialogInterface dialog, int which) {
					selfhelpRequestActivity.edit1.setText("");
					selfhelpRequestActivity.edit2.setText("");
				}
			})
			.setNegativeButton("取消",null).show();
			break;
		}
	}

	public void run() {
		// The switch value is fixed, so every run dismisses the dialog whatever clickId holds.
		switch (1) {
		case 1: // 关闭加载框
			alert.dismiss();
			break;
		}
	}

}
