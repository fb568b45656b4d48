/*
 * Drives the add-request form: it fills the form's five dictionary spinners, checks the form when
 * save is tapped, builds a RequestDTO from the fields and saves it through the request service.
 * Work is not done inside the callers. Each caller sets clickId, shows a progress dialog where
 * needed and posts this object to the Handler 80 ms later, and run() branches on clickId: 3 loads
 * the dictionaries, 1 saves, 2 shows the failure toast. initAttribute must run before any click,
 * because it stores the AppInfo that every service call uses. A successful save opens
 * DetailRequestActivity with the returned JSON and closes the form.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.Dict;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

import java.util.List;

/**
 * 添加请求，功能
 * 
 */
public class AddRequestController implements View.OnClickListener,Runnable {

	/**
	 * Single service instance behind the dictionary, default user, default company and save calls.
	 */
	private IRequestService requestService=new RequestService();
	/**
	 * Only the most recently shown dialog can be reached here. run() dismisses whichever dialog
	 * this field holds when it executes.
	 */
	public ProgressDialog alert;
	/**
	 * A Handler built with no Looper argument posts to the thread that created this controller.
	 * Because onClick and initAttribute post run() instead of calling it, they return first, and
	 * the dialog they showed can appear before the service calls in run() execute.
	 */
	private Handler handler=new Handler();
	/**
	 * Selects the branch of run(): 3 is set by initAttribute, 1 after a save click passes its
	 * checks, 2 by run() itself on failure. 0 matches no case, so a run() with 0 does nothing.
	 */
	public int clickId = 0; 
	/**
	 * Request codes handed to startActivityForResult in onClick: USE for the user picker, CLASS
	 * for the category tree, LOC for the location tree, RES for the company picker.
	 */
	protected static final int USE = 222;      //定义req_create_user常量
	protected static final int CLASS = 111;  //定义addRequestCategoryName常量
	public static final int LOC = 555;      //定义addRequestLocationName常量
	protected static final int RES = 0;      //定义add_request_companyName常量

	public int cont=2;
	public int cliake=1;
	/**
	 * Null until initAttribute stores it; getDefusetUser, getDefusetCompany and run() all pass it
	 * to the service.
	 */
	private AppInfo appInfo; 
	private AddRequestActivity addRequestActivity;
	/**
	 * Replaced with a new object on each save run, so it only holds the fields of the latest
	 * attempt.
	 */
	public RequestDTO  requestDto;
	public AddRequestController(AddRequestActivity addRequestActivity) {
		super();
		this.addRequestActivity = addRequestActivity;
	}
	/**
	 * Shows the loading dialog and schedules case 3 of run(), which fills the spinners and then
	 * dismisses that dialog.
	 */
	public void initAttribute(AppInfo appInfo) {
		this.appInfo=appInfo;
		
		alert =  ProgressDialog.show(addRequestActivity, "提示","等待加载...",true);
		
        clickId=3;  	
        handler.postDelayed(this, 80); 
   }

/**
 * strType picks the dictionary; case 3 of run() asks for "imode", "priority", "effectRange",
 * "level" and "seriousness".
 */
public List<Dict> getDataDictionary(AppInfo appInfo,String strType,AddRequestActivity addRequestActivity) {
	
		return requestService.getDataDictionary(appInfo, strType, addRequestActivity);  
}

public RequestDTO getDefusetUser(){
	
	  return	requestService.getDefusetUser(appInfo,addRequestActivity);
}
	
public RequestDTO getDefusetCompany(String companyNo){
	
	return	requestService.getDefusetCompany(appInfo, companyNo, addRequestActivity);
}

	@Override
	public void run() {
		
	    switch (clickId) {
	    
		case 1:	  
			// These five ids are read before the try, so they are not covered by its catch. Each
			// spinner's selected item is cast to Dict to get its id.
			int effectRangeId = ((Dict) addRequestActivity.request_effectRange.getSelectedItem()).getId();
			int seriousnessId=((Dict) addRequestActivity.request_seriousness.getSelectedItem()).getId();
			int imodeId=((Dict) addRequestActivity.request_imode.getSelectedItem()).getId();
			int levelId=((Dict) addRequestActivity.request_level.getSelectedItem()).getId();
			int priorityId=((Dict) addRequestActivity.request_priority.getSelectedItem()).getId();
			
	        requestDto=new RequestDTO();

	       // A number may fail to parse, such as an empty company or user id. Then nothing is
	       // saved and the failure toast shows.
	       try {
			// Creator and technician are both set to the logged-in user name from AppInfo.
			requestDto.setCreator(appInfo.getUname());
			requestDto.setTechnicianName(appInfo.getUname());
			// The company number is required: empty or non-numeric text makes Long.valueOf throw,
			// which lands in the catch below.
			requestDto.setCompanyNo(Long.valueOf(addRequestActivity.chooseorgNo.getText().toString()));
			requestDto.setPlace(addRequestActivity.addRequestPlace.getText().toString());
			// The category is optional; an empty id leaves the category number unset instead of
			// failing the parse.
			if(addRequestActivity.chooseclassId.getText()!=null&&!"".equals(addRequestActivity.chooseclassId.getText().toString())){
			requestDto.setRequestCategoryNo(Long.valueOf(addRequestActivity.chooseclassId.getText().toString()));
			}
			requestDto.setRequestCategoryName(addRequestActivity.addRequestCategoryName.getText().toString());
			requestDto.setEtitle(addRequestActivity.addrequestTitle.getText().toString());
			requestDto.setEdesc(addRequestActivity.addrequestDepict.getText().toString());	
			requestDto.setCreatedByName(addRequestActivity.add_request_create_user.getText().toString());
			// Unlike category and location, the user id is parsed without an emptiness check, so
			// an empty field goes to the catch.
			requestDto.setCreatedByNo(Long.valueOf(addRequestActivity.chooseuserId.getText().toString()));	
			// The int dictionary ids are widened to long for the DTO setters.
			requestDto.setEffectRangeNo((long)effectRangeId);
			requestDto.setSeriousnessNo((long)seriousnessId);
			requestDto.setImodeNo((long)imodeId);
			requestDto.setLevelNo((long)levelId);
			requestDto.setPriorityNo((long)priorityId);
			requestDto.setAttachmentStr(addRequestActivity.adduploadName.getText().toString());	
			if(addRequestActivity.chooselocId.getText()!=null&&!"".equals(addRequestActivity.chooselocId.getText().toString())){
				requestDto.setLocationNos(Long.valueOf(addRequestActivity.chooselocId.getText().toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the dialog is closed and the failure toast is scheduled through
			// case 2; break skips the save call entirely.
			alert.dismiss();
			clickId=2;
			handler.postDelayed(this, 80);
			break;
		}
		
		 // Three outcomes are handled: null, the string "false", and any other string, which is
		 // treated as the saved request's JSON.
		 String result=requestService.saveRequest(appInfo,requestDto,addRequestActivity);
		
		 if (result!=null) {
			
			 // "false" takes the same path as a parse failure: dismiss, then case 2 shows the
			 // toast.
			 if(result.equals("false")){
				    alert.dismiss();
			        clickId=2;  	
			        handler.postDelayed(this, 80);
			 }else{
				 // The whole result string goes to the detail screen under the "JsonDet" extra;
				 // finish() then closes the form.
				 alert.dismiss();
				 Intent detailIntent=new Intent();
				detailIntent.putExtra("JsonDet", result);
				detailIntent.setClass(addRequestActivity, DetailRequestActivity.class);
				addRequestActivity.startActivity(detailIntent);
				addRequestActivity.finish();
			 }
			
			 } else {
				 // A failed call has shown its own dialog.
				 alert.dismiss();
			 }
		
			
				break;
	   case 2:
				
				// Case 2 only shows the toast; every path that sets clickId to 2 has already
				// dismissed the dialog.
				Toast.makeText(
						addRequestActivity,
						"保存失败!!", Toast.LENGTH_SHORT).show();
				break;
	   case 3:
		   // The five dictionaries are fetched one after another on the Handler's thread, and only
		   // then handed to the activity to fill its spinners.
		   List<Dict> imodeDict=getDataDictionary(appInfo, "imode", addRequestActivity);
		   List<Dict> priorityDict=getDataDictionary(appInfo, "priority", addRequestActivity);
		   List<Dict> effectRangeDict=getDataDictionary(appInfo, "effectRange", addRequestActivity);
		   List<Dict> levelDict=getDataDictionary(appInfo, "level", addRequestActivity);
		   // priorityDicts holds the "seriousness" list, not priority, and it feeds
		   // getInitSeriousness below.
		   List<Dict> priorityDicts=getDataDictionary(appInfo, "seriousness", addRequestActivity);
		   addRequestActivity.getInitEffectRange(effectRangeDict);       //初始化影响范围
		   addRequestActivity.getInitImode(imodeDict);                      //初始化模式
		   addRequestActivity.getInitPriority(priorityDict);            //初始化优先级
		   addRequestActivity.getInitLevel(levelDict);                   //初始化级别
		   addRequestActivity.getInitSeriousness(priorityDicts);     //初始化严重度
		   // Dismissed only after all five spinners are filled, so the dialog covers the whole
		   // load.
		   alert.dismiss();
		   break;
	   }
		
		
	}

	
	@Override
	public void onClick(View v) {

		// Only the picker cases use this Intent; each sets its target class and request code.
		Intent intent = new Intent();

		switch (v.getId()) {
		// The four checks run in order (category, title, request user, description) on trimmed
		// text. The first empty one shows its toast and returns before any dialog or post, so "  "
		// counts as empty.
		case R.id.request_add: {
			// 输入框值
			String saveCategory = addRequestActivity.addRequestCategoryName.getText()
					.toString();
			String saveTitle = addRequestActivity.addrequestTitle.getText().toString();
			String saveDepict = addRequestActivity.addrequestDepict.getText().toString();
			String saveCreateUser = addRequestActivity.add_request_create_user.getText()
					.toString();

			// 验证输入框值
			if ("".equals(saveCategory.trim())) {
				Toast.makeText(addRequestActivity, "请选择分类",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(saveTitle.trim())) {
				Toast.makeText(addRequestActivity, "请填写标题",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(saveCreateUser.trim())) {
				Toast.makeText(addRequestActivity, "请选择请求用户",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(saveDepict.trim())) {
				Toast.makeText(addRequestActivity, "请填写描述",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// clickId must be set before the post, because run() reads it only when it executes 80
			// ms later.
			clickId = 1;
			alert = ProgressDialog.show(addRequestActivity, "提示", "正在保存...",
					true);

			appInfo.setCompanyNo(null);
			handler.postDelayed(this, 80);
			break;
		}
		case R.id.default_company:
			// Runs the two service calls directly on the click thread, with no dialog. The user's
			// company number is written to chooseorgNo and then read back as the key for
			// getDefusetCompany, whose org number overwrites the field.
			RequestDTO reqUser = getDefusetUser();
			addRequestActivity.chooseuserId
					.setText(reqUser.getUserId() + "");
			addRequestActivity.add_request_create_user.setText(reqUser
					.getFullName());
			addRequestActivity.chooseorgNo.setText(""
					+ reqUser.getCompanyNo());

			// getDefusetCompany
			RequestDTO reqCompany = getDefusetCompany(addRequestActivity.chooseorgNo
					.getText().toString());
			addRequestActivity.chooseorgNo.setText(reqCompany.getOrgNo() + "");
			addRequestActivity.add_request_companyName.setText(reqCompany.getOrgName());
			break;

		// 选择locationTree组织机构
		case R.id.addRequestLocationName:
			intent.setClass(addRequestActivity, LocationTreeActivity.class);
			addRequestActivity.startActivityForResult(intent, LOC);
			break;

		// 选择公司组织机构
		case R.id.add_request_companyName:
			intent.setClass(addRequestActivity, CompanyActivity.class);
			addRequestActivity.startActivityForResult(intent, RES);
			break;

		// 选择请求用户
		case R.id.req_create_user:			
			intent.setClass(addRequestActivity, FuserActivity.class);
			// The user picker is given the company currently shown in chooseorgNo; Long.parseLong
			// throws NumberFormatException if that text is not a number.
			intent.putExtra("companyNo", Long.parseLong(addRequestActivity.chooseorgNo
					.getText().toString()));
			addRequestActivity.startActivityForResult(intent, USE);
			break;
			// 选择CategoryTree类别
		case R.id.addRequestCategoryName:
			intent.setClass(addRequestActivity, ClassifyTreeActivity.class);
			addRequestActivity.startActivityForResult(intent, CLASS);
			break;
		// 取消,清空
		case R.id.request_clean:
			// Clearing the fields is left to the activity's cleanFrom.
			addRequestActivity.cleanFrom();
			break;
		case R.id.btn_title_back:
			addRequestActivity.finish();
			break;
		default:
			break;
		}
	} 

	

}
