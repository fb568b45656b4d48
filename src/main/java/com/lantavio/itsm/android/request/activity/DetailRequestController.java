/*
 * Fetches the detail of one request for a DetailRequestActivity. initAttribute shows a progress
 * dialog and posts this object to a Handler to run 80 ms later. run reads the activity's dat,
 * wait_tag and executionId fields, stores the returned RequestDetailDTO in the activity's detaiDto
 * field and dismisses the dialog. onClick handles no view ids.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

public class DetailRequestController implements View.OnClickListener, Runnable {
	private DetailRequestActivity detailRequestActivity;
	/** 全局的AppInfo **/
	private AppInfo appInfo;

	private IRequestService requestService = new RequestService();/* 业务类的引用 */
	/** 加载数据 **/
	public ProgressDialog alert;
	/** 延时加载数据 **/
	private Handler handler = new Handler();

	/** 用来注册异步线程事件 **/
	public int clickId = 0;

	public DetailRequestController(DetailRequestActivity detailRequestInfo) {
		this.detailRequestActivity = detailRequestInfo;
	}

	/**
	 * Must be called before run executes, since run uses the appInfo and alert set here.
	 */
	public void initAttribute(AppInfo appInfo) {
		this.appInfo = appInfo;
		alert = ProgressDialog.show(detailRequestActivity, "提示", "等待加载...",
				true);
		clickId = 1;
		handler.postDelayed(this, 80);

	}

	public void run() {
		switch (clickId) {
		case 1:
			RequestDetailDTO detaiDto;
            // The "wait_tag" case also passes the activity's executionId. Every other case looks
            // the request up by dat alone.
            if("wait_tag".equals(detailRequestActivity.wait_tag)){
            	detaiDto = requestService.getRequestDetail(appInfo,detailRequestActivity.dat ,detailRequestActivity.executionId,detailRequestActivity);
			}else{
				detaiDto = requestService.getRequestDetail(appInfo,detailRequestActivity.dat ,detailRequestActivity);
            }
            // Written straight into the activity's public field; nothing in this class refreshes
            // the activity's views.
            detailRequestActivity.detaiDto=detaiDto;
			alert.dismiss();
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
}
