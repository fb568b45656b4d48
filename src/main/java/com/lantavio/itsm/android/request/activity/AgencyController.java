/*
 * Loads the organisation tree for AgencyActivity a short time after the screen is created.
 * initAttribute stores the AppInfo, shows a loading dialog and posts this object 80 ms later;
 * run() then has the activity build its rows, attaches the adapter, registers the list for a
 * context menu and dismisses the dialog. getAgencyGroup is the service call the activity uses for
 * both the first load and each tapped node's children. onClick has an empty body.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

/**
 * 机构选择，加载机构树
 * 
 */
public class AgencyController implements View.OnClickListener,Runnable {

	private IRequestService requestService=new RequestService();
	/**
	 * Holds the loading dialog from initAttribute, which case 1 of run() dismisses.
	 */
	public ProgressDialog alert;
	private Handler handler=new Handler();
	public int clickId = 0; 
	protected static final int org = 555;

	public int cont=2;
	public int cliake=1;
	private AppInfo appInfo; 
	private AgencyActivity agencyActivity;
	
	public AgencyController(AgencyActivity agencyActivity) {
		super();
		this.agencyActivity = agencyActivity;
	}
	/**
	 * The activity calls this from onCreate; appInfo must be set here before run() and
	 * getAgencyGroup use it.
	 */
	public void initAttribute(AppInfo appInfo) {
		this.appInfo=appInfo;
		alert =  ProgressDialog.show(agencyActivity, "提示","等待加载...",true);
        clickId=1;  	
        handler.postDelayed(this, 80); 
   }

	/**
	 * id "0" asks for the top of the tree; a node's id asks for its children.
	 */
	public PostDto getAgencyGroup(AppInfo appInfo,String id) {
	 return requestService.findAssignGroup(appInfo, id, agencyActivity);
}

	@Override
	public void run() {
		
	    switch (clickId) {
	    
		// initialData fills the row list before the adapter is attached, so the first draw already
		// shows the loaded rows.
		case 1:
			agencyActivity.initialData();
		       agencyActivity.setListAdapter(agencyActivity.treeViewAdapter);
		       agencyActivity.registerForContextMenu(agencyActivity.getListView());
			alert.dismiss();
			break;
			
	   }
		
		
	}

	@Override
	public void onClick(View v) {
	}

}
