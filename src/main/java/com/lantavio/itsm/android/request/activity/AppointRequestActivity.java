/*
 * Lets a user assign a request, problem, change or release to a group and technician, then submit
 * it. onCreate reads the "typeIntent", "eno" and "reqest.Detail" extras, prefills the group from
 * the detail, and sets the title and fields by type. Tapping the group or technician field opens a
 * picker, and onActivityResult stores the pick in orgNo or userId. The submit button builds a
 * different payload for each type and calls the matching action service method. The screen
 * finishes only when that method returns "true".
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
import com.lantavio.itsm.android.request.dto.HistoryRecordDTO;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;
import com.lantavio.itsm.android.request.service.RequestActionService;
import com.lantavio.itsm.android.request.service.RequestService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求指派
 */
public class AppointRequestActivity extends Activity {

	/**
	 * 定义对象
	 */
	private Button btn_title_back, request_clean, request_add;
	private EditText appoint_1, appoint_2, appoint_3;
	private TextView tv_headerTitle, appoint_Remarks;
	private ConnectionChangeReceiver intentReceiver;
	private AppInfo appInfo;
	private RequestDTO dto = new RequestDTO();
	private HistoryRecordDTO history = new HistoryRecordDTO();

	/**
	 * Read from the "reqest.Detail" extra, and onCreate dereferences it at once, so callers must
	 * supply it.
	 */
	private RequestDetailDTO mDetai;
	private String mEno;
	private RequestActionService qs = new RequestActionService();

	private String typeIntent;
	String getFullName, getOrgNo;

	/**
	 * Numeric ids kept as text. The pickers or the detail prefill set them, and the clear dialog
	 * resets them to null. Submit treats null or empty as no selection.
	 */
	private String userId, orgNo;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the two picker
	 * results apart.
	 */
	protected static final int org = 555, use = 666, assignGroup = 777;// 设置返回参数ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_request);
		// 监听广播，网络状态变化
		intentReceiver = new InternetReceiver().intentReceiver(this);

		// 添加Activity到容器中
		AppActivitys.getInstance().addActivity(this);
		// 拿到APP实例
		appInfo = (AppInfo) this.getApplication();

		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
		
		appoint_Remarks = (TextView) findViewById(R.id.appoint_Remarks);

		request_clean = (Button) findViewById(R.id.request_clean);
		request_add = (Button) findViewById(R.id.request_add);
		tv_headerTitle.setText("请求指派");
		// 初始化属性
		Intent intent = getIntent();
		typeIntent = intent.getStringExtra("typeIntent");
		mEno = intent.getStringExtra("eno");
		mDetai = (RequestDetailDTO) intent.getSerializableExtra("reqest.Detail");

		// 添加EditText对象的引用
		appoint_1 = (EditText) findViewById(R.id.appoint_Remarks_1);
		appoint_2 = (EditText) findViewById(R.id.appoint_Remarks_2);
		appoint_3 = (EditText) findViewById(R.id.appoint_Remarks_3);
		
		// Only a positive group number is kept, so a null or zero group in the detail leaves orgNo
		// unset.
		Long groupNo = mDetai.getAssigneeGroupNo();
		if( groupNo != null && groupNo > 0L ){
			orgNo=String.valueOf(groupNo);
		}
		String groupName = mDetai.getAssigneeGroupName();
		if(VerifyUtil.hasText(groupName)){
			appoint_1.setText(groupName);
		}
		
		// Any typeIntent other than the three below keeps the default request title and takes the
		// generic request assignment path on submit.
		if ("itsm.problem".equals(typeIntent)) {
			tv_headerTitle.setText("问题指派");
		} else if ("itsm.change".equals(typeIntent)) {
			tv_headerTitle.setText("指派技术员");
		} else if ("itsm.release".equals(typeIntent)) {
			tv_headerTitle.setText("指派技术员");
			appoint_Remarks.setVisibility(View.GONE);
			appoint_1.setVisibility(View.GONE);
			// Release assignment has no group step, so the group field and its label are hidden.
			// The current user's full name fetched here becomes the operator on submit, and it
			// stays null if the service returns empty text.
			String json = new RequestService().UserInfo(appInfo, this);
			try {
				if ("".equals(json) || json == null) {
				} else {
					JSONObject job = new JSONObject(json);
					getFullName = job.getString("fullName");
					getOrgNo = job.getString("orgNo");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		appoint_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AppointRequestActivity.this, FuserActivity.class);
				intent.putExtra("source", "WorkflowActivity");
				// Passes the currently selected group id, which is null until a group is chosen or
				// prefilled.
				intent.putExtra("getOrgNo", orgNo);
				startActivityForResult(intent, use);
			}
		});

		appoint_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AppointRequestActivity.this,
						AgencyActivity.class);
				startActivityForResult(intent, org);

			}
		});

		btn_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		request_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AppointRequestActivity.this)
						.setTitle("提示")
						.setMessage("确认要清除当前信息吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The ids are cleared along with the text so that submit
										// does not send a group or technician the user no longer
										// sees.
										appoint_1.setText("");
										appoint_2.setText("");
										appoint_3.setText("");
										orgNo = null;
										userId = null;
									}
								}).setNegativeButton("取消", null).show();

			}
		});

		request_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String assgin = appoint_1.getText().toString().trim();
				String assgin_2 = appoint_2.getText().toString().trim();
				String afting = "";

				// Submit needs text in at least one of group or technician; a remark alone is not
				// enough.
				if ("".equals(assgin) && "".equals(assgin_2)) {
					Toast.makeText(AppointRequestActivity.this, "请选择处理人员",
							Toast.LENGTH_SHORT).show();
				} else {
					if ("itsm.problem".equals(typeIntent)) {
						// Missing ids are sent as 0 in the problem payload. mEno must be numeric
						// text, because Long.parseLong throws on anything else.
						if ("".equals(orgNo) || orgNo == null) {
							dto.setAssigneeGroupNo(Long.parseLong("0"));
						} else {
							dto.setAssigneeGroupNo(Long.parseLong(orgNo));
						}
						dto.setCurrentUser(appInfo.getUname());
						if ("".equals(userId) || userId == null) {
							dto.setTechnicianNo(Long.parseLong("0"));
						} else {
							dto.setTechnicianNo(Long.parseLong(userId));
						}

						if (!"".equals(appoint_3.getText().toString().trim())) {
							dto.setRemark(appoint_3.getText().toString().trim());
						}
						dto.setEno(Long.parseLong(mEno));
						dto.setPid(mDetai.getPid());
						dto.setLastUpdater(appInfo.getUname());

						afting = qs.problemAction(appInfo, dto,
								AppointRequestActivity.this);
					}
					// 指派技术员
					else if ("itsm.change".equals(typeIntent)) {
						String currentUser = appInfo.getUname(), operator, logTitle, logDetails, afton = "assingeeTechnician";
						String eno = mEno;
						String pid = mDetai.getPid();
						operator = appInfo.getUname();
						logTitle = mDetai.getTechnicianName();

						// The log text joins group name, technician name and remark with <br>
						// separators; for example, group A and technician B give
						// 指派组:A<br>指派技术员:B<br>备注: plus the remark.
						logDetails = "指派组:" + assgin + "<br>指派技术员:" + assgin_2
								+ "<br>备注:" + appoint_3.getText().toString();

						// These defaults are written into the fields themselves, so after one
						// submit orgNo and userId hold "0" instead of null.
						if ("".equals(orgNo) || orgNo == null) {
							orgNo = "0";
						}
						if ("".equals(userId) || userId == null) {
							userId = "0";
						}
						afting = qs
								.changeAction(appInfo, orgNo, currentUser,
										afton, userId, eno, pid, operator,
										logTitle, logDetails,
										AppointRequestActivity.this);
					}
					// 发布指派
					else if ("itsm.release".equals(typeIntent)) {
						String currentUser = appInfo.getUname(), operator = getFullName;
						String eno = mEno;
						String pid = mDetai.getPid();
						String lastUpdater = appInfo.getUname();
						String remark = appoint_3.getText().toString().trim();
						// Release assignment requires a remark. An empty one shows a toast and
						// returns before any service call.
						if ("".equals(remark)) {
							Toast.makeText(AppointRequestActivity.this, "请输入备注",
									Toast.LENGTH_SHORT).show();
							return;
						}
						if ("".equals(userId) || userId == null) {
							userId = "0";
						}
						afting = qs.releaseAction(appInfo, currentUser,
								userId, eno, pid, operator, lastUpdater,
								remark, AppointRequestActivity.this);
					} else {
						// Generic request assignment: the group and technician numbers are set
						// only when selected, while their display names are always sent, possibly
						// as empty text.
						dto.setEno(Long.parseLong(mEno));
						history.setOperator(appInfo.getUname());
						dto.setCurrentUser(appInfo.getUname());
						dto.setPid(mDetai.getPid());
						history.setLogTitle("请求指派");

						dto.setOptType("requestAssgin");
						history.setLogDetails("指派组:" + assgin + "<br>指派到技术员:"
								+ assgin_2 + "<br>备注:"
								+ appoint_3.getText().toString());

						if (!"".equals(orgNo) && orgNo != null) {
							dto.setAssigneeGroupNo(Long.parseLong(orgNo));
						}

						dto.setAssigneeGroupName(assgin);
						if (!"".equals(userId) && userId != null) {
							dto.setAssigneeNo(Long.parseLong(userId));
						}
						dto.setAssigneeName(assgin_2);
						afting = qs.requestAction(appInfo, dto, history,
								AppointRequestActivity.this);
					}
					if (qs != null) {
						// The action methods report success as the text "true". Any other result
						// shows the failure toast and keeps the screen open for another try.
						if ("true".equals(afting)) {
							finish();
							Toast.makeText(AppointRequestActivity.this,
									"保存成功!", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AppointRequestActivity.this,
									"保存失败!", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A picker result is applied only when both its id and display name extras are present, so
		// a cancelled picker with no data leaves the current selection unchanged.
		if (requestCode == use && data != null
				&& data.getStringExtra("userId") != null
				&& data.getStringExtra("userName") != null) {

			userId = data.getStringExtra("userId");
			appoint_2.setText(data.getStringExtra("userName"));
		}

		if (requestCode == org && data != null
				&& data.getStringExtra("classId") != null
				&& data.getStringExtra("className") != null) {
			orgNo = data.getStringExtra("classId");
			appoint_1.setText(data.getStringExtra("className"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(intentReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.appoint_request, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item, this);
		// Returning false after the helper runs lets the system go on with its normal handling of
		// the item.
		return false;
	}
}
