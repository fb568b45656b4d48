/*
 * Shows the signed-in user's profile (login name, full name, organization, job, email, phone),
 * taken from a local cache or from the server. onCreate registers a connectivity and user-present
 * receiver, which onDestroy unregisters, then shows a progress dialog and posts a delayed task.
 * That task compares the cached login name in the "Information" preferences with "uname" in
 * "ServiceAddress": if they match, the views are filled from the cache; otherwise RequestService
 * is called on a worker thread and the reply is posted back through the handler to fill the views
 * and refresh the cache. Both paths dismiss the dialog.
 */
package com.lantavio.common.android.config.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.service.RequestService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明<p>个人信息类（继承Activity）
 * 
 */	

public class InformationActivity extends Activity {
	/**
	 * Static so the posted runnables can reach it; it is shown in onCreate and dismissed by
	 * whichever load path runs.
	 */
	private static ProgressDialog alert;
	private Handler handler = new Handler();
	private AppInfo appInfo;
	private JSONObject obj;
	
	private TextView info_loginName,info_uName,info_orgName,
	info_job,info_email,info_phone,tv_headerTitle;
	
	private ConnectionChangeReceiver intentReceiver;
	
	/**
	 * Times of the last two taps on the login name, used to spot a double tap; being static, they
	 * are shared by every instance of this screen.
	 */
	private static long lastTime =0;
	private static long currTime =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//请求窗口特性展示
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		//加入activitys队列进行管理
		AppActivitys.getInstance().addActivity(this);
		// The application object must be an AppInfo, or this cast throws.
		appInfo = (AppInfo) getApplication();
		
		//定义创建广播接收器
		intentReceiver = new ConnectionChangeReceiver(getApplicationContext());
		//定义拦截器
		IntentFilter intent = new IntentFilter();
		intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intent.addAction(Intent.ACTION_USER_PRESENT);
		//注册广播接收器
		registerReceiver(intentReceiver, intent);
		
		info_loginName = (TextView)findViewById(R.id.info_loginName);
		info_uName = (TextView)findViewById(R.id.info_uName);
		info_orgName = (TextView)findViewById(R.id.info_orgName);
		info_job = (TextView)findViewById(R.id.info_job);
		info_email = (TextView)findViewById(R.id.info_email);
		info_phone = (TextView)findViewById(R.id.info_phone);
		tv_headerTitle = (TextView)findViewById(R.id.tv_headerTitle);
	
		tv_headerTitle.setText("个人信息");
        alert = ProgressDialog.show(this, "提示", "等待加载...", true);
        // The 80 ms delay lets the progress dialog show before the profile lookup starts; a
        // lookup from the server runs on its own thread and hands the answer back to this handler.
        handler.postDelayed(new Runnable(){
	 		public void run() {
	 			
	 		appInfo = (AppInfo) getApplication();
			//获取存储对象
			SharedPreferences inter = getSharedPreferences("Information",Context.MODE_APPEND);
			//获取编辑对象
			final SharedPreferences.Editor edit = inter.edit();
			
			String loginName = inter.getString("info_loginName", "");
			SharedPreferences ServiceAddress = getSharedPreferences("ServiceAddress",Context.MODE_APPEND);
			
			String unames = ServiceAddress.getString("uname", "");
			
		  // Fetches from the server when either name is empty or they differ; for example, cached
		  // "a" with current uname "b" refetches, while "b" in both reuses the cache.
		  if (loginName==null || loginName.equals("")|| unames==null || unames.equals("") ||  !loginName.equals(unames)) {
			 // 如果登录名不同了 或者没有信息 ，那么重新从服务器端获取个人信息;
			new Thread() {
				public void run() {
			// Runs off the main thread; the views are only touched inside the runnable posted to
			// handler, which runs on the main thread where handler was created.
			final String jsonStr = new RequestService().UserInfo(appInfo, InformationActivity.this); 
			handler.post(new Runnable() {
				public void run() {
			// A null reply leaves every field blank but still dismisses the dialog.
			if(jsonStr!=null){
		   		try {
					// If any key is missing, getString throws partway: the fields set so far stay
					// shown, and nothing is cached because commit is never reached.
					obj = new JSONObject(jsonStr);
	   				info_loginName.setText(obj.getString("loginName"));
	   				info_uName.setText(obj.getString("fullName"));
	   				info_orgName.setText(obj.getString("orgName"));
	   				info_job.setText(obj.getString("job"));
	   				info_email.setText(obj.getString("email"));
	   				info_phone.setText(obj.getString("phone"));
	   					
	   				 edit.putString("info_loginName", obj.getString("loginName"));
	   				 edit.putString("info_uName", obj.getString("fullName"));
	   				 edit.putString("info_orgName", obj.getString("orgName"));
	   				 edit.putString("info_job", obj.getString("job"));
	   				 edit.putString("info_email", obj.getString("email"));
	   				 edit.putString("info_phone", obj.getString("phone"));
	   				 // Caching under this login name lets the next visit by the same user skip the
	   				 // server.
	   				 edit.commit();
				} catch (JSONException e) { e.printStackTrace(); }
		    }
			alert.dismiss();
				}
			});
				}
			}.start();
		}else{
				info_loginName.setText(inter.getString("info_loginName", ""));
	   			info_uName.setText(inter.getString("info_uName", ""));
	   			info_orgName.setText(inter.getString("info_orgName", ""));
	   			info_job.setText(inter.getString("info_job", ""));
	   			info_email.setText(inter.getString("info_email", ""));
	   			info_phone.setText(inter.getString("info_phone", ""));
				alert.dismiss();
    			}
			}
 		}, 80);
       
  //登录名的双击事件
	    info_loginName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shifts the previous tap time down before recording the new one; taps at 1000 and
				// 1250 ms (250 ms apart, under 300) show the full login name in a dialog, while
				// the first tap compares against 0 and never qualifies.
				lastTime = currTime;
				currTime = System.currentTimeMillis();	
				if(currTime - lastTime < 300){
					Builder builder= new AlertDialog.Builder(InformationActivity.this); 
					builder.setTitle("提示") ;
					builder.setMessage(info_loginName.getText());
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int which) {
				              dialog.dismiss(); } });
					builder.create().show();
						
				}
			}
		});
	}
	
    /**
	 * 描述：注销广播接收器
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(intentReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.information, menu);
		return true;
	}
	//图标菜单选择
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item,this);
		// Returns false after MenuUtil acts, letting the framework continue its default handling.
		return false;
	} 
}
