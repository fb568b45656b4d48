/*
 * Handles the edit screen's clicks and does its loading and saving as a Runnable posted on a
 * Handler. clickId chooses the work: initAttribute sets 1, so run fetches five dictionaries and
 * fills the activity's spinners. A valid request_add click sets 2, so run builds a RequestDTO from
 * the views and sends the update. Each path shows a ProgressDialog before posting and dismisses it
 * in run. Picker clicks start other screens for a result, which the activity's onActivityResult
 * takes.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.Dict;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

public class EditRequestController  implements View.OnClickListener,Runnable{
	private AppInfo appInfo;
	/**
	 * Created with the controller while the activity is constructed on the main thread, so posted
	 * runs execute on the main looper.
	 */
	private Handler handler=new Handler();
	private EditRequestActivity editRequestActivity;
	public static final String SER_KEY = "reqest.Edit";
	private IRequestService requestService = new RequestService();
	/**
	 * This controller's own dialog. Each show replaces the reference, and run dismisses whichever
	 * dialog was shown last.
	 */
	public ProgressDialog alert;
	public RequestDTO requestDto;
	protected static final int CLASS = 222;
    public static final int LOC =999;
    protected static final int USE = 333;
	/**
	 * 0 until initAttribute; run does nothing for any value other than 1 and 2.
	 */
	public int clickId=0;
	
	public EditRequestController(EditRequestActivity editRequestActivity){
		this.editRequestActivity =editRequestActivity;
	}
	
	public void initAttribute(AppInfo appInfo){
		this.appInfo =appInfo;
        alert=ProgressDialog.show(editRequestActivity,"提示","等待加载...",true);
		clickId=1;
		// The 80 ms delay lets onCreate return and the dialog appear before run's service calls
		// start.
		handler.postDelayed(this, 80);
		
	}
	
	public Dict getDataDictionary(AppInfo appInfo,String strType){
		return requestService.getDataDictionaryEdit(appInfo,strType,editRequestActivity);
	}
	public void run() {
		
		switch (clickId){
			case 1:
			  Dict imodeDict= this.getDataDictionary(appInfo,"imode");
			  Dict priorityDict= this.getDataDictionary(appInfo,"priority");
			  Dict effectRangeDict=this.getDataDictionary(appInfo,"effectRange");
			  Dict levelDict=this.getDataDictionary(appInfo,"level");
			  Dict seriousnessDict= this.getDataDictionary(appInfo,"seriousness");
			  editRequestActivity.getInitEffectRange(effectRangeDict);
			  editRequestActivity.getInitImode(imodeDict);
			  editRequestActivity.getInitPriority(priorityDict);
			  editRequestActivity.getInitLevel(levelDict);
			  editRequestActivity.getInitSeriousness(seriousnessDict);
			  // Dismissed only after all five spinners are set.
			  alert.dismiss();
			  break;
			case 2:
			  // A new local DTO; the public requestDto field is left as it was.
			  RequestDTO requestDto =new RequestDTO();
			  // chooseclassId, chooseuserId and chooselocId must hold decimal numbers.
			  // Long.valueOf of empty or non-numeric text throws NumberFormatException before the
			  // update is sent.
			  requestDto.setRequestCategoryNo(Long.valueOf(editRequestActivity.chooseclassId.getText().toString()));
			  requestDto.setRequestCategoryName(editRequestActivity.editRequestCategoryName.getText().toString());
			  requestDto.setEtitle(editRequestActivity.requestEdit_etitle.getText().toString());
			  requestDto.setEdesc(editRequestActivity.requestEdit_edesc.getText().toString());
			  requestDto.setCreatedByName(editRequestActivity.add_request_create_user.getText().toString());
			  requestDto.setCreatedByNo(Long.valueOf(editRequestActivity.chooseuserId.getText().toString()));
			  // These ids come from the itsm*No fields that editSave filled just before this run
			  // was posted.
			  requestDto.setEffectRangeNo((long) editRequestActivity.itsmEffectRangeNo);
			  requestDto.setSeriousnessNo((long) editRequestActivity.itsmSeriousnessNo);
			  requestDto.setImodeNo((long) editRequestActivity.itsmImodeNo);
			  requestDto.setLevelNo((long) editRequestActivity.itsmLevelNo);
			  requestDto.setPriorityNo((long) editRequestActivity.itsmPriorityNo);
			  requestDto.setAttachmentStr(editRequestActivity.edituploadName.getText().toString());//附件名称
			  requestDto.setLocationNos(Long.valueOf(editRequestActivity.chooselocId.getText().toString()));
			  requestDto.setPlace(editRequestActivity.editRequestPlace.getText().toString());
			  
			  PostDto dto=requestService.updateRequest(editRequestActivity.JsonExt,appInfo,requestDto,editRequestActivity);
			  // Dismissed before the status check, so the dialog closes on both outcomes.
			  alert.dismiss();
			  // Only status 200 opens the detail screen, passing the DTO's eno as text under
			  // JsonDet. Any other status shows "编辑失败" and stays on this screen.
			  if(200==dto.getHttpStart()){
				  Intent intent0=new Intent();
				  intent0.putExtra("JsonDet", requestDto.getEno().toString());
				  intent0.setClass(editRequestActivity, DetailRequestActivity.class);
				  editRequestActivity.startActivity(intent0);
			  }else{
				  Toast.makeText(editRequestActivity,"编辑失败", Toast.LENGTH_SHORT).show();
			  }
			  break;
		}
     
	}


	public void onClick(View v) {
		Intent intent=new Intent();
        Bundle bundle1=new Bundle();	
    	switch (v.getId()) {
    	    case R.id.req_create_user://请求者
    	    	// Each picker gets SER_KEY = "Edit"; the user picker also gets the trimmed company
    	    	// number.
    	    	bundle1.putSerializable(SER_KEY, "Edit");
    	    	bundle1.putString("companyNo", editRequestActivity.edit_request_companyNo.getText().toString().trim());
    	    	intent.putExtras(bundle1);
    	    	intent.setClass(editRequestActivity, FuserActivity.class);
        		editRequestActivity.startActivityForResult(intent, USE);
        		break;
           case R.id.editRequestCategoryName://类别
        		bundle1.putSerializable(SER_KEY, "Edit");
		      	intent.putExtras(bundle1);
        		intent.setClass(editRequestActivity, ClassifyTreeActivity.class);
        		editRequestActivity.startActivityForResult(intent, CLASS);
        		break;
        	case R.id.editRequestLocationName://位置
        		bundle1.putSerializable(SER_KEY, "Edit");
        		intent.putExtras(bundle1);
    			intent.setClass(editRequestActivity, LocationTreeActivity.class);
    			editRequestActivity.startActivityForResult(intent, LOC);
        		break;
        	case R.id.request_add:
        		// The save is posted only when editSave passes, and editSave has already copied
        		// the spinner ids that run reads.
        		boolean boo=editRequestActivity.editSave();
        		if(boo){
		    		alert=ProgressDialog.show(editRequestActivity,"提示","等待加载...",true);
		    		clickId=2;
		    		handler.postDelayed(this, 1500);
        		}
        		break;
        	case R.id.btn_title_back://头部返回键事件
        		// Back closes the screen without saving.
        		editRequestActivity.finish();
        		break;
		}
	}
}
