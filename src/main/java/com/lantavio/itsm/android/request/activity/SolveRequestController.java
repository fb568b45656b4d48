/*
 * Handles the back and clear clicks of the SolveRequestActivity given to its constructor. Clearing
 * asks for confirmation first and then empties that activity's solve_Remarks. initAttribute stores
 * the AppInfo, shows an indeterminate progress dialog, and posts this Runnable to run 80 ms later.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.android.itsm.R;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

/**
 * 功能描述：解决方案界面处理类
 */
public class SolveRequestController implements View.OnClickListener,
Runnable {

	private IRequestService requestService = new RequestService();
	private SolveRequestActivity solveRequestActivity;

	private AppInfo appInfo;

	/**
	 * Bound to the looper of the thread that builds the controller; the activity builds it as a
	 * field, on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * This controller's own dialog; it goes with the controller and its activity.
	 */
	public ProgressDialog alert;// 等待加载提示框

	public int clickId = 0;// 点击的按钮ID

	public SolveRequestController(SolveRequestActivity solveRequestActivity) {
		this.solveRequestActivity = solveRequestActivity;
	}
	public void initAttribute(AppInfo appInfo) {
		this.appInfo = appInfo;
		alert = ProgressDialog
				.show(solveRequestActivity, "提示", "等待加载...", true);
		clickId = 1;
		// 延时80ms加载
		handler.postDelayed(this, 80);
	}

	@Override
	public void onClick(View v) {
		// 单击事件
		switch (v.getId()) {
		// Only the back and clear ids are handled; clicks from any other view fall through and do
		// nothing.
		case R.id.btn_title_back:
			// 返回
			solveRequestActivity.finish();
			break;
		// Nothing is cleared until "确定" is pressed; the null negative listener just closes the
		// dialog.
		case R.id.request_clean:
			// 清除
			new AlertDialog.Builder(solveRequestActivity)
			.setTitle("提示")
			.setMessage("确认要清除当前信息吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 解决方案
					solveRequestActivity.solve_Remarks.setText("");
				}

			}).setNegativeButton("取消", null).show();
			break;
		default:
			break;

		}
	}

	@Override
	public void run() {
		
	}

}
