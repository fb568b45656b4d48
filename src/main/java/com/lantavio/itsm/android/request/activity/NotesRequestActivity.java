/*
 * Collects a remark for a request and submits it in one of three ways chosen by the "flow" intent
 * extra. For "ensure" and "cancel", the remark goes to RequestActionService.flowAction with flag
 * name "knownError"; the two differ only in the remarkRequired argument. For any other flow value,
 * including a missing one, the remark must be non-blank and is posted through requestAction as a
 * RequestDTO plus a HistoryRecordDTO. Only a returned "true" counts as success: it shows a toast
 * and closes the screen, and anything else leaves the screen open with a failure toast.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.HistoryRecordDTO;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;
import com.lantavio.itsm.android.request.service.RequestActionService;

public class NotesRequestActivity extends Activity{
	
	private RequestActionService requestActionService;
	/**
	 * Created once in the constructor and reused, so each submit in the default mode overwrites
	 * its fields instead of starting from a new object.
	 */
	private RequestDTO dto;
	private HistoryRecordDTO history;
	
	private Button request_add,request_clean;
	private ConnectionChangeReceiver intentReceiver;
	private String requestEno,flow;
	private EditText Remarks_edit;

	private TextView tv_headerTitle;
	private Button btn_title_back;

	private AppInfo appInfo;

	/**
	 * Read from the "reqest.Detail" extra; every branch of the add handler calls getPid on it, so
	 * it must be non-null by the time the user taps add.
	 */
	private RequestDetailDTO mDetai;
	
	public NotesRequestActivity(){
		this.dto = new RequestDTO();
		this.history = new HistoryRecordDTO();
		requestActionService = new RequestActionService();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes_request);
		
		AppActivitys.getInstance().addActivity(this);
		
		//判断网络情况
		intentReceiver = new InternetReceiver().intentReceiver(this);
		
		appInfo = (AppInfo) getApplication();
		btn_title_back = (Button)findViewById(R.id.btn_title_back);
		tv_headerTitle = (TextView)findViewById(R.id.tv_headerTitle);
		
		request_clean = (Button) findViewById(R.id.request_clean);
		request_add = (Button) findViewById(R.id.request_add);
		tv_headerTitle.setText("处理备注");

		// requestEno must hold a decimal long in the default mode, because Long.parseLong is
		// applied to it there and throws NumberFormatException otherwise.
		requestEno = getIntent().getStringExtra("eno");//案件编号
		flow = getIntent().getStringExtra("flow");//是否是确认或取消标识错误
		mDetai = (RequestDetailDTO) getIntent().getSerializableExtra("reqest.Detail");

		Remarks_edit = (EditText) findViewById(R.id.notes_Remarks_edit);
		
		// Only the title changes here; the flow value is checked again in the add handler to
		// choose the service call.
		if("ensure".equals(flow)){
			tv_headerTitle.setText("标识为已知错误");
		}else if("cancel".equals(flow)){
			tv_headerTitle.setText("取消已知错误");
		}
		
		btn_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//清除备注信息
		request_clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NotesRequestActivity.this).setTitle("提示").setMessage("确认要清除当前信息吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Remarks_edit.setText("");
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		//添加备注信息
		request_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Every branch either assigns this from a service call or returns early, so the
				// success check below always sees a service result.
				String returnFlag = "";
				if("ensure".equals(flow)){
					
					// "1" here against "0" in the cancel branch is the only difference between the
					// two calls; the trimmed remark is passed even if it is empty.
					String remarkRequired = "1";
					String currentUser = appInfo.getUname();
					String flagName = "knownError";
					
					String eno = requestEno;
					String pid = mDetai.getPid();
					String remarks = Remarks_edit.getText().toString().trim();
					returnFlag = requestActionService.flowAction(appInfo,remarkRequired,currentUser,flagName,eno,pid,remarks,NotesRequestActivity.this);
					
				}else{
					if("cancel".equals(flow)){
						
						String remarkRequired = "0";
						String currentUser = appInfo.getUname();
						String flagName = "knownError";
						
						String eno = requestEno;
						String pid = mDetai.getPid();
						String remarks = Remarks_edit.getText().toString().trim();
						returnFlag = requestActionService.flowAction(appInfo,remarkRequired,currentUser,flagName,eno,pid,remarks,NotesRequestActivity.this);
						
					}else{
						String strRemarks=Remarks_edit.getEditableText().toString();
						if(strRemarks==null){
							Toast.makeText(NotesRequestActivity.this, "请输入备注内容!", Toast.LENGTH_SHORT).show();
							return;
						}
						// A remark of only spaces, such as "   ", trims to length 0 and is
						// rejected below without calling the service.
						strRemarks=strRemarks.trim();
						if(strRemarks.length()==0){
							Toast.makeText(NotesRequestActivity.this, "请输入备注内容!", Toast.LENGTH_SHORT).show();
							return;
						}
						
						// The case number arrives as text, for example "1024", and is parsed to
						// the long 1024 here.
						dto.setEno(Long.parseLong(requestEno));
						history.setOperator(appInfo.getUname());
						dto.setCurrentUser(appInfo.getUname());
						dto.setPid(mDetai.getPid());
						// history carries the operator and the remark text as log details, and dto
						// carries the case, user, pid and operation type; requestAction receives
						// both together.
						history.setLogTitle("处理备注");
						dto.setOptType("requestDealRemark");
						history.setLogDetails(strRemarks);
						
						returnFlag = requestActionService.requestAction(appInfo,dto,history,NotesRequestActivity.this);
						
					}
				}
				
				// The string literal goes first, so a null result is treated as failure instead of
				// throwing.
				if("true".equals(returnFlag)){
					Toast.makeText(NotesRequestActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(NotesRequestActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver obtained in onCreate, so its lifetime matches this activity.
		unregisterReceiver(intentReceiver);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notes_request, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item,NotesRequestActivity.this);
		// After MenuUtil handles the item, returning false lets the activity's normal menu
		// processing continue.
		return false;
	}

}
