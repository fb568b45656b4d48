/*
 * Loads request history for the activity. initAttribute stores its inputs, shows a modal progress
 * dialog and posts this object to a Handler. run() then fetches the rows from the request service,
 * binds them through a SimpleAdapter to the activity's list view and dismisses the dialog. Both
 * initAttribute overloads set clickId to 1, the only value run() acts on.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.android.itsm.R;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

import java.util.ArrayList;
import java.util.Map;

public class AnnalsRequestController implements AdapterView.OnItemClickListener, Runnable {

	/**
	 * Created with no looper argument, so run() executes on the thread that built the controller,
	 * which here is the activity's UI thread.
	 */
	private Handler handler = new Handler();
	private String requestEno;
	private AppInfo appInfo;
	private IRequestService requestService = new RequestService();
	private AnnalsRequestActivity annalsRequestActivity;
	private SimpleAdapter simpleAdapter;

	public int clickId = 0;

	String typeHistory;
	public AnnalsRequestController(AnnalsRequestActivity annalsRequestActivity) {

		this.annalsRequestActivity = annalsRequestActivity;
	}

	/**
	 * This controller's own dialog; a second initAttribute call on it overwrites the first.
	 */
	public ProgressDialog alert;

	/**
	 * 初始化处理
	 * 
	 * @param appInfo
	 * @param eno
	 */
	public void initAttribute(AppInfo appInfo, String eno) {
		// This overload leaves typeHistory unchanged, so run() passes whatever value an earlier
		// call set, or null.
		this.appInfo = appInfo;
		this.requestEno = eno;
		// 等待处理
		alert = ProgressDialog.show(annalsRequestActivity, "提示", "等待加载...",
				true);
		clickId = 1;
		// The 80 ms delay lets onCreate return so the dialog can be drawn before run() makes the
		// service call on that same thread.
		handler.postDelayed(this, 80);
	}

	/**
	 * 初始化处理
	 * 
	 * @param appInfo
	 * @param eno
	 * @param typeHistory
	 */
	public void initAttribute(AppInfo appInfo, String eno,String typeHistory) {
		this.appInfo = appInfo;
		this.requestEno = eno;
		this.typeHistory=typeHistory;
		// 等待处理
		alert = ProgressDialog.show(annalsRequestActivity, "提示", "等待加载...",
				true);
		clickId = 1;
		handler.postDelayed(this, 80);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 线程异步加载数据
	 */
	@Override
	public void run() {
		switch (clickId) {
		case 1:
			ArrayList<Map<String, Object>> arrayList = requestService.getRequestHistory(this.appInfo, this.requestEno,this.typeHistory,annalsRequestActivity);
			// Each of the five map keys fills the view id at the same position; for example
			// "ItemNum" goes to R.id.ItemNum in the row layout.
			simpleAdapter = new SimpleAdapter(annalsRequestActivity,
					arrayList, R.layout.activity_annals_itsms, new String[] {
							"ItemNum", "ItemTitle2", "annals_info",
							"ItemText2", "ItemUname" }, new int[] {
							R.id.ItemNum, R.id.ItemTitle2,
							R.id.annals_info, R.id.ItemText2, R.id.ItemUname });
			annalsRequestActivity.listView.setAdapter(simpleAdapter);
			alert.dismiss();
			break;
		}
	}
}
