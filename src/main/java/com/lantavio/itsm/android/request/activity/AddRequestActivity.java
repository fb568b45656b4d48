/*
 * Screen for entering a new request. onCreate binds the views, gives AppInfo to
 * AddRequestController and fills in the default user and company. It makes the controller the
 * click listener for most views and posts it to run on the handler after one second. The five
 * spinners are filled through the getInit methods from Dict lists. Picker screens return through
 * onActivityResult, keyed by the request codes RES, USE, CLASS, LOC and UPN. Each result writes
 * the chosen id into a TextView and the matching name into an EditText.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.List;

public class AddRequestActivity extends Activity {
	
	/**
	 * These request codes tell onActivityResult which picker answered, so every code must stay
	 * distinct: 0, 111, 222, 555 and 666.
	 */
	protected static final int RES = 0;
	protected static final int CLASS = 111;
	protected static final int USE = 222;
	public static final int LOC = 555;
	
	public RequestDTO requestDto;
	
	public TextView tv_headerTitle;
	
	public TextView req_create_user;
	
	public TextView chooseorgNo;
	
	public TextView chooseclassId;

	public TextView chooselocId;
	
	public TextView chooseuserId;
	
	public EditText add_request_companyName;
	
	public EditText add_request_create_user;
	
	public EditText addRequestCategoryName;
	
	public EditText addRequestLocationName;
	
	public EditText addRequestPlace;
	
	public EditText addrequestTitle;
	
	public EditText addrequestDepict;
	
	public Spinner request_priority,request_effectRange,
	request_imode,request_seriousness,request_level;
	
	public TextView adduploadName;
	public TextView imagePaths;
	/**
	 * The field is static, so it is shared by all instances; closeProgressDialog dismisses
	 * whatever dialog was last stored here.
	 */
	public static ProgressDialog alert;
	/**
	 * A Handler created without arguments uses the looper of the thread that creates the activity,
	 * so posted tasks run on the UI thread.
	 */
	private Handler handler=new Handler();
	public Button request_add,request_clean,btn_title_back;
	public TextView default_company;
	
	/**
	 * The controller is built with this activity during field setup, before onCreate runs;
	 * initAttribute supplies its AppInfo later.
	 */
	public AddRequestController addRequestController=new AddRequestController(this);
	public TableRow ShuoSser;
	
	private AppInfo appInfo;
	
	public static final int UPN=666;
	
	public Button btn_title_attachment;
	
	
	/**
	 * This receiver is set in onCreate and unregistered in onDestroy.
	 */
	private ConnectionChangeReceiver intentReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		setContentView(R.layout.activity_add_request);
		
		AppActivitys.getInstance().addActivity(this);
		
		//获得AppInfo
		this.appInfo=(AppInfo) getApplication();
		// The controller receives AppInfo before it handles any click or is posted below.
		this.addRequestController.initAttribute(this.appInfo);
		
		//网络监听
		intentReceiver = new InternetReceiver().intentReceiver(this);
		
		// The controller runs on this thread no earlier than 1000 ms from now, after onCreate has
		// returned and the views below are bound.
		handler.postDelayed(this.addRequestController, 1000);
		// The binding methods have to run before the default values below are written into
		// chooseuserId, chooseorgNo and the name fields.
		this.AddRequestTextView();
		this.AddRequestEditText();
		this.AddRequestButton();
		
		RequestDTO reqUser=this.addRequestController.getDefusetUser();
		// Concatenating with an empty string turns the id into text; for example, userId 12
		// becomes "12".
		this.chooseuserId.setText(""+reqUser.getUserId());
		this.add_request_create_user.setText(reqUser.getFullName());
		this.chooseorgNo.setText(""+reqUser.getCompanyNo());
		
		RequestDTO reqCompany=this.addRequestController.getDefusetCompany(reqUser.getCompanyNo().toString());
		// This replaces the company number written a few lines earlier with the organisation
		// number returned for that company.
		this.chooseorgNo.setText(""+reqCompany.getOrgNo());
		this.add_request_companyName.setText(reqCompany.getOrgName());
		ShuoSser=(TableRow) this.findViewById(R.id.ShuoSser);
		String  userCost=appInfo.getUserCost();
		// For ROLE_ENDUSER the row is set to GONE, so it takes up no layout space.
		if("ROLE_ENDUSER".equals(userCost)){
			ShuoSser.setVisibility(View.GONE);
		}
		
		// request_add is bound in AddRequestButton, but its click listener is attached only here.
		this.request_add.setOnClickListener(this.addRequestController);
	
		
		//上传附件
	   btn_title_attachment=(Button)this.findViewById(R.id.btn_title_attachment);
	   // When compareVersion returns -1 against "2.6.2", the button is made INVISIBLE; it keeps
	   // its space in the layout.
	   if(VersionComparison.compareVersion(appInfo.getVersion(), "2.6.2")==-1){
		     btn_title_attachment.setVisibility(View.INVISIBLE);
	   }
	   
	   btn_title_attachment.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent cameraIntent =new Intent(AddRequestActivity.this,CaremaActivity.class);
			// CaremaActivity reads these static fields. SERKEY names the calling screen, and the
			// current attachment names and paths are passed along so the camera screen starts with
			// them.
			CaremaActivity.SERKEY="AddRequestActivity";
			if(imagePaths.getText().toString()!=null){
				CaremaActivity.imagePaths=imagePaths.getText().toString();
			}
			if(adduploadName.getText().toString()!=null){
				CaremaActivity.uploadName=adduploadName.getText().toString();
			}
			// Results come back to onActivityResult under UPN.
			startActivityForResult(cameraIntent, UPN);
		}
	});
	}
	

	/**
	 * 标题
	 */
	public void AddRequestTextView(){
		
		this.tv_headerTitle=(TextView) this.findViewById(R.id.tv_headerTitle);
		this.tv_headerTitle.setText("请求添加");
		
		this.req_create_user=(TextView) this.findViewById(R.id.req_create_user);
		
		this.chooseorgNo=(TextView) this.findViewById(R.id.chooseorgNo);
		this.chooseuserId=(TextView) this.findViewById(R.id.chooseuserId);
		this.chooseclassId=(TextView) this.findViewById(R.id.chooseclassId);
		this.chooselocId=(TextView) this.findViewById(R.id.chooselocId);
		this.adduploadName=(TextView) this.findViewById(R.id.adduploadName);
		this.imagePaths=(TextView)this.findViewById(R.id.imagePaths);
		
		this.default_company=(TextView) this.findViewById(R.id.default_company);
		
		// Taps on the user and company views go to the controller, which decides which picker to
		// open.
		this.req_create_user.setOnClickListener(this.addRequestController);
		this.default_company.setOnClickListener(this.addRequestController);
		
	}
	
	/**
	 * 按钮
	 */
    public void AddRequestButton(){
		
		this.request_add=(Button) this.findViewById(R.id.request_add);
		this.request_clean=(Button) this.findViewById(R.id.request_clean);
		this.btn_title_back=(Button) this.findViewById(R.id.btn_title_back);
		// The back and clear buttons go to the controller as well.
		this.btn_title_back.setOnClickListener(this.addRequestController);
		this.request_clean.setOnClickListener(this.addRequestController);
	}
		
	/**
	 * 输入框
	 */
	public void AddRequestEditText(){
	
		
		this.add_request_companyName=(EditText) this.findViewById(R.id.add_request_companyName);
		this.addRequestCategoryName=(EditText) this.findViewById(R.id.addRequestCategoryName);
		this.addRequestLocationName=(EditText) this.findViewById(R.id.addRequestLocationName);
		this.addrequestTitle=(EditText) this.findViewById(R.id.addrequestTitle);
		this.addrequestDepict=(EditText) this.findViewById(R.id.addrequestDepict);
		this.add_request_create_user=(EditText) this.findViewById(R.id.add_request_create_user);
		this.addRequestPlace=(EditText) this.findViewById(R.id.addRequestPlace);
		
		// Clicks on these edit fields go to the controller, so they work as picker triggers.
		this.addRequestCategoryName.setOnClickListener(this.addRequestController);
		this.addRequestLocationName.setOnClickListener(this.addRequestController);
		this.add_request_companyName.setOnClickListener(this.addRequestController);
		
	}
	

	/**
	 * 影嚮範圍
	 */
	public void getInitEffectRange(List<Dict> dicts){

		this.request_effectRange=(Spinner) this.findViewById(R.id.request_effectRange);
		// ArrayAdapter shows each Dict through its toString().
		ArrayAdapter<Dict> adapter_effectRange=new ArrayAdapter<Dict>(this, android.R.layout.simple_spinner_item, dicts);
		adapter_effectRange.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    // cleanFrom uses all five spinners, so every getInit method must have run before the form
	    // is cleared.
	    this.request_effectRange.setAdapter(adapter_effectRange);
	   
	}
	
	/**
	 * 模式
	 */
	public void getInitImode(List<Dict> dicts){
		
		this.request_imode=(Spinner) this.findViewById(R.id.request_imode);
		ArrayAdapter<Dict> adapter_imode=new ArrayAdapter<Dict>(this, android.R.layout.simple_spinner_item, dicts);
		adapter_imode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.request_imode.setAdapter(adapter_imode);
		
	}
	
	/**
	 * 優先級
	 */
	public void getInitPriority(List<Dict> priorityDict){
		this.request_priority=(Spinner) this.findViewById(R.id.request_priority);
		ArrayAdapter<Dict> adapter_Priority=new ArrayAdapter<Dict>(this, android.R.layout.simple_spinner_item, priorityDict);
		adapter_Priority.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.request_priority.setAdapter(adapter_Priority);
	  
	}
	
	/**
	   * 等級
	   */
	public void getInitLevel(List<Dict> dictLevel){
		this.request_level=(Spinner) this.findViewById(R.id.request_level);
		ArrayAdapter<Dict> adapter_Level=new ArrayAdapter<Dict>(this, android.R.layout.simple_spinner_item, dictLevel);
		adapter_Level.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.request_level.setAdapter(adapter_Level);
		
	}
	
	/**
	 * 緊急程度
	 */
	public void getInitSeriousness(List<Dict> dicts){
		this.request_seriousness=(Spinner) this.findViewById(R.id.request_seriousness);
		ArrayAdapter<Dict> adapter_seriousness=new ArrayAdapter<Dict>(this, android.R.layout.simple_spinner_item, dicts);
		adapter_seriousness.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.request_seriousness.setAdapter(adapter_seriousness);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A null Intent, for example when a picker is cancelled, leaves the form as it is.
		if(data!=null){
			//组织机构
			if(requestCode==RES&&data.getStringExtra("orgNo")!=null
					&&data.getStringExtra("company")!=null){
				
				chooseorgNo.setText(data.getStringExtra("orgNo"));
				add_request_companyName.setText(data.getStringExtra("company"));
				// A new company clears the user name that is shown, but chooseuserId keeps the
				// earlier id.
				add_request_create_user.setText("");
			}
			//用户
			if(requestCode==USE&&data.getStringExtra("userId")!=null
					&&data.getStringExtra("userName")!=null){
				
				chooseuserId.setText(data.getStringExtra("userId"));
				add_request_create_user.setText(data.getStringExtra("userName"));
			}
			
			//問題模塊
			if(requestCode==CLASS&& data.getStringExtra("className")!=null 
					&&data.getStringExtra("classId")!=null){
				chooseclassId.setText(data.getStringExtra("classId"));
				addRequestCategoryName.setText(data.getStringExtra("className"));
				// The title is filled from the class name only when it is empty; an empty title
				// with class "Printer" becomes "Printer", and an existing title is left as it is.
				if(addrequestTitle.getText().toString().equals("")){
					addrequestTitle.setText(data.getStringExtra("className"));
				}
			}
			
			//位置模塊
			if(requestCode==LOC&& data.getStringExtra("className")!=null 
					&&data.getStringExtra("classId")!=null){
				
				chooselocId.setText(data.getStringExtra("classId"));
				addRequestLocationName.setText(data.getStringExtra("className"));
			}
			
			//附件的返回值
			if(requestCode==UPN){
				if(data.getStringExtra("uploadName")!=null){
					
					adduploadName.setText(data.getStringExtra("uploadName"));	
				}
				if(data.getStringExtra("imagePaths")!=null){
					imagePaths.setText(data.getStringExtra("imagePaths"));
				}
			}
		}
	}
	/**
	 * Confirming clears the category, location, place, title and description and resets every
	 * spinner to its first entry. Company and user stay as they are. The negative button has no
	 * listener, so it only closes the dialog.
	 */
	public void cleanFrom(){
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确认要清除当前信息吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				addRequestCategoryName.setText("");
				addRequestLocationName.setText("");
				chooseclassId.setText("");
				chooselocId.setText("");
				addRequestPlace.setText("");
				addrequestTitle.setText("");
				addrequestDepict.setText("");
				request_effectRange.setSelection(0);
				request_priority.setSelection(0);
				request_imode.setSelection(0);
				request_level.setSelection(0);
				request_seriousness.setSelection(0);
			}
		}).setNegativeButton("取消", null).show();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This matches the registration made in onCreate.
		unregisterReceiver(intentReceiver);
	}
	/**
	 * 提示信息
	 */
	public void showToast(final String msg){
		// Posting to the handler lets other threads call showToast while the Toast is still shown
		// on the UI thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();	
			}
		});
	}
	/**
	 * 关闭进度条
	 */
	public static void closeProgressDialog(){
		// This assumes alert was assigned a dialog before the call.
		alert.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_request_, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu actions are passed to MenuUtil, and the method returns false whatever item was
		// chosen.
		MenuUtil menuUtil=new MenuUtil();
	    menuUtil.onOptionsMenu(item, this);
		return false;
	}


	/**
	 * 覆写手机返回键
	 */
	@Override
	public void onBackPressed() {
		// Back closes the screen straight away, with no confirmation and no result set.
		AddRequestActivity.this.finish();
	}

}
