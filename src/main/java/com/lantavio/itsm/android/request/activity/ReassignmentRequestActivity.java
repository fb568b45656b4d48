/*
 * Lets the user reassign a request to another technician with a remark and submit it. onCreate
 * reads the RequestDetailDTO passed as reqest.Detail, prefills the technician box and userId with
 * the current assignee, and wires the buttons. Tapping the technician box opens FuserActivity
 * filtered by the user's groups, and onActivityResult writes the chosen id and name back.
 * Submitting fills dto and history from the detail, AppInfo and the form. It then calls
 * RequestActionService on a background thread and finishes only when the call returns "true".
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class ReassignmentRequestActivity extends Activity {
	/**
	 * Request code for the technician picker, which onActivityResult matches.
	 */
	protected static final int use = 666;

	private Button request_clean;

	private Button request_add;

	private TextView tv_headerTitle;

	private Button btn_title_back;

	private EditText Remarks_edit1;

	private EditText Remarks_edit;

	private RequestDetailDTO mDetai;

	private RequestDTO dto = new RequestDTO();

	private HistoryRecordDTO history = new HistoryRecordDTO();
	private RequestActionService qs = new RequestActionService();

	private AppInfo appInfo;
	/**
	 * Assignee number as text. It starts as the current assignee, is replaced by a picker result,
	 * and must parse as a long on submit.
	 */
	private String userId;
	private ConnectionChangeReceiver intentReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(this.getWindow().FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reassignment_request);

		AppActivitys.getInstance().addActivity(this);
		this.intentReceiver = new InternetReceiver().intentReceiver(this);
		this.appInfo = (AppInfo) this.getApplication();// 获取全局变量

		this.btn_title_back = (Button) this.findViewById(R.id.btn_title_back);

		this.tv_headerTitle = (TextView) this
				.findViewById(R.id.tv_headerTitle);

		this.request_clean = (Button) this.findViewById(R.id.request_clean);
		this.request_add = (Button) this.findViewById(R.id.request_add);

		this.tv_headerTitle.setText("请求再指派");
		// The caller must supply this extra, since getAssigneeName and getAssigneeNo are read from
		// it right away.
		mDetai = (RequestDetailDTO) getIntent().getSerializableExtra("reqest.Detail");

		Remarks_edit = (EditText) this.findViewById(R.id.appoint_Remarks_edit);
		Remarks_edit.setText(mDetai.getAssigneeName());
		userId=mDetai.getAssigneeNo().toString();
		
		Remarks_edit1 = (EditText) this.findViewById(R.id.appoint_Remarks_edit1);

		// 返回上一页面
		this.btn_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReassignmentRequestActivity.this.finish();
			}
		});

		// 选择指派技术员
		this.Remarks_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The group names are joined with a comma after each one, then the last comma is
				// dropped. For example, {"A","B"} gives "A,B," and then "A,B"; an empty array
				// gives an empty string through substring(0, 0).
				String[]	array		= ReassignmentRequestActivity.this.appInfo.getBelongGroup();
				String 		belongGroup = "";
				
				for (int i=0; i<array.length; i++)
				{
					belongGroup = belongGroup + array[i] + ",";
				}

				// 去掉末尾的逗号
				belongGroup = belongGroup.substring(0, belongGroup.length() > 0 ? belongGroup.length() - 1 : 0);
				
				Intent intent = new Intent();
				intent.setClass(ReassignmentRequestActivity.this, FuserActivity.class);
				intent.putExtra("source", "WorkflowActivity");
				intent.putExtra("getOrgNo", belongGroup);//根据组名查询
				ReassignmentRequestActivity.this.startActivityForResult(intent,use);
			}
		});

		// 清空当前信息
		this.request_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming clears the technician name and the remark but leaves userId as it
				// was. A later submit then stops at the empty-name check.
				new AlertDialog.Builder(ReassignmentRequestActivity.this)
						.setTitle("提示")
						.setMessage("确认要清除当前信息吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ReassignmentRequestActivity.this.Remarks_edit
												.setText("");
										ReassignmentRequestActivity.this.Remarks_edit1
										.setText("");
									}

								}).setNegativeButton("取消", null).show();
			}
		});

		// 提交再指派
		this.request_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A cleared form has no technician left to send.
				if ("".equals(Remarks_edit.getText().toString().trim())) {
					Toast.makeText(ReassignmentRequestActivity.this, "请选择处理人员", Toast.LENGTH_SHORT).show();
					return;
				}
				// The request number and process id come from the passed detail, while the
				// operator and the current user come from AppInfo.
				ReassignmentRequestActivity.this.dto.setEno(mDetai.getEno());
				ReassignmentRequestActivity.this.history
						.setOperator(ReassignmentRequestActivity.this.appInfo
								.getUname());
				ReassignmentRequestActivity.this.dto
						.setCurrentUser(ReassignmentRequestActivity.this.appInfo
								.getUname());
				ReassignmentRequestActivity.this.dto.setPid(mDetai
						.getPid());
				
				ReassignmentRequestActivity.this.history
				.setLogTitle("再指派");
				ReassignmentRequestActivity.this.dto.setOptType("requestAgainAssgin");
				// The log detail joins the technician name and the remark with a <br> tag.
				ReassignmentRequestActivity.this.history
						.setLogDetails("指派到技术员:"+ReassignmentRequestActivity.this.Remarks_edit.getEditableText().toString()+"<br>备注:"+ReassignmentRequestActivity.this.Remarks_edit1.getEditableText().toString());
				// Long.parseLong requires userId to be decimal digits. The name sent is whatever
				// the technician box currently shows.
				ReassignmentRequestActivity.this.dto.setAssigneeNo(Long.parseLong(userId));
				ReassignmentRequestActivity.this.dto.setAssigneeName(Remarks_edit.getText().toString());
		
				// The request goes out on its own thread; the reply is handled back on the main thread.
				new Thread() {
					public void run() {
				final String result = ReassignmentRequestActivity.this.qs
						.requestAction(ReassignmentRequestActivity.this.appInfo,
								ReassignmentRequestActivity.this.dto,
								ReassignmentRequestActivity.this.history,
								ReassignmentRequestActivity.this);
				runOnUiThread(new Runnable() {
					public void run() {
				// Only the exact string "true" counts as success. Any other result, including
				// null, shows the failure toast and keeps the form open.
				if ("true".equals(result)) {
					ReassignmentRequestActivity.this.finish();
				} else {
					Toast.makeText(ReassignmentRequestActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
				}
					}
				});
					}
				}.start();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A return with null data changes nothing. A pick is applied only when both userId and
		// userName extras are present.
		if(data==null)
		{}
		else if(requestCode==use)
		{
			if (data.getStringExtra("userId") != null && data.getStringExtra("userName") != null) {
		
				userId = data.getStringExtra("userId");
				Remarks_edit.setText(data.getStringExtra("userName"));
			
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver obtained from InternetReceiver in onCreate.
		this.unregisterReceiver(this.intentReceiver);
	}

	private String findAssigneeGroupNo() {
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reassignment_request, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new MenuUtil().onOptionsMenu(item, this);
		// Menu handling is delegated to MenuUtil. Returning false lets Android's normal menu
		// processing continue.
		return false;
	}
}
