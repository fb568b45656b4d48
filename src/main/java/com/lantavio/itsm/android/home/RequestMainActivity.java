/*
 * The home screen of the request client: on creation it fetches the user's profile, reduces the
 * user's roles to one role string, hides or moves tiles for that role, and wires each tile to open
 * a request screen. Every onResume refetches request and task counts into countResultDto and the
 * count labels, and the my-requests, handle and processing tiles pass those stored counts on as
 * extras. getUserInfo must run before the role check, and getHomeImgView before listeners are
 * attached, because both fill fields that later steps read. A message posted at the end of
 * onCreate closes progress dialogs, and the back key must be pressed twice to leave.
 */
package com.lantavio.itsm.android.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.util.VersionComparison;
import com.lantavio.common.android.config.activity.CopyrightActivity;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.activity.AddRequestActivity;
import com.lantavio.itsm.android.request.activity.FilterRequestActivity;
import com.lantavio.itsm.android.request.activity.HandleRequestActivity;
import com.lantavio.itsm.android.request.activity.MyRequestActivity;
import com.lantavio.itsm.android.request.activity.ProcessingRequestActivity;
import com.lantavio.itsm.android.request.activity.PushMessageActivity;
import com.lantavio.itsm.android.request.activity.SearchRequestActivity;
import com.lantavio.itsm.android.request.activity.WaitTaskActivity;
import com.lantavio.itsm.android.request.dto.RequestCountResultDTO;
import com.lantavio.itsm.android.request.service.RequestService;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入客户端系统主页
 * 
 */
public class RequestMainActivity extends Activity {

	/**
	 * Used both to build the message posted at the end of onCreate and as the case label in
	 * mHandler, so only the two uses need to agree.
	 */
	private static final int EVENT_TIME_TO_CHANGE_IMAGE = 100;
	private RelativeLayout layout_filter;
	private RelativeLayout layout_handle;
	private RelativeLayout layout_processing;
	private RelativeLayout layout_search;
	private RelativeLayout layout_waiting_task;
	private RelativeLayout userRelative;
	private RelativeLayout layout_set;
	private RelativeLayout layout_push_msg;
	private RelativeLayout layout_scan;
	private ImageView request_add_img;
	private ImageView request_Handle_img;
	private ImageView request_Processing_img;
	private ImageView request_Search_img;
	private ImageView request_Filter_img;
	private ImageView request_set_img;
	private ImageView request_Task_img;
	private TextView countMyRequest;
	private TextView countPrRequest;
	private TextView countHanleRequest;
	private TextView countHanleRequestTask;
	/**
	 * Starts empty and is built in getUserInfo by joining the sorted role codes, each with a
	 * trailing comma. It is collapsed to "ROLE_ENDUSER" or "ROLE_ITSOP_MANAGEMENT" only when the
	 * joined form matches a known combination, and the tile check in onCreate compares against
	 * those two values.
	 */
	private String userCost = "";
	private JSONObject job;
	private ImageView sele1;
	private ImageView sele2;
	private ImageView sele3;
	private ImageView sele4;
	private ImageView sele5;
	private ImageView sele6;
	private ImageView sele7;
	private ImageView endUserChecked1;
	/**
	 * A value of 1 means the next back press only shows the exit hint, and 2 means the next press
	 * leaves. It returns to 1 after leaving.
	 */
	private int backPressed = 1;
	private ConnectionChangeReceiver intentReceiver;
	private AppInfo appInfo;
	/**
	 * Holds the counts from the last successful getCountRequest. Click listeners read it when they
	 * fire, so a failed refresh leaves the previous counts in the extras.
	 */
	private RequestCountResultDTO countResultDto = new RequestCountResultDTO();// 请求数量
	
	@Override
	protected void onResume() {
		// Runs on every return to this screen, including right after onCreate, so counts changed
		// in a child screen show up when the user comes back.
		getCountRequest();
		getTaskCount();
		super.onResume();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_request_main);
		AppActivitys.getInstance().addActivity(this);
		// The returned receiver is kept so onDestroy can unregister the same instance.
		intentReceiver = new InternetReceiver().intentReceiver(this);
		layout_handle = (RelativeLayout) findViewById(R.id.layout_handle);
		layout_processing = (RelativeLayout) findViewById(R.id.layout_processing);
		layout_search = (RelativeLayout) findViewById(R.id.layout_search);
		layout_waiting_task = (RelativeLayout) findViewById(R.id.layout_waiting_task);
		layout_filter = (RelativeLayout) findViewById(R.id.layout_filter);
		userRelative = (RelativeLayout) findViewById(R.id.userRelative);
		// Must be assigned before the version check below and before getUserInfo, which both read
		// or write appInfo.
		appInfo = (AppInfo) getApplication(); 
		layout_push_msg = (RelativeLayout) findViewById(R.id.layout_push);
		layout_scan = (RelativeLayout) findViewById(R.id.layout_scan);
		// The push tile is hidden only when compareVersion returns exactly -1 for the app version
		// against "2.6.1". Any other result leaves it visible.
		if (-1 == VersionComparison.compareVersion(appInfo.getVersion(),"2.6.1")){
			layout_push_msg.setVisibility(ViewGroup.GONE);
		}
		
		endUserChecked1 = (ImageView) findViewById(R.id.endUserChecked1);
		countMyRequest = (TextView) findViewById(R.id.countMyRequest);
		countPrRequest = (TextView) findViewById(R.id.countPrRequest);
		countHanleRequest = (TextView) findViewById(R.id.countHanleRequest);
		countHanleRequestTask = (TextView) findViewById(R.id.countHanleRequestTask);
	    // 获取用户基本角色以及所属工作组
	    getUserInfo();
		// Must come before the listener wiring further down, because it assigns the image and
		// marker fields those listeners use.
		getHomeImgView();
		// 当用户角色为企业用户或者流程项目经理的时候
		if ("ROLE_ENDUSER".equals(userCost)||"ROLE_ITSOP_MANAGEMENT".equals(userCost)) {
			// For end users and process managers, the handle, processing, search, filter and task
			// tiles are hidden, leaving add, my-requests, push and scan.
			layout_handle.setVisibility(ViewGroup.GONE);
			layout_processing.setVisibility(ViewGroup.GONE);
			layout_search.setVisibility(ViewGroup.GONE);
			layout_filter.setVisibility(ViewGroup.GONE);
			layout_waiting_task.setVisibility(ViewGroup.GONE);
			if("ROLE_ENDUSER".equals(userCost)){
				// For end users only, the push tile is placed below the add tile and its right
				// alignment is removed (a rule value of 0 clears it), and the scan tile is aligned
				// to the parent's right edge.
				LayoutParams params =	(LayoutParams)layout_push_msg.getLayoutParams();
				params.addRule(RelativeLayout.BELOW,R.id.layout_add);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , 0);
				layout_push_msg.setLayoutParams(params);
				
				LayoutParams scanParam =	(LayoutParams)layout_scan.getLayoutParams();
				scanParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT ,RelativeLayout.TRUE);
				layout_scan.setLayoutParams(scanParam);
			}
		}

		// Each tile listener below follows the same pattern: if its own marker is hidden, it shows
		// it and hides the others; if its marker is already shown, it leaves it shown and hides
		// the others. It then starts its screen, so the marker ends visible in both branches.
		OnClickListener request_add = new OnClickListener() {
			public void onClick(View v) {
				// 添加请求
				if (sele1.getVisibility() == ViewGroup.GONE) {// 当前不可见
					sele1.setVisibility(ViewGroup.VISIBLE);
					sele2.setVisibility(ViewGroup.GONE);
					sele3.setVisibility(ViewGroup.GONE);
					sele4.setVisibility(ViewGroup.GONE);
					sele5.setVisibility(ViewGroup.GONE);
					sele7.setVisibility(ViewGroup.GONE);
					endUserChecked1.setVisibility(ViewGroup.GONE);
				} else {// 当前可见
					sele2.setVisibility(ViewGroup.GONE);
					sele3.setVisibility(ViewGroup.GONE);
					sele4.setVisibility(ViewGroup.GONE);
					sele5.setVisibility(ViewGroup.GONE);
					sele7.setVisibility(ViewGroup.GONE);
					endUserChecked1.setVisibility(ViewGroup.GONE);
				}
				Intent intent = new Intent();
				intent.setClass(RequestMainActivity.this,
						AddRequestActivity.class);
				startActivity(intent);
			}
		};
		
		// The my-requests tile uses endUserChecked1 as its marker instead of a sele view, and it
		// passes the stored my-request count.
		userRelative.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (endUserChecked1.getVisibility() == ViewGroup.GONE) {// 当前不可见
					endUserChecked1.setVisibility(ViewGroup.VISIBLE);
					sele1.setVisibility(ViewGroup.GONE);
					sele2.setVisibility(ViewGroup.GONE);
					sele3.setVisibility(ViewGroup.GONE);
					sele4.setVisibility(ViewGroup.GONE);
					sele5.setVisibility(ViewGroup.GONE);
					sele7.setVisibility(ViewGroup.GONE);
				} else {// 当前可见
					sele1.setVisibility(ViewGroup.GONE);
					sele2.setVisibility(ViewGroup.GONE);
					sele3.setVisibility(ViewGroup.GONE);
					sele4.setVisibility(ViewGroup.GONE);
					sele5.setVisibility(ViewGroup.GONE);
					sele7.setVisibility(ViewGroup.GONE);
				}
				Intent intent = new Intent();
				// The value is read from countResultDto when the click fires, not when the
				// listener is created, so it reflects the latest refresh.
				intent.putExtra("countMyRequest",countResultDto.getCountMyRquest());
				intent.setClass(RequestMainActivity.this,
						MyRequestActivity.class);
				startActivity(intent);
			}
		});

		OnClickListener request_Handle = new OnClickListener() {
			public void onClick(View v) {
				// 请求处理
				if (sele2.getVisibility() == ViewGroup.GONE) {// 当前不可见
					sele2.setVisibility(ViewGroup.VISIBLE);
					sele1.setVisibility(ViewGroup.GONE);
					sele3.setVisibility(ViewGroup.GONE);
					sele4.setVisibility(ViewGroup.GONE);
					sele5.setVisibility(ViewGroup.GONE);
					sele7.setVisibility(ViewGroup.GONE);
					endUserChecked1.setVisibility(ViewGroup.GONE);
				} else {// 当前可见
					sele1.setVisibility(ViewGroup.GONE);
					sele3.setVisibility(ViewGroup.GONE);
					sele4.setVisibility(ViewGroup.GONE);
					sele5.setVisibility(ViewGroup.GONE);
					sele7.setVisibility(ViewGroup.GONE);
					endUserChecked1.setVisibility(ViewGroup.GONE);
				}
				Intent intent = new Intent();
				// The extra key countPrRequest carries the countMyPeRquest value, matching the
				// label updated from that field in getCountRequest.
				intent.putExtra("countPrRequest",countResultDto.getCountMyPeRquest());
				intent.setClass(RequestMainActivity.this,
						HandleRequestActivity.class);
				startActivity(intent);
			}
		};

		OnClickListener request_Processing = new OnClickListener() {
			public void onClick(View v) {
				// 处理中的请求
				if (sele3.getVisibility() == ViewGroup.GONE) {// 当前不可见
					sele3.setVisibility(ViewGroup.VISIBLE);
					sele2.setVisibility(ViewGroup.GONE);
					sele1.setVisibility(ViewGroup.GONE);
					sele4.setVisibility(ViewGroup.GONE);
					sele5.setVisibility(ViewGroup.GONE);
					sele7.setVisibility(ViewGroup.GONE);
					endUserChecked1.setVisibility(ViewGroup.GONE);
				} else {// 当前可见
					sele2.setVisibility(ViewGroup.GONE);
					sele1.setVisibility(ViewGroup.GONE);
					sele4.setVisibility(ViewGroup.GONE);
					sele5.setVisibility(ViewGroup.GONE);
					sele7.setVisibility(ViewGroup.GONE);
					endUserChecked1.setVisibility(ViewGroup.GONE);
				}
				Intent intent = new Intent();
				// The extra key countHanleRequest carries the in-progress count stored as
				// countMyIngHandleRequest.
				intent.putExtra("countHanleRequest",countResultDto.getCountMyIngHandleRequest());
				intent.setClass(RequestMainActivity.this,
						ProcessingRequestActivity.class);
				startActivity(intent);
			}
		};

		OnClickListener request_Search = new OnClickListener() {
			public void onClick(View v) {
				// 请求查询
				if (sele4.getVisibility() == ViewGroup.GONE) {// 当前不可见
					sele4.setVisibility(ViewGroup.VISIBLE);
					sele2.setVisibility(ViewGroup.GONE);
					sele1.setVisibility(ViewGroup.GONE);
					sele3.setVisibility(ViewGroup.GONE);
					sele5.setVisibility(ViewGroup.GONE);
					sele7.setVisibility(ViewGroup.GONE);
					endUserChecked1.setVisibility(ViewGroup.GONE);
				} else {// 当前可见
					sele2.setVisibility(ViewGroup.GONE);
					sele1.setVisibility(ViewGroup.GONE);
					sele3.setVisibility(ViewGroup.GONE);
					sele5.setVisibility(ViewGroup.GONE);
					sele7.setVisibility(ViewGroup.GONE);
					endUserChecked1.setVisibility(ViewGroup.GONE);
				}
				// The search, task and filter screens get no count extras.
				Intent intent = new Intent();
				intent.setClass(RequestMainActivity.this,
						SearchRequestActivity.class);
				startActivity(intent);
			}
		};

		OnClickListener request_Task = new OnClickListener() {
			public void onClick(View v) {
				// 我的任务
				if (sele7.getVisibility() == ViewGroup.GONE) {// 当前不可见
					sele7.setVisibility(ViewGroup.VISIBLE);
					sele2.setVisibility(ViewGroup.GONE);
					sele1.setVisibility(ViewGroup.GONE);
					sele3.setVisibility(ViewGroup.GONE);
					sele4.setVisibility(ViewGroup.GONE);
					sele5.setVisibility(ViewGroup.GONE);
					endUserChecked1.setVisibility(ViewGroup.GONE);
				} else {// 当前可见
					sele2.setVisibility(ViewGroup.GONE);
					sele1.setVisibility(ViewGroup.GONE);
					sele3.setVisibility(ViewGroup.GONE);
					sele4.setVisibility(ViewGroup.GONE);
					sele5.setVisibility(ViewGroup.GONE);
					endUserChecked1.setVisibility(ViewGroup.GONE);
				}
				Intent intent = new Intent();
				intent.setClass(RequestMainActivity.this,
						WaitTaskActivity.class);
				startActivity(intent);
			}
		};

		OnClickListener request_Filter = new OnClickListener() {
			public void onClick(View v) {
				// 过滤请求
				if (sele5.getVisibility() == ViewGroup.GONE) {// 当前不可见
					sele5.setVisibility(ViewGroup.VISIBLE);
					sele2.setVisibility(ViewGroup.GONE);
					sele1.setVisibility(ViewGroup.GONE);
					sele3.setVisibility(ViewGroup.GONE);
					sele4.setVisibility(ViewGroup.GONE);
					sele7.setVisibility(ViewGroup.GONE);
					endUserChecked1.setVisibility(ViewGroup.GONE);
				} else {// 当前可见
					sele2.setVisibility(ViewGroup.GONE);
					sele1.setVisibility(ViewGroup.GONE);
					sele3.setVisibility(ViewGroup.GONE);
					sele4.setVisibility(ViewGroup.GONE);
					sele7.setVisibility(ViewGroup.GONE);
					endUserChecked1.setVisibility(ViewGroup.GONE);
				}
				Intent intent = new Intent();
				intent.setClass(RequestMainActivity.this,
						FilterRequestActivity.class);
				startActivity(intent);
			}
		};
		
		// The push and scan tiles start their screens without touching any marker.
		OnClickListener request_push = new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RequestMainActivity.this,
						PushMessageActivity.class);
				startActivity(intent);
			}
		};
		
		OnClickListener request_scan = new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RequestMainActivity.this,
						CiScanMainActivity.class);
				startActivity(intent);
			}
		};


		// Most listeners go on the tile images, but push and scan go on their whole layouts.
		request_add_img.setOnClickListener(request_add);// 添加请求
		request_Handle_img.setOnClickListener(request_Handle);// 请求处理
		request_Processing_img.setOnClickListener(request_Processing);// 处理中的请求
		request_Search_img.setOnClickListener(request_Search);// 请求查询
		request_Filter_img.setOnClickListener(request_Filter);
		request_Task_img.setOnClickListener(request_Task);// 我的任务	
		layout_push_msg.setOnClickListener(request_push);// 消息推送	
		layout_scan.setOnClickListener(request_scan);// 扫码页面   
		// The handler was created on the main thread, so this message is handled after onCreate
		// returns. Handling it closes the progress dialogs kept by LoginActivity and TakeLoading.
		Message message = mHandler.obtainMessage(EVENT_TIME_TO_CHANGE_IMAGE);
		mHandler.sendMessage(message);
		//查询推送消息
		HomeActivity.noticeStartActivity(appInfo,getApplicationContext());
	}

	/**
	 * 获取请求数量
	 */
	public void getCountRequest(){
		// A null or empty reply leaves both the DTO and the labels unchanged. With a reply, optInt
		// yields 0 for a missing key instead of throwing. For example, {"countMyRquest":3} sets
		// that count to 3, shows "(3)", and shows "(0)" for the other two.
		String requestContJson = new RequestService().countRequest(appInfo,this);
		try {
			if (null != requestContJson) {
				if (!"".equals(requestContJson)) {
					JSONObject jsonob = new JSONObject(requestContJson);
					countResultDto.setCountMyRquest(jsonob.optInt("countMyRquest"));
					countResultDto.setCountMyPeRquest(jsonob.optInt("countMyPeRquest"));
					countResultDto.setCountMyIngHandleRequest(jsonob.optInt("countMyIngHandleRequest"));
					
					countMyRequest.setText("(" + jsonob.optInt("countMyRquest") + ")");
					countPrRequest.setText("(" + jsonob.optInt("countMyPeRquest") + ")");
					countHanleRequest.setText("(" + jsonob.optInt("countMyIngHandleRequest") + ")");
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取任务数量
	 */
	public void getTaskCount() {
		// Unlike getCountRequest, getInt throws when countMyRequestTask is missing or not numeric.
		// The exception is caught and printed, and the label keeps its previous text.
		String requestContJson = new RequestService().countRequestFlowTask(appInfo,this);
		try {
			if (null != requestContJson) {
				if (!"".equals(requestContJson)) {
					JSONObject jsonob = new JSONObject(requestContJson);
					countHanleRequestTask.setText("(" + jsonob.getInt("countMyRequestTask") + ")");
				} 
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void getUserInfo() {
		JSONArray array;
		int len;
		String[] arrt;
		int i;
		// Returns the profile as a JSON string, which must hold roleCode, fullName, userId, orgNo,
		// companyNo and belongsGroups.
		String json = new RequestService().UserInfo(appInfo,this);
		
		try {
			// A null reply fails the second test, since "".equals(null) is false, so neither empty
			// nor null input reaches the parser.
			if (!"".equals(json) && json != null) {
				job = new JSONObject(json);
				// Each get call throws if its key is missing, which skips every later step.
				// appInfo fields already set keep their new values, and userCost stays empty, so
				// every tile stays visible.
				array = job.getJSONArray("roleCode");
				len = array.length();
				arrt = new String[len];
				appInfo.setFullName(job.getString("fullName"));
				appInfo.setUserId(job.getString("userId"));
				appInfo.setOrgNo(job.getString("orgNo"));
				appInfo.setCompanyNo(job.getString("companyNo"));
				for (i = 0; i < len; i++) {
					// The trailing comma lets the joined string be compared as a whole. Sorting
					// makes the result independent of server order. For example,
					// ["ROLE_ENDUSER","ROLE_APPROVER"] becomes "ROLE_APPROVER,ROLE_ENDUSER,",
					// which matches below and maps to ROLE_ENDUSER.
					String arr = array.opt(i).toString() + ",";
					arrt[i] = arr;
				}
				
				Arrays.sort(arrt);
				for (int k = 0; k < arrt.length; k++) {
					userCost = userCost + arrt[k];
				}

				// Read after the role join, so a missing belongsGroups key still leaves userCost
				// in its joined form, and no collapse to a single role happens.
				JSONArray belongsGroups = job.getJSONArray("belongsGroups");
				appInfo.setBelongGroup(findBelongsGroups(belongsGroups));
				//用于判断当前登录人身份
				if ("ROLE_ENDUSER,".equals(userCost) || "ROLE_APPROVER,".equals(userCost)) {
					appInfo.setUserCost("ROLE_ENDUSER");// 企业用户
					userCost = "ROLE_ENDUSER";
				} else if ("ROLE_ITSOP_MANAGEMENT,".equals(userCost)) {
					appInfo.setUserCost("ROLE_ITSOP_MANAGEMENT");// 流程项目经理
					userCost = "ROLE_ITSOP_MANAGEMENT";
				} else if ("ROLE_APPROVER,ROLE_ENDUSER,".equals(userCost)) {
					appInfo.setUserCost("ROLE_ENDUSER");
					userCost = "ROLE_ENDUSER";
				} else if ("ROLE_APPROVER,ROLE_ITSOP_MANAGEMENT,".equals(userCost)) {
					appInfo.setUserCost("ROLE_ITSOP_MANAGEMENT");// 流程项目经理
					userCost = "ROLE_ITSOP_MANAGEMENT";
				} else if ("ROLE_ENDUSER,ROLE_ITSOP_MANAGEMENT,".equals(userCost)) {
					appInfo.setUserCost("ROLE_ITSOP_MANAGEMENT");// 流程项目经理
					userCost = "ROLE_ITSOP_MANAGEMENT";
				} else if ("ROLE_APPROVER,ROLE_ENDUSER,ROLE_ITSOP_MANAGEMENT,".equals(userCost)) {
					appInfo.setUserCost("ROLE_ITSOP_MANAGEMENT");// 流程项目经理
					userCost = "ROLE_ITSOP_MANAGEMENT";
				} else {
					// userCost is not reset here, so for unlisted combinations (such as one with
					// another role) it keeps the joined form. The check in onCreate then matches
					// neither role and leaves every tile visible.
					appInfo.setUserCost("");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 找到用户所属组织机构
	 * 
	 * @param belongsGroups
	 */
	private String[] findBelongsGroups(JSONArray belongsGroups) {
		// The result has one slot per group. A JSONException stops the loop, and that slot and all
		// later slots stay null.
		int belongsGroupLength = belongsGroups.length();
		String[] belongsGroup = new String[belongsGroupLength];
		for (int i = 0; i < belongsGroupLength; i++) {
			try {
				belongsGroup[i] = ((JSONObject) belongsGroups.get(i))
						.getString("orgNo");
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return belongsGroup;
	}

	/**
	 * 获取主页图片控件
	 */
	public void getHomeImgView() {
		// The sele5 and sele7 markers belong to the filter and task tiles respectively.
		request_add_img = (ImageView) findViewById(R.id.request_add_img);
		request_Handle_img = (ImageView) findViewById(R.id.request_Handle_img);
		request_Processing_img = (ImageView) findViewById(R.id.request_Processing_img);
		request_Search_img = (ImageView) findViewById(R.id.request_Search_img);
		request_Filter_img = (ImageView) findViewById(R.id.request_Filter_img);
		request_Task_img = (ImageView) findViewById(R.id.request_Task_img);	

		sele1 = (ImageView) findViewById(R.id.sele1);
		sele2 = (ImageView) findViewById(R.id.sele2);
		sele3 = (ImageView) findViewById(R.id.sele3);
		sele4 = (ImageView) findViewById(R.id.sele4);
		sele5 = (ImageView) findViewById(R.id.sele5);
		sele7 = (ImageView) findViewById(R.id.sele7);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver obtained in onCreate. It runs after super.onDestroy.
		unregisterReceiver(intentReceiver);
	}

	/**
	 * Created on the thread that constructs the activity (the main thread), so handleMessage runs
	 * there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_TIME_TO_CHANGE_IMAGE:
				LoginActivity.closeProgressDialog();
				TakeLoading.closeProgressDialog();
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// The count is only reset by the second press, so a second press at any later time still
		// leaves, however long after the hint.
		if (backPressed == 1) {// 判断是否第一次按返回键
			backPressed++;
			String msg = getResources().getString(R.string.action_exit_tips);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} else {
			backPressed = 1;
			// Reached on the second press and hands off to popDeskHome with this activity.
			AppActivitys.getInstance().popDeskHome(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		android.view.MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int item_id = item.getItemId();
		// 跳转至系统版权页面
		switch (item_id) {
		case R.id.about:
			Intent intent = new Intent();
			intent.setClass(this, CopyrightActivity.class);
			startActivity(intent);
			break;
		// 系统退出
		case R.id.exit:
			// Exit asks for confirmation first. Only the positive button calls exit, and the
			// cancel button has no listener, so it only dismisses the dialog.
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(
							getResources().getString(R.string.action_exit_app))// 提示消息
					.setPositiveButton("确定",// 确定按钮事件监听
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									AppActivitys.getInstance().exit();
								}
							}).setNegativeButton("取消", null).show();
		}
		// Returns false even when an item was handled.
		return false;
	}

}
