/*
 * Loads the location tree for LocationTreeActivity and sends its child requests through
 * RequestService. initAttribute shows a dialog and posts this object to run 80 ms later on the
 * main thread. run then fills the activity's list, attaches the adapter and dismisses the dialog.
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

public class LocationTreeController implements View.OnClickListener, Runnable{
	private LocationTreeActivity locationTreeActivity;
	/**
	 * This controller's own dialog, so another instance leaves it alone.
	 */
	public ProgressDialog alert;
	private AppInfo appInfo;
	private IRequestService requestService = new RequestService();
	private Handler handler = new Handler();
	/**
	 * Selects the work done in run; only 1 is handled, and initAttribute sets it.
	 */
	public int clickId = 0;
	private RequestDTO dto = new RequestDTO();
	public RequestDTO requestDto;
	
	public LocationTreeController(
			LocationTreeActivity locationTreeActivity) {
		this.locationTreeActivity = locationTreeActivity;
	}

	public void initAttribute(AppInfo appInfo){
		this.appInfo = appInfo;
		alert = ProgressDialog.show(locationTreeActivity, "提示", "等待加载...", true);
		clickId = 1;
		// The short delay lets the dialog appear before initialData and its request run on this
		// thread.
		handler.postDelayed(this, 80);
	}

	@Override
	public void onClick(View view) {
		
	}
	
	public PostDto getRequestEcategory(AppInfo appInfo,String id){
		return requestService.getLocation(appInfo,id,locationTreeActivity);
	}
	

	@Override
	public void run() {
		switch (clickId) {
		case 1:
			locationTreeActivity.initialData();
			// Attached only after initialData, so the first layout already shows the top-level
			// rows.
			locationTreeActivity.setListAdapter(locationTreeActivity.treeViewAdapter);
			locationTreeActivity.registerForContextMenu(locationTreeActivity.getListView());
			alert.dismiss();
			break;

		default:
			break;
		}
	}
}
