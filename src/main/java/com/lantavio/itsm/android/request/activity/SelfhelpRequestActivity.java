/*
 * Runs the self-help screen for one request. onCreate hides the title bar, lays out two edit boxes
 * and the clear and add buttons, and reads the request detail passed in the intent under
 * "reqest.Detail". Both buttons go to a SelfhelpRequestAController built around this activity,
 * while the back button just finishes. A network receiver is obtained in onCreate and unregistered
 * in onDestroy, and menu choices are passed to MenuUtil.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;
import com.lantavio.itsm.android.request.service.RequestActionService;

public class SelfhelpRequestActivity extends Activity {

	private RequestActionService qs = new RequestActionService();

	private ConnectionChangeReceiver intentReceiver;

	private AppInfo appInfo;

	private TextView tv_headerTitle;

	private Button btn_title_back;

	public RequestDetailDTO mDetai;

	/**
	 * Built during field initialization, before onCreate, so it gets this activity while every
	 * view field and mDetai are still null.
	 */
	public SelfhelpRequestAController selfhelpRequestAController = new SelfhelpRequestAController(
			this);

	private Button request_clean;
	private Button request_add;
	public EditText edit1;
	public EditText edit2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selfhelp_request);
		AppActivitys.getInstance().addActivity(this);
		// 注册广播，检查网络
		intentReceiver = new InternetReceiver().intentReceiver(this);
		appInfo = (AppInfo) this.getApplication();
		// Runs before the views are looked up and before mDetai is read from the intent, so at
		// this point edit1, edit2 and mDetai are still null; mDetai stays null if the intent has
		// no "reqest.Detail" extra.
		selfhelpRequestAController.initAttribute(appInfo);
		// 界面加载
		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
		request_clean = (Button) findViewById(R.id.request_clean);
		request_add = (Button) findViewById(R.id.request_add);
		edit1 = (EditText) findViewById(R.id.selfhelp_Remarks_edit);
		edit2 = (EditText) findViewById(R.id.selfhelp_Remarks_text);
		// 界面标题
		tv_headerTitle.setText("自助处理");
		// 请求详细信息
		mDetai = (RequestDetailDTO) this.getIntent()
				.getSerializableExtra("reqest.Detail");

		btn_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// Clear and add share one controller instance as their listener.
		request_clean.setOnClickListener(selfhelpRequestAController);
		request_add.setOnClickListener(selfhelpRequestAController);

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver obtained in onCreate, so it does not outlive the activity.
		unregisterReceiver(intentReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.selfhelp_request, menu);
		return true;
	}

	// 菜单设置
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item, this);
		// Returning false after MenuUtil has handled the item lets the framework go on with its
		// normal menu processing.
		return false;
	}

}
