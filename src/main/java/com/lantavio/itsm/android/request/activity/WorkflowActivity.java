/*
 * Shows a form for carrying out one workflow action on the service request passed in the intent,
 * then submits it. onCreate fetches the request's open tasks and, for each task, its activity
 * settings, which set up the assignee and group rows and validMethod. Tapping either row opens a
 * picker whose reply lands in onActivityResult, which updates userId or orgNo and the shown name.
 * The Complete button refetches the tasks, and handlingTasks sends one ProcessHandleDTO per task
 * built from those fields and the remark text.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.util.VerifyUtil;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.ProcessHandleDTO;
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;
import com.lantavio.itsm.android.request.service.RequestActionService;
import com.lantavio.itsm.android.request.service.RequestService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 动作
public class WorkflowActivity extends Activity {

	/**
	 * Returned by InternetReceiver in onCreate and unregistered in onDestroy, so it must be set
	 * before the activity is destroyed.
	 */
	private ConnectionChangeReceiver intentReceiver;
	private AppInfo appInfo;

	private Button btn_title_back; // 返回键

	private TextView tv_headerTitle;

	// 动作备注输入
	private EditText Workflow_Remarks_edit;

	/**
	 * Read from the intent extra "reqest.Detail"; onCreate dereferences it at once, so the caller
	 * must supply it under exactly that key.
	 */
	private RequestDetailDTO mDetai;

	private TextView appoint_Remarks1;

	private EditText appoint_Remarks_1;

	private TextView appoint_Remarks2;

	private EditText appoint_Remarks_2;

	private Button request_clean;// 清除

	private Button request_add;// 完成

	/**
	 * Starts as "0" and is replaced by groupNo from the server or classId from AgencyActivity; it
	 * is sent as the group number only when VerifyUtil.isNum accepts it.
	 */
	private String orgNo = "0";

	/**
	 * Stays null until a dynamicAssignee reply or a FuserActivity pick sets it.
	 */
	private String userId = null;

	/**
	 * Taken from the activity settings of the last task parsed; "SolutionsNotEmptyValidate" makes
	 * Complete demand a non-empty solution on the request.
	 */
	private String validMethod = "";

	// 返回类别
	protected static final int org = 999;

	/**
	 * Request codes for startActivityForResult: use (888) for the person picker and org (999) for
	 * the group picker, matched again in onActivityResult.
	 */
	protected static final int use = 888;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workflow);
		AppActivitys.getInstance().addActivity(this);
		// 网络监听
		InternetReceiver internet = new InternetReceiver();
		this.intentReceiver = internet.intentReceiver(this);

		// 获取上下文
		appInfo = (AppInfo) this.getApplication();

		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);

		// 清除
		request_clean = (Button) findViewById(R.id.request_clean);
		// 完成
		request_add = (Button) findViewById(R.id.request_add);

		// 获取intent
		mDetai = (RequestDetailDTO) getIntent().getSerializableExtra(
				"reqest.Detail");

		// 设置标头为当前动作名称
		tv_headerTitle.setText("动作-" + mDetai.getStatusName());

		// 动作备注输入
		Workflow_Remarks_edit = (EditText) findViewById(R.id.Workflow_Remarks_edit);

		// 指派到
		appoint_Remarks1 = (TextView) findViewById(R.id.appoint_Remarks1);
		appoint_Remarks2 = (TextView) findViewById(R.id.appoint_Remarks2);

		appoint_Remarks_1 = (EditText) findViewById(R.id.appoint_Remarks_1);
		appoint_Remarks_2 = (EditText) findViewById(R.id.appoint_Remarks_2);

		// 初始化Service
		RequestService rService = new RequestService();
		// Returns a JSON array of entries, each with a "flowTaskDTO" array whose tasks carry a
		// "flowActivityDTO".
		String json = rService.findRequestDetailstrat(appInfo, mDetai.getPid(),
				this);
		try {
			// Each task overwrites validMethod, orgNo, userId and the row states, so with several
			// tasks the last one wins. A missing key throws JSONException, which ends the whole
			// loop and keeps the values set so far.
			JSONArray pArray = new JSONArray(json);
			for (int i = 0; i < pArray.length(); i++) {
				JSONObject JSONO = (JSONObject) pArray.opt(i);
				JSONArray fArray = JSONO.getJSONArray("flowTaskDTO");
				for (int j = 0; j < fArray.length(); j++) {
					JSONObject JSONO2 = (JSONObject) fArray.opt(j);
					JSONObject JSONO3 = JSONO2
							.getJSONObject("flowActivityDTO");
					String str2 = new RequestService().findFlowActivity(appInfo,
							mDetai.getPid(),
							JSONO3.get("activityName").toString(),
							mDetai.getStatusName(), this);
					JSONObject pJSON = new JSONObject(str2);
					validMethod = pJSON.getString("validMethod");
					// Cleared for every task, so a name from an earlier task does not carry over
					// when the reply has none.
					appoint_Remarks_1.setText("");
					String type = pJSON.getString("assignType");
					// 如果自动指派或无
					if (type.equals("autoAssignee") || "".equals(type)) {
						// 8 is View.GONE, so both rows vanish and Complete skips the "choose a
						// handler" check.
						viewHiddenOrShow(8, 8);
					} else

					// 如果指派方式为指定
					if (type.equals("dynamicAssignee")) {
						if (!TextUtils.isEmpty(pJSON.getString("groupName")
								.trim())) {
							appoint_Remarks_2.setText(pJSON.getString(
									"groupName").trim());
						}

						if (!TextUtils.isEmpty(pJSON.getString("assigneeName")
								.trim())) {
							appoint_Remarks_1.setText(pJSON.getString(
									"assigneeName").trim());
						}
						// If groupNo is present but assigneeNo is missing, orgNo is updated and
						// userId keeps its old value.
						try {
							orgNo = pJSON.getString("groupNo");
							userId = pJSON.getString("assigneeNo");
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Boolean.valueOf(String) yields true only for "true" in any letter case;
						// any other text disables editing.
						Boolean setable2 = Boolean.valueOf(pJSON
								.getString("allowUdateDefaultAssigneeGroup"));
						// 设置能否编辑
						if (setable2) {
							appoint_Remarks_2.setEnabled(setable2);
						} else {
							appoint_Remarks_2.setEnabled(setable2);
						}

						Boolean setable1 = Boolean.valueOf(pJSON
								.getString("allowUdateDefaultAssignee"));
						if (setable1) {
							appoint_Remarks_1.setEnabled(setable1);
						} else {
							appoint_Remarks_1.setEnabled(setable1);
						}

						// 变量
					} else if (type.equals("variablesAssignee")
							|| type.equals("ruleAssignee")) {
						// Types matched by none of these branches leave both rows as laid out.
						viewHiddenOrShow(8, 8);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 监听返回
		this.btn_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// 初始化两监听备注
		appoint_Remarks_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current orgNo goes along as "getOrgNo"; the chosen person comes back through
				// onActivityResult under code use.
				Intent intent = new Intent();
				intent.putExtra("source", "WorkflowActivity");
				intent.putExtra("getOrgNo", orgNo);
				intent.setClass(WorkflowActivity.this, FuserActivity.class);
				startActivityForResult(intent, use);
			}
		});
		appoint_Remarks_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WorkflowActivity.this, AgencyActivity.class);
				startActivityForResult(intent, org);
			}
		});

		/**
		 * 清除按钮
		 */
		request_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the three text fields are emptied, after the user confirms; the dialog
				// makes no request.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WorkflowActivity.this);
				builder.setTitle("提示").setMessage("确认要清除当前信息吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Workflow_Remarks_edit.setText("");// 内容清空
								appoint_Remarks_1.setText("");// 指派人员清空
								appoint_Remarks_2.setText("");// 部门清空

							}
						}).setNegativeButton("取消", null).show();

			}
		});

		/**
		 * 完成 点击方法
		 */
		request_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetched again on each click, so the tasks submitted are those open now, not
				// those seen in onCreate.
				String json = new RequestService().findRequestDetailstrat(
						appInfo, mDetai.getPid(), WorkflowActivity.this);
				String zhi = mDetai.getSolutions();

				// 0 is View.VISIBLE; when the assignee row is hidden this check is skipped.
				int sta = appoint_Remarks_1.getVisibility();

				String Remarks_1 = appoint_Remarks_1.getText().toString();
				String Remarks_2 = appoint_Remarks_2.getText().toString();

				// Example: row visible, both names empty gives the toast; a group name alone, with
				// no person, passes.
				if (sta == 0 && "".equals(Remarks_1) && "".equals(Remarks_2)) {// 显示时人员和部门均未选择
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(WorkflowActivity.this, "请先选择处理人员", 0)
							.show();

				} else if ("SolutionsNotEmptyValidate".equals(validMethod)
						&& "".equals(zhi)) {
					Toast.makeText(WorkflowActivity.this, "请先填写解决方案", 0).show();

				} else if (!VerifyUtil.hasText(userId, "0")) {
					handlingTasks(json);
				} else {
					handlingTasks(json);
				}
			}

		});
	}

	/**
	 * 隐藏
	 */
	private void viewHiddenOrShow(Integer techVisib, Integer groupVisib) {
		// A null argument leaves that row unchanged; onCreate always passes 8 for both.
		if (techVisib != null) {
			appoint_Remarks1.setVisibility(techVisib);
			appoint_Remarks_1.setVisibility(appoint_Remarks1.getVisibility());
		}

		if (groupVisib != null) {
			appoint_Remarks2.setVisibility(groupVisib);
			appoint_Remarks_2.setVisibility(appoint_Remarks1.getVisibility());
		}

	}

	/*
	 * 提交流程处理
	 */
	public void handlingTasks(String json) {
		try {
			// Each task gets its own processHandle call, so several tasks mean several submissions
			// and toasts.
			JSONArray pArray = new JSONArray(json);
			for (int i = 0; i < pArray.length(); i++) {
				JSONObject JSONO = (JSONObject) pArray.opt(i);
				JSONArray fArray = JSONO.getJSONArray("flowTaskDTO");

				for (int j = 0; j < fArray.length(); j++) {
					JSONObject JSONO2 = (JSONObject) fArray.opt(j);
					JSONObject JSONO3 = JSONO2
							.getJSONObject("flowActivityDTO");
					ProcessHandleDTO pDTO = new ProcessHandleDTO();
					pDTO.setPid(mDetai.getPid());
					// taskId comes from the task object; the remaining flow fields come from its
					// nested flowActivityDTO.
					pDTO.setTaskId(JSONO2.get("taskId").toString());
					pDTO.setEno(mDetai.getEno());
					pDTO.setActivityName(JSONO3.getString("activityName"));
					pDTO.setAssignType(JSONO3.getString("assignType")
							.toString());
					pDTO.setModule("request");
					// The outcome is the action name that also titles the screen.
					pDTO.setOutcome(mDetai.getStatusName());
					pDTO.setNextActivityType(JSONO3.getString("activityType"));
					pDTO.setAllowUseDynamicAssignee(Boolean
							.parseBoolean(JSONO3
									.getString("allowUseDynamicAssignee")));
					pDTO.setRemark(Workflow_Remarks_edit.getText().toString());
					pDTO.setOperator(appInfo.getUname());
					// A step whose reply names no assignee (empty or null) sends 0, like no pick.
					if (VerifyUtil.isNum(userId)) {
						pDTO.setAssigneeNo(Long.valueOf(userId));
						pDTO.setAssigneeName(appoint_Remarks_1.getText()
								.toString());
					} else {
						pDTO.setAssigneeNo(0L);
						pDTO.setAssigneeName("");
					}
					if (!VerifyUtil.isNum(orgNo)) {
						pDTO.setGroupNo(0L);
						pDTO.setGroupName("");
					} else {
						pDTO.setGroupNo(Long.valueOf(orgNo));
						pDTO.setGroupName(appoint_Remarks_2.getText()
								.toString());
					}
					// getLong and getString throw JSONException when a key is absent; the catch
					// below then reports failure.
					pDTO.setFlowActivityDTOId(JSONO3.getLong("id"));
					pDTO.setAllowUseVariablesAssignee(JSONO3
							.getString("allowUseVariablesAssignee"));
					pDTO.setLeaderNum(JSONO3.getLong("leaderNum"));
					pDTO.setVariablesAssigneeType(JSONO3
							.getString("variablesAssigneeType"));
					pDTO.setVariablesAssigneeGroupNo(JSONO3
							.getString("variablesAssigneeGroupNo"));
					pDTO.setVariablesAssigneeGroupName(JSONO3
							.getString("variablesAssigneeGroupName"));
					// Read from the launching intent; it is null if the caller did not supply it.
					String executionId = getIntent().getStringExtra(
							"executionId");
					RequestActionService pService = new RequestActionService();
					String foo = pService.processHandle(appInfo, pDTO,
							executionId, this);

					// Only the exact string "true" counts as success.
					if ("true".equals(foo)) {
						// finish does not destroy the activity at once, so the toast made on the
						// next line still shows.
						finish();
						Toast.makeText(WorkflowActivity.this, "保存成功!", 0).show();
					} else {
						Toast.makeText(WorkflowActivity.this, "保存失败!", 0).show();
					}
				}
			}
		} catch (JSONException e) {
			// Tasks handled before the failing one in the loop have already been submitted.
			e.printStackTrace();
			Toast.makeText(WorkflowActivity.this, "保存失败!", 0).show();
		}
	}

	// 广播监听网路状态
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the receiver obtained in onCreate; unregistering one that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(intentReceiver); // 解除广播接收者
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item, WorkflowActivity.this);
		// Returning false after MenuUtil handles the item lets normal menu processing continue.
		return false;
	}

	/**
	 * 指定人员和部门的接收
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 人员传回
		if (requestCode == use) {
			// resultCode is not checked; any reply that carries both extras is taken, and a null
			// intent leaves everything as it was.
			if (data != null) {
				if (data.getStringExtra("userId") != null
						&& data.getStringExtra("userName") != null) {
					userId = data.getStringExtra("userId");

					appoint_Remarks_1.setText(data.getStringExtra("userName"));
				}
			}

		}
		// 部门传回
		if (requestCode == org) {
			if (data != null) {
				if (data.getStringExtra("classId") != null
						&& data.getStringExtra("className") != null) {
					// The group id replaces orgNo, which handlingTasks sends and the person picker
					// receives next time.
					orgNo = data.getStringExtra("classId");

					appoint_Remarks_2
							.setText(data.getStringExtra("className"));
				}
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.workflow, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
