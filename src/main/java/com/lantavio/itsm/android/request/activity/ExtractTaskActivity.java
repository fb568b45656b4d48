/*
 * Collects a free-text remark and submits it as a task-extraction request. The launching intent
 * supplies the process data to submit, and this screen only adds the trimmed remark to it. The
 * submit click passes the data to the request service together with the shared application object,
 * then closes the screen. The clear button asks for confirmation before it empties the remark. A
 * network receiver is obtained in onCreate and released in onDestroy, so the two must stay paired.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.ProcessHandleDTO;
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

public class ExtractTaskActivity extends Activity{

	private Button btn_title_back,request_clean,request_add;
	private TextView tv_headerTitle,extractTask_Remarks;
	private RequestDetailDTO mDetai;
	
	private IRequestService requestService = new RequestService();
	private ConnectionChangeReceiver intentReceiver;
	
	private AppInfo appInfo;
	private EditText remarks_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extract_task);
		AppActivitys.getInstance().addActivity(this);
		
		intentReceiver = new InternetReceiver().intentReceiver(this);
		// The cast only succeeds if the manifest sets the application class to AppInfo or a
		// subclass of it.
		appInfo = (AppInfo) this.getApplication();
		
		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
		extractTask_Remarks = (TextView) findViewById(R.id.extractTask_Remarks);
		request_clean = (Button) findViewById(R.id.request_clean);
		request_add = (Button) findViewById(R.id.request_add);
		
		tv_headerTitle.setText("任务提取");
		mDetai=(RequestDetailDTO)this.getIntent().getSerializableExtra("reqest.Detail");
		
		remarks_edit = (EditText) findViewById(R.id.extractTask_Remarks_edit);
		// -16777216 is the ARGB int 0xFF000000, which is opaque black.
		extractTask_Remarks.setTextColor(-16777216);
		
		//监听返回按钮事件
		btn_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		//监听清除按钮事件
		request_clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ExtractTaskActivity.this)
				.setTitle("提示")
				.setMessage("确认要清除当前信息吗？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The field is emptied only on confirm; the cancel button has a null
						// listener, so it just dismisses the dialog.
						remarks_edit.setText("");
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		//监听提交按钮事件
		request_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extra is read again on every click, so the launching intent must carry
				// "processHandleDTO".
				ProcessHandleDTO processHandleDTO = (ProcessHandleDTO) getIntent().getSerializableExtra("processHandleDTO");
				
				// Trimming turns a whitespace-only remark into an empty string.
				processHandleDTO.setRemark(remarks_edit.getText().toString().trim());
				
				requestService.requestExtractTask(appInfo, processHandleDTO, ExtractTaskActivity.this);
				
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException if the receiver from onCreate is not
		// registered with this context.
		unregisterReceiver(intentReceiver);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.extract_task, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item, this);
		// Returning false lets normal menu handling go on after MenuUtil has processed the item.
		return false;
	}
}
