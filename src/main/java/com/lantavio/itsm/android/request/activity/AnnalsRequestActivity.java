/*
 * Shows a request history list: onCreate reads the "JsonHis" and "typeHistory" extras and hands
 * them to a controller, which loads the rows after a short delay and fills the public listView.
 * The activity registers a network-change receiver on create, unregisters it on destroy, and
 * passes menu selections to a shared menu helper.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;

/**
 * 请求历史
 */
public class AnnalsRequestActivity extends Activity {

	/**
	 * 定义对象区域
	 */
	private Button btn_title_back;
	private TextView tv_headerTitle;

	/**
	 * Public because the controller sets its adapter directly, so it must be assigned before the
	 * controller's delayed run() fires.
	 */
	public ListView listView; // 列表视图
	private ConnectionChangeReceiver intentReceiver;
	private AppInfo appInfo;
	/**
	 * Built as a field while the activity is constructed, so the controller's Handler is bound to
	 * the main thread's looper.
	 */
	private AnnalsRequestController annalsRequestController=new AnnalsRequestController(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes ahead
		// of the layout inflation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annals_request);
		// 监听广播，网络状态变化
		intentReceiver = new InternetReceiver().intentReceiver(this);
		// 拿到APP实例
		appInfo = (AppInfo) this.getApplication();
		// 添加Activity到容器中
		AppActivitys.getInstance().addActivity(this);

		// 引用id
		listView = (ListView) findViewById(R.id.annals_listView1);

		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("历史记录");
		
		Intent intent = getIntent();
		String addJson = intent.getStringExtra("JsonHis");
		String typeHistory = intent.getStringExtra("typeHistory");
		// The "JsonHis" extra is passed as the controller's request number argument, and the call
		// shows a progress dialog and schedules the load.
		annalsRequestController.initAttribute(appInfo, addJson,typeHistory);
		
		btn_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(intentReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.annals_request, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item, this);
		return false;
	}
}
