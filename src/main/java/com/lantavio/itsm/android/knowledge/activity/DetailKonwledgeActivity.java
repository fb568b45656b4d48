/*
 * Shows one knowledge article in detail. onCreate registers a receiver for connectivity changes
 * and screen unlock, hands the application's AppInfo to the controller, looks up the text and web
 * views, takes the article JSON from the "JsonDet" extra and posts the controller with action 1 to
 * the main-thread handler. The controller's run then fills the views. onDestroy unregisters the
 * receiver, matching the registration made in onCreate.
 */
package com.lantavio.itsm.android.knowledge.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.itsm.R;
import com.android.itsm.util.WebViewUtil;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;

/**
 * 详细知识
 */
public class DetailKonwledgeActivity extends Activity {
	/**
	 * Created while the activity is constructed on the main thread, so work posted to it runs
	 * there and may touch the views.
	 */
	private Handler handler = new Handler();
	public DetailKonwledgeController detailKonwledgeController = new DetailKonwledgeController(this);
	
	/**
	 * Article JSON as passed in the "JsonDet" extra; the controller parses it in run.
	 */
	public String dat;
	public TextView konwledge_title,konwledge_category,konwledge_service,
	                konwledge_info,konwledge_user,konwledge_date;
	WebView konwledge_detail;
	
	private ConnectionChangeReceiver intentReceiver; 				// 注册网络广播监听
	private Button btn_title_back;
	public TextView tv_headerTitle;									// 标题
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.activity_detail_konwledge_new);
		//  加入Activity缓存
		AppActivitys.getInstance().addActivity(this);
		
		// 加载网络广播接受
		intentReceiver =new ConnectionChangeReceiver(getApplicationContext());
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(intentReceiver, intentFilter);
		
		// Sets the controller's base URL before run is posted, since run loads the article HTML
		// against it.
		detailKonwledgeController.initAppInfo((AppInfo)getApplication());
		
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("知识详情");
		getKonwledgeTextView();
		// getExtras() returns null when the intent carries no extras; the item click in
		// KonwledgeMyController supplies this key.
		dat = getIntent().getExtras().getString("JsonDet");
		// Action 1 is the only case the controller's run handles. The views and dat are already
		// set above, so the post 80 ms later finds them ready.
		detailKonwledgeController.clickId = 1;
		handler.postDelayed(detailKonwledgeController, 80);
		
		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		btn_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void getKonwledgeTextView(){
		konwledge_title    = (TextView) findViewById(R.id.konwledge_title);
		konwledge_category = (TextView) findViewById(R.id.konwledge_category);
		konwledge_service  = (TextView) findViewById(R.id.konwledge_service);
		konwledge_info     = (TextView) findViewById(R.id.konwledge_info);
		konwledge_user     = (TextView) findViewById(R.id.konwledge_user);
		konwledge_date     = (TextView) findViewById(R.id.konwledge_date);
		konwledge_detail   = (WebView) findViewById(R.id.konwledge_detail);
		// WebViewUtil configures the web view before any content is loaded into it.
		WebViewUtil.initWebViewParam(konwledge_detail);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail_konwledge, menu);
		
		return true;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(intentReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item,DetailKonwledgeActivity.this);
		// The menu action is delegated to MenuUtil, and returning false reports the event as not
		// consumed.
		return false;
	}
}
