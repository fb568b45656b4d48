/*
 * Shows an existing service request for editing, filled from the JSON text passed in the "JsonExt"
 * extra, and hands loading and saving to an EditRequestController built with this activity.
 * onCreate binds the views, copies JsonExt into the text fields and the def_* numbers, then calls
 * initAttribute. The controller's delayed run fetches five dictionaries and calls the getInit*
 * methods to fill the spinners and preselect the def_* entries. A request_add click goes through
 * the controller to editSave, which copies the spinner ids into the itsm*No fields that the
 * controller's save reads. The category, location, requester and attachment screens report back
 * through onActivityResult, matched by request code.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.camera.activity.CaremaActivity;
import com.android.itsm.util.VersionComparison;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.Dict;
import com.lantavio.itsm.android.request.dto.RequestDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRequestActivity extends Activity {
	private TableRow ShuoSser;
	
	public RequestDTO requestDto;
	/**
	 * Built while the activity object is constructed, before any view exists; its constructor only
	 * stores this reference, so the views can be bound later in onCreate.
	 */
	public EditRequestController editRequestController=new EditRequestController(this);
	
    public TextView edit_request_companyNo;
    public TextView edit_request_companyName;
    public TextView req_create_user;
    
	public EditText editRequestCategoryName;
	public EditText editRequestLocationName;
    public EditText requestEdit_etitle;
    public EditText requestEdit_edesc;
    public EditText add_request_create_user;
    public EditText editRequestPlace;
    
    public TextView requestEdit_requestCode;
    public Spinner requestEdit_imode;
    public Spinner requestEdit_priority;
    public Spinner requestEdit_level;
    public Spinner requestEdit_effectRange;
    public Spinner requestEdit_seriousness;
    
    public TextView edituploadName;
    public Button request_add;
    public Button request_clean;
    public Button btn_title_back;
    public TextView tv_headerTitle;
    
    /**
     * Hold the numeric ids of the requester, category and location as text beside their shown
     * names. JsonExt or a picker result sets them, and case 2 of the controller's run parses them
     * with Long.valueOf.
     */
    public TextView chooseuserId;
    public TextView chooseclassId;
    public TextView chooselocId;
    public String str;
    private AppInfo appInfo;
    private ConnectionChangeReceiver intentReceiver;
    
    /**
     * Dictionary ids of the current spinner selections, copied by editSave just before a save is
     * posted; case 2 of the controller's run reads them from here.
     */
    public int itsmEffectRangeNo;
    public int itsmSeriousnessNo;
    public int itsmImodeNo;
    public int itsmLevelNo;
    public int itsmPriorityNo;
    
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The
     * controller starts the pickers with its own CLASS, LOC and USE, so those values must stay
     * equal to these.
     */
    protected static final int CLASS = 222;
    public static final int LOC =999;
    protected static final int USE = 333;
    public static final int UPN =555;
    
    public static final String SER_KEY = "reqest.Edit";
    public String JsonExt;
    private JSONObject job=null;
    
    /**
     * Dictionary numbers of the request's current values, read from JsonExt; each getInit* method
     * selects the spinner entry whose id equals its number.
     */
    public int def_effectRange;
    public int def_imode;
    public int def_priority;
    public int def_level;
    public int def_seriousness;
    public Button btn_title_attachment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_request);
		AppActivitys.getInstance().addActivity(this);
		appInfo = (AppInfo)getApplication();
		// The receiver returned here is the one unregistered in onDestroy.
		intentReceiver = new InternetReceiver().intentReceiver(this);
		
		// Views must be bound before getEditRequestInit writes into them and before the
		// controller's run fills the spinners and the clear dialog resets them.
		getEditRequestTextView();
		getEditRequestEditText();
		getEditRequestButton();
		getEditRequestSpinner();
		ShuoSser = (TableRow) findViewById(R.id.ShuoSser);
		// Users whose role is ROLE_ENDUSER do not see the ShuoSser row.
		if("ROLE_ENDUSER".equals(appInfo.getUserCost())){
  			ShuoSser.setVisibility(View.GONE);
  		}
		
		JsonExt=this.getIntent().getStringExtra("JsonExt");//获取传递值
		// Sets def_* before initAttribute, whose posted run uses them to preselect the spinners.
		getEditRequestInit();
		
		editRequestController.initAttribute(appInfo);
		// A save starts only from this listener: the controller checks the form through editSave
		// and then posts the update.
		request_add.setOnClickListener(editRequestController);
		
		btn_title_attachment = (Button) findViewById(R.id.btn_title_attachment);
		// The button is hidden when compareVersion returns -1 for the app version against "2.6.2".
		// INVISIBLE keeps its space, and the listener below is still set.
		if(VersionComparison.compareVersion(appInfo.getVersion(),"2.6.2") == -1){
			btn_title_attachment.setVisibility(View.INVISIBLE);
		}
		btn_title_attachment.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				 Intent cameraIntent = new Intent(EditRequestActivity.this,CaremaActivity.class); 
    			 // CaremaActivity takes its caller key and request number from static fields, so
    			 // both are set before the camera is started.
    			 CaremaActivity.SERKEY="EditRequestActivity";
    			 try {
					 // If JsonExt can't be parsed or has no "eno", the camera does not open, so no
					 // attachment goes to an earlier request.
					 job = new JSONObject(JsonExt);
					 CaremaActivity.eno=job.getLong("eno");
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(EditRequestActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
						return;
				}  
    			 startActivityForResult(cameraIntent, UPN);						
			}				
		});
	}
	
	/**
	 * Copies each spinner's selected Dict id into the itsm*No fields, then checks that title and
	 * description are not blank after trimming. Only the first failing check shows a toast: a
	 * title of "  " gives "请填写标题" and false, even when the description is empty too. The ids are
	 * copied whether or not the check passes.
	 */
	public boolean editSave(){
		boolean boo = true;
		itsmEffectRangeNo = ((Dict)requestEdit_effectRange.getSelectedItem()).getId();
		itsmSeriousnessNo = ((Dict)requestEdit_seriousness.getSelectedItem()).getId();
		itsmImodeNo = ((Dict)requestEdit_imode.getSelectedItem()).getId();
		itsmLevelNo = ((Dict)requestEdit_level.getSelectedItem()).getId();
		itsmPriorityNo = ((Dict)requestEdit_priority.getSelectedItem()).getId();
		
		String saveclassName = editRequestCategoryName.getText().toString();
        String saveTitle = requestEdit_etitle.getText().toString();
        String saveDepict = requestEdit_edesc.getText().toString();
    	if("".equals(saveTitle.trim())){
			boo = false;
    		Toast.makeText(EditRequestActivity.this,"请填写标题", Toast.LENGTH_SHORT).show();
    	}else if("".equals(saveDepict.trim())){
    		boo = false;
    		Toast.makeText(EditRequestActivity.this,"请填写内容", Toast.LENGTH_SHORT).show();
    	}
		return boo;
	}
	
	/**
	 * 获取textView
	 */
	public void getEditRequestTextView(){
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("请求编辑");
		chooseuserId=(TextView) findViewById(R.id.chooseuserId);
		chooseclassId=(TextView) findViewById(R.id.chooseclassId);
		chooselocId=(TextView) findViewById(R.id.chooselocId);
		req_create_user= (TextView) findViewById(R.id.req_create_user);
		edit_request_companyName= (TextView) findViewById(R.id.edit_request_companyName);
		edit_request_companyNo= (TextView) findViewById(R.id.edit_request_companyNo);
		requestEdit_requestCode = (TextView) findViewById(R.id.requestEdit_requestCode);
		edituploadName = (TextView) findViewById(R.id.edituploadName);
		// A tap on the requester name makes the controller open the user picker.
		req_create_user.setOnClickListener(editRequestController);
	}
	
	/**
	 * 获取editText
	 */
	public void getEditRequestEditText(){
		editRequestCategoryName = (EditText) findViewById(R.id.editRequestCategoryName);
		editRequestLocationName = (EditText) findViewById(R.id.editRequestLocationName);
		requestEdit_etitle = (EditText) findViewById(R.id.requestEdit_etitle);
		requestEdit_edesc = (EditText) findViewById(R.id.requestEdit_edesc);
		add_request_create_user = (EditText) findViewById(R.id.add_request_create_user);
		editRequestPlace = (EditText) findViewById(R.id.editRequestPlace);
		// Category and location are picked in other screens, not typed; the controller opens those
		// screens on click.
		editRequestCategoryName.setOnClickListener(editRequestController);
		editRequestLocationName.setOnClickListener(editRequestController);
	}
	
	/**
	 * 获取Button
	 */
	public void getEditRequestButton(){
		request_add = (Button) findViewById(R.id.request_add);
		request_clean = (Button) findViewById(R.id.request_clean);
		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		btn_title_back.setOnClickListener(editRequestController);
		request_clean.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After the user confirms, empties category, location, title and description and
				// sets each spinner to position 0. The id views, creator, place and attachment
				// name keep their values.
				new AlertDialog.Builder(EditRequestActivity.this)    
                .setTitle("提示") 
                .setMessage("确认要清除当前信息吗？") 
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						editRequestCategoryName.setText("");
						editRequestLocationName.setText("");
		  				requestEdit_etitle.setText("");
		  				requestEdit_edesc.setText("");
		  				requestEdit_imode.setSelection(0);
		  				requestEdit_priority.setSelection(0);
		  				requestEdit_level.setSelection(0);
		  				requestEdit_effectRange.setSelection(0);
		  				requestEdit_seriousness.setSelection(0);
					}
				})
                .setNegativeButton("取消", null)
                .show();
		
		}});
	}
	
	/**
	 * 获取SpinnerList框
	 */
	public void getEditRequestSpinner(){
		requestEdit_imode = (Spinner) findViewById(R.id.requestEdit_imode);
		requestEdit_priority = (Spinner) findViewById(R.id.requestEdit_priority);
		requestEdit_level = (Spinner) findViewById(R.id.requestEdit_level);
		requestEdit_effectRange = (Spinner) findViewById(R.id.requestEdit_effectRange);
		requestEdit_seriousness = (Spinner) findViewById(R.id.requestEdit_seriousness);
	}
	
	/**
	 * Parses JsonExt once and copies its keys into the views and the def_* numbers. edesc goes
	 * through Html.fromHtml, so its markup is rendered rather than shown as tags. If JsonExt is
	 * not valid JSON, the exception is printed and every field keeps its layout value.
	 */
	public void getEditRequestInit(){
		try {
			job = new JSONObject(JsonExt);
			Log.e("testfor job", job.toString());
			// A missing key leaves its own field empty, and every other field is still filled.
			//基础数据编号
			def_effectRange = job.optInt("effectRangeNo");
		    def_imode = job.optInt("imodeNo");
		    def_priority = job.optInt("priorityNo");
		    def_level = job.optInt("levelNo");
		    def_seriousness = job.optInt("seriousnessNo");
		    
		    edit_request_companyNo.setText(job.optString("companyNo"));
		    edit_request_companyName.setText(job.optString("companyName"));
		    requestEdit_requestCode.setText(job.optString("requestCode"));
			editRequestCategoryName.setText(job.optString("requestCategoryName"));
			editRequestLocationName.setText(job.optString("locationName"));
		    chooseclassId.setText(job.optString("requestCategoryNo"));
		    
		    // The controller's save parses this text as one Long, so a list of several location
		    // numbers would not fit.
		    chooselocId.setText(job.optString("locationNos"));
		    
		    requestEdit_etitle.setText(job.optString("etitle"));
		    requestEdit_edesc.setText(Html.fromHtml(job.optString("edesc")));
		    add_request_create_user.setText(job.optString("createdByName"));
		    chooseuserId.setText(job.optString("createdByNo"));
		    editRequestPlace.setText(job.optString("place"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * EffectRange下拉列表初始化
	 */
	public void getInitEffectRange(Dict dicts) {
		
		// Shows the dictionary's entries in the spinner, then scans getMapIndex for the id equal
		// to def_effectRange and selects that position. The index is used as a spinner position,
		// so getMapIndex must list ids in the order of getDictList. With def_effectRange 3 and ids
		// [1, 3, 5], position 1 is selected. With no match the spinner stays at position 0, and
		// with duplicates the last match wins.
		ArrayAdapter<Dict> adapter_effectRange;
		int ind;
		adapter_effectRange = new ArrayAdapter<Dict>(this,android.R.layout.simple_spinner_item,dicts.getDictList());
		adapter_effectRange.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		requestEdit_effectRange.setAdapter(adapter_effectRange);
		for (ind=0;ind<dicts.getMapIndex().size();ind++){
			if(dicts.getMapIndex().get(ind)==def_effectRange){
				requestEdit_effectRange.setSelection(ind);
			}
		}
	}
	
	/**
	 * imode下拉列表初始化
	 */
	public void getInitImode(Dict dictImode) {
		// Same steps as getInitEffectRange, matched against def_imode.
		ArrayAdapter<Dict> adapter_imode;
		int ind;
		
		adapter_imode = new ArrayAdapter<Dict>(this,android.R.layout.simple_spinner_item,dictImode.getDictList());
		adapter_imode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		requestEdit_imode.setAdapter(adapter_imode);
		for (ind=0;ind<dictImode.getMapIndex().size();ind++){
			if(dictImode.getMapIndex().get(ind)==def_imode){
				requestEdit_imode.setSelection(ind);
			}
		}
	}
	
	/**
	 * priority下拉列表初始化
	 */
	public void getInitPriority(Dict dictPriority) {
		// Same steps as getInitEffectRange, matched against def_priority.
		ArrayAdapter<Dict> adapter_Priority;
		int ind;
		
		adapter_Priority = new ArrayAdapter<Dict>(this,android.R.layout.simple_spinner_item,dictPriority.getDictList());
		adapter_Priority.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		requestEdit_priority.setAdapter(adapter_Priority);
		
		for (ind=0;ind<dictPriority.getMapIndex().size();ind++){
			if(dictPriority.getMapIndex().get(ind)==def_priority){
				requestEdit_priority.setSelection(ind);
			}
		}
	}
	
	/**
	 * level下拉列表初始化
	 */
	public void getInitLevel(Dict dictLevel) {
		// Same steps as getInitEffectRange, matched against def_level.
		ArrayAdapter<Dict> adapter_Level;
		int ind;
		adapter_Level = new ArrayAdapter<Dict>(this,android.R.layout.simple_spinner_item,dictLevel.getDictList());
		adapter_Level.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		requestEdit_level.setAdapter(adapter_Level);
		
		for (ind=0;ind<dictLevel.getMapIndex().size();ind++){
			if(dictLevel.getMapIndex().get(ind)==def_level){
				requestEdit_level.setSelection(ind);
			}
		}
	}
	/**
	 * seriousness下拉列表初始化
	 */
	public void getInitSeriousness(Dict dictSeriousness) {
		// Same steps as getInitEffectRange, matched against def_seriousness.
		ArrayAdapter<Dict> adapter_seriousness;
		int ind;
		adapter_seriousness = new ArrayAdapter<Dict>(this,android.R.layout.simple_spinner_item,dictSeriousness.getDictList());
		adapter_seriousness.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		requestEdit_seriousness.setAdapter(adapter_seriousness);
		
		for (ind=0;ind<dictSeriousness.getMapIndex().size();ind++){
			if(dictSeriousness.getMapIndex().get(ind)==def_seriousness){
				requestEdit_seriousness.setSelection(ind);
			}
		}
	}
	
	/**
	 * 上一级页面返回后所带的参数
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code is checked on its own and applied only when data and both named extras
		// are present. resultCode is not checked, so a screen that returns no data changes
		// nothing.
		if (requestCode == CLASS &&
				data != null &&
				data.getStringExtra("classId") != null &&
				data.getStringExtra("className") != null) {
			chooseclassId.setText(data.getStringExtra("classId"));
			editRequestCategoryName.setText(data.getStringExtra("className"));
	    }
		// The location picker answers with the same classId and className keys as the category
		// picker.
		if (requestCode == LOC &&
				data != null &&
				data.getStringExtra("classId") != null &&
				data.getStringExtra("className") != null) {
			chooselocId.setText(data.getStringExtra("classId"));
			editRequestLocationName.setText(data.getStringExtra("className"));
	    }
		if (requestCode == USE &&
				data != null &&
				data.getStringExtra("userId") != null &&
				data.getStringExtra("userName") != null) {
			chooseuserId.setText(data.getStringExtra("userId"));
			add_request_create_user.setText(data.getStringExtra("userName"));
	    }
		// The attachment name from the camera screen is sent as the attachment string by case 2 of
		// the controller's run.
		if (requestCode == UPN &&
				data != null &&
				data.getStringExtra("uploadName") != null) {
			edituploadName.setText(data.getStringExtra("uploadName"));
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(intentReceiver);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_request, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil menuUtil = new MenuUtil();
		// Menu items are handled by MenuUtil; returning false leaves the item unconsumed.
		menuUtil.onOptionsMenu(item, EditRequestActivity.this);
		return false;
		}  
}
