/*
 * Runs sign-in for the ITSM client: it pre-fills the user name, password and server address from
 * the "ServiceAddress" shared preferences, then on the login button posts the form to the server's
 * j_spring_security_check endpoint on a worker thread. A passing check copies the session cookies,
 * user name and timeout into the shared AppInfo application object and stores or blanks the
 * remembered password. It then fetches the user's resources and starts HomeActivity. The remember
 * checkbox, the server-address dialog and the AppInfo.debug helpers write the same preference
 * file, so they all share the keys "ServiceAddress", "uname", "upwd", "storageTime" and
 * "overtime".
 */
package com.lantavio.itsm.android.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.util.VerifyUtil;
import com.lantavio.common.android.config.activity.CopyrightActivity;
import com.lantavio.common.android.config.util.ConnectionDetector;
import com.lantavio.common.android.push.DemoPushService;
import com.lantavio.common.android.push.PushService;
import com.lantavio.common.android.util.httpClient.HttpClientUtil;
import com.lantavio.common.android.util.httpClient.HttpConnectionPost;
import com.lantavio.common.android.util.httpClient.HttpConnectionUtil;
import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

/*
 * ITSM 登录
 */
@SuppressLint("SimpleDateFormat") public class LoginActivity extends Activity {
	protected static final String TAG = "LoginActivity";
	private HttpConnectionPost httpUtil = new HttpConnectionPost();
	private Button button_login;
	private Button button_resetting;
	private TextView uname;
	private TextView upwd;
	private TextView loginSet;
	/**
	 * Static so that the static closeProgressDialog can dismiss it from the worker thread; it
	 * holds the dialog from the latest login attempt.
	 */
	private static ProgressDialog alert; // 登录状态提示框
	private AppInfo appInfo; // 全局变量
	private CheckBox login_CheckBox_remember; // 记住密码
	/**
	 * HTTP status of the latest login request, set on the worker thread and passed with the
	 * response body to VerifyUtil.loginCheck.
	 */
	private int responseStart;
	private EditText serviceEditText; // 设置服务器地址

	private Handler handler = new Handler();
	/**
	 * Each click sets this to true, and the catch block sets it to false, so the failure branch
	 * after the request does not dismiss the dialog and show a toast a second time.
	 */
	private boolean reachedServer = true;
	/**
	 * A value of 1 means the next back press only warns; 2 means the next back press exits.
	 */
	private int backPressed = 1;

	/**
	 * onCreate overwrites this with the service_addr_url resource; it is the fallback server
	 * address in initSeting and in the address dialog.
	 */
	private String defaultServAddr = "http://203.0.113.10:8080/"; // 系统服务地址
	// 个推服务
	private Class demoPushService = DemoPushService.class;

	@SuppressLint("SimpleDateFormat") protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 将Activity添加到Activity的管理者
		AppActivitys.getInstance().addActivity(this);
		// push初始化
		PushService.initPushService(getApplicationContext(), demoPushService);
		appInfo = (AppInfo) this.getApplication(); // 全局变量
		defaultServAddr = getResources().getString(R.string.service_addr_url);
		
		button_resetting = (Button) this.findViewById(R.id.button_resetting);
		button_login = (Button) this.findViewById(R.id.button_login);
		uname = (TextView) this.findViewById(R.id.editUname);
		// Resource defaults that initSeting may replace with remembered values.
		uname.setText(getResources().getString(R.string.service_uname));
		upwd = (TextView) this.findViewById(R.id.editUpwd);
		upwd.setText(getResources().getString(R.string.service_upwd));

        loginSet=(TextView) this.findViewById(R.id.login_set);
        login_CheckBox_remember=(CheckBox) this.findViewById(R.id.login_CheckBox_remember);

        
        // Must follow the view lookups because it writes into uname, upwd and the checkbox; its
        // setChecked(true) fires no listener because the checkbox listener is attached later, so
        // storageTime is not rewritten at startup.
        initSeting(); // 初始化
        loginSet.setText((Html.fromHtml("<u>服务设置</u>")));
        
        // 设置监听：判断用户名和密码
		button_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reachedServer = true;
				ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
	    		    Boolean isInternetPresent = cd.isConnectingToInternet(); 
				// Without a connection only a dialog appears and no request thread is started.
				if (!isInternetPresent) {					 
					new AlertDialog.Builder(LoginActivity.this).setTitle("提示").setMessage("网络连接失败!").setPositiveButton("确认", null).show(); 
				}else{
					
					//显示圈圈
					alert = ProgressDialog.show(LoginActivity.this, "提示", "正在为您登录...", true);					
					// 数据访问和验证,防止主线程被堵死
					new Thread() {
						public void run() {

							HttpClient client = null;
							BufferedReader reader = null;							
							String loginStart = ""; // 用户验证返回的结果	
							String url;	
							HttpConnectionUtil.HttpMethod method = HttpConnectionUtil.HttpMethod.POST;
							HttpUriRequest request;	
							
							//获模仿用户登录想要的参数
							Map<String, String> params = new HashMap<String, String>();
							SharedPreferences sp = getSharedPreferences(
									"ServiceAddress", Context.MODE_APPEND); // 获取缓存
							// Empty when no address has been saved.
							String se = sp.getString("ServiceAddress", ""); // 以字符串形式返回 
							// 正则表达式验证字符串
							Pattern p = Pattern.compile("/");
							Matcher m = p.matcher(se); 
							// 获取字符串的最后一个位置
							int le = se.length();
							// Default join; an address ending in "app" becomes
							// "app/j_spring_security_check".
							url=se + "/j_spring_security_check";
							
							// 地址以"/"结尾时不再重复添加
							while(m.find()) {
								if(le==m.end()){
									url = se + "j_spring_security_check";	
								}
							}
							
							params.put("j_username", uname.getText()
									.toString());
							params.put("j_password", upwd.getText()
									.toString());
							params.put("loginItsmAndroid", "itsm");
							
							try {
								// 连接超时设置默认20秒
								if("".equals(appInfo.getOvertime())){
									appInfo.setOvertime("20");
								}
								// 用HttpClient发送请求
								client = new HttpClientUtil().getHttpClient(appInfo.getOvertime());
								
								// 创建 请求对象				
								request = (new HttpConnectionUtil()).getRequest(url, params, method);
								// client发送请求
								HttpResponse response = client.execute(request);
                                
								// The status is kept for every response, but the body is read only
								// on 200; otherwise loginStart stays "" for loginCheck.
								responseStart=response.getStatusLine().getStatusCode();
								// 判断是否请求成功
								if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
									// 获取输入流
									reader = new BufferedReader(
											new InputStreamReader(response.getEntity().getContent()));
									StringBuilder sb = new StringBuilder();
									String s = reader.readLine();
									
									// Lines are joined without separators.
									while (s != null) {
										sb.append(s);
										s = reader.readLine();
									}
									loginStart = sb.toString();
								}
                                
							} catch (Exception e) {
								// On any exception the dialog is closed and the failure toast is
								// shown; reachedServer=false stops the later failure branch from
								// repeating this.
								Log.e(TAG, e.getMessage(), e);
								LoginActivity.closeProgressDialog();
								reachedServer=false;
								// showToast only posts to the handler, which was created with the
								// activity on the main thread, so the toast still appears on the
								// main thread.
								new Thread(new Runnable() {
									public void run() {
										showToast();
									}
								}).start();
								
							} finally {
								if (reader != null) {
									try {
										reader.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							
							// 验证成功继续
							if(VerifyUtil.loginCheck(responseStart,loginStart)){ 	
								
								// 登录成功获取cookie，后面的请求需要手动添加上去
								List<Cookie> cookies = ((AbstractHttpClient) client)
										.getCookieStore().getCookies();
								
								//判断是否有cookie
								if (!cookies.isEmpty()) {
									// The first cookie supplies the stored name and value; each
									// later cookie is appended to the value as "; name=value". For
									// example, cookies A=1 and B=2 give name "A" and value "1;
									// B=2".
									for (int i = 0; i < cookies.size(); i++) {
										Cookie cookie = cookies.get(i);		
										String cookname = cookie.getName().trim();
										String cookvalue = cookie.getValue().trim();
										
										// 存入本次登陆用户cookie信息放到全局变量中供访问其它URL使用
										if (i == 0) {
											appInfo.setCookiesValue(cookvalue);
											appInfo.setCookiesName(cookname);
										} else {
											appInfo.setCookiesValue(appInfo.getCookiesValue() + "; " + cookname + "=" + cookvalue);
										}
									}
									// The server address reaches AppInfo only when at least one
									// cookie exists; the resource URL below reads it from there.
									appInfo.setServieAddress(sp.getString("ServiceAddress",""));
								}

								//判断是否保存密码
								String uloginName = uname.getText().toString(); //获取用户名
								// 获取缓存
								SharedPreferences.Editor edit1 = sp.edit();
								// 用putString的方法保存数据
								if (login_CheckBox_remember.isChecked()) {
									// The user name is always saved; the password is saved only
									// when remember is checked, and blanking it stops initSeting
									// from restoring it.
									edit1.putString("uname", uloginName);
									edit1.putString("upwd", upwd.getText().toString());
									// 提交当前数据
									edit1.commit();
								} else {
									edit1.putString("uname", uloginName);
									edit1.putString("upwd", "");
									edit1.commit();
								}

								// 将用户名和超时连接时间存入全局变量中供访问其它URL使用
								appInfo.setUname(uloginName);
								// Reloads the timeout from the "overtime" key; an empty value is
								// reset to "20" by the check above on the next login.
								appInfo.setOvertime(sp.getString("overtime",""));
								
								// 将用户登录名称和clientID关联
								PushService.bindClientId(getApplicationContext(), null);

								// 登陆成功后获取用户资源信息 获取服务器地址
								url=appInfo.getServieAddress() + "/pages/clientUser!findUserResources.action";	
								Map<String, String> paramResources = new HashMap<String, String>();
								paramResources.put("userDto.loginName", uloginName);
								// 封装信息
								PostDto postDto = httpUtil.doFindPost(url, paramResources, appInfo, LoginActivity.this);
								appInfo.postDataToUserRes(postDto);

								// 登录成功之后运行首页
								LoginActivity.closeProgressDialog();
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this, HomeActivity.class);
								LoginActivity.this.startActivity(intent);
								
							}else{

								// 系统连接服务器端异常显示
								if(reachedServer){
									LoginActivity.closeProgressDialog();
									new Thread(new Runnable() {	
										public void run() {
											showToast();
										}
									}).start();
								}
							}
						}
					}
					.start();	
				}
			}
		});
		
		//设置监听：记住密码
		login_CheckBox_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 获取缓存
				SharedPreferences sp1 = getSharedPreferences( "ServiceAddress",  Context.MODE_APPEND);
				SharedPreferences.Editor edit = sp1.edit();

				// Checking stores the current fields plus today's date as yyyy-MM-dd, which
				// initSeting uses for its 30-day limit; unchecking keeps the name but clears the
				// password and the date.
				if(isChecked){
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	                // 用putString的方法保存数据
					edit.putString("uname", uname.getText().toString());
					edit.putString("upwd", upwd.getText().toString());
					edit.putString("storageTime", df.format(new Date()));
				}else{
	                // 用putString的方法保存数据
					edit.putString("uname", uname.getText().toString());
					edit.putString("upwd", "");
					edit.putString("storageTime", "");
				}
				
				// 提示用户是否选中记住密码
				Toast.makeText(LoginActivity.this, isChecked ? "选中" : "没选中",
						Toast.LENGTH_SHORT).show();

				// 提交当前数据
				edit.commit();
			}
		});

		// 设置监听 ： 服务地址设置
		loginSet.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				// The message shows defaultServAddr as the example format.
				Spannable ss=(Spannable) Html.fromHtml("<font size='5'>设置连接的服务地址如:<br/>("+defaultServAddr+")</font>");
				// 获取缓存
				SharedPreferences sp1 = getSharedPreferences( "ServiceAddress",  Context.MODE_APPEND);
				serviceEditText = new EditText(LoginActivity.this);
				
				// 获取存入的值
				String ser=sp1.getString("ServiceAddress", "");
				
				// 显示服务器的地址
				if("".equals(ser)){
					serviceEditText.setText(defaultServAddr);
				}else{
					serviceEditText.setText(ser);
				}
				
				new AlertDialog.Builder(LoginActivity.this).setTitle("服务地址").setMessage(ss)
						.setView(serviceEditText).setNegativeButton("取消", null)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 用户设置服务地址为输入值
										String addr = serviceEditText.getText().toString();
										// 验证服务器地址合法
										if(!VerifyUtil.hasText(addr)){
											// 不合法
											addr = defaultServAddr;
										}
										// 获取缓存
										SharedPreferences sp1 = getSharedPreferences("ServiceAddress", Context.MODE_APPEND);
										SharedPreferences.Editor edit = sp1.edit();
										// 用putString的方法保存数据
										edit.putString("ServiceAddress", addr);
										// 提交当前数据
										edit.commit();
										Toast.makeText(	LoginActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
									}
								}).show();
			}
		});
		button_resetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
                        // Only the fields are cleared; the stored preferences are left unchanged.
                        uname.setText("");
                        upwd.setText("");
				Toast.makeText(LoginActivity.this, "已清空", Toast.LENGTH_SHORT).show();
			}
		});	
		// 测试、更新特有功能定义
		debug(this);

	}

	// 初始化程序
	public void initSeting(){
		
		
		SharedPreferences sp =getSharedPreferences("ServiceAddress",Context.MODE_APPEND);
		String unames=sp.getString("uname", "");
		String upwds=sp.getString("upwd", "");
		String storageTime=sp.getString("storageTime", "");
		// Stays 0 when no date is stored or parsing fails, and 0 counts as within the limit below.
		long day = 0L;
		
		if (storageTime != ""){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// Whole days by integer division; a date saved 35 days ago gives 35, so the
				// password is not restored, but the name still is.
				day = ( new Date().getTime() - df.parse(storageTime).getTime() ) / ( 1000 * 60 * 60 * 24 );
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// The password is restored and the box checked only when name and password are both stored
		// and no more than 30 days have passed.
		if( !"".equals(unames) && !"".equals(upwds) && (day<=30) ){
			uname.setText(unames);
			upwd.setText(upwds);
			login_CheckBox_remember.setChecked(true);
		}
		
		if(!"".equals(unames)){
			uname.setText(unames);
		}
		
		// A null default tells "never set" apart from an empty string, so the default address is
		// written only on first run.
		String ser=sp.getString("ServiceAddress", null);
		if (ser==null){
			SharedPreferences.Editor edit = sp.edit();
		    // 用putString的方法保存数据
		    edit.putString("ServiceAddress", defaultServAddr);
		    edit.commit();
		}
	}
	
	//定义一个关闭登录进度条的方法
	public static void closeProgressDialog() {
		
		// Null until the first login attempt shows a dialog.
		if (alert != null) {
			alert.dismiss();
		}
	}
	
	//子线程通过handler在主线程显示提示
	public void showToast(){
		// Posting to the handler lets callers on any thread show the toast on the main thread.
		handler.post(new Runnable() {			
			public void run() {
				Toast.makeText(getApplicationContext(), getResources() .getString(R.string.app_login_fail)+"或连接服务器端异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Uses the same handler pattern with a fixed server-failure message.
	 */
	public void showToastService(){
		handler.post(new Runnable() {			
			public void run() {
				Toast.makeText(getApplicationContext(), "系统连接服务器端失败,请确认连接地址和服务端正常", Toast.LENGTH_SHORT).show();
			}
		});
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}
	/* 处理菜单事件 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
				// Every item returns false after being handled.
				int item_id = item.getItemId();
				switch (item_id) {
				// 版本信息 调用Activity
				case R.id.about:
					Intent intent = new Intent();
					intent.setClass(this, CopyrightActivity.class);
					startActivity(intent);
					break;
				// 退出程序
				case R.id.exit:
					// Asks for confirmation before AppActivitys closes its registered activities.
					new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage(getResources().getString( R.string.action_exit_app))
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick( DialogInterface dialog,int which) {
											AppActivitys.getInstance().exit();
										}
									}).setNegativeButton("取消", null).show();
					break;
				default:
					break;
				}

		return false;
	}
	/* 重载连续两击后退表退键 */
	@Override
	 public void onBackPressed() {
		       // 连续两次后退
		       if(backPressed==1){
		    	   // The first press shows the exit tip and arms the counter; the next press
		    	   // resets it to 1, goes to the home screen, finishes this activity and exits the
		    	   // rest.
		    	   backPressed++;
	                String msg =
	                        getResources().getString(R.string.action_exit_tips2);
			        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		       }else{
		    	   backPressed=1;
			       AppActivitys.getInstance().popDeskHome(this);
			       this.finish();
			       AppActivitys.getInstance().exit();
		       }
	   }
	
	
	// 测试、更新特有功能定义
	private void debug(final Context context) {
		// 运维专用测试功能
		if (AppInfo.debug) {
			// Runs after initSeting, so when AppInfo.debug is set these values replace the
			// remembered name, password and server address.
			uname.setText("test_user");
			upwd.setText("YOUR_PASSWORD");
			
			String addr = "http://192.168.1.107:8080/itsm-webapp";

			SharedPreferences sp1 = context.getSharedPreferences(
					"ServiceAddress", Context.MODE_APPEND);
			SharedPreferences.Editor edit = sp1.edit();
			// 用putString的方法保存数据
			edit.putString("ServiceAddress", addr.toString());

			edit.commit();
		}
		
		if (AppInfo.debug) {
			// The test entry is shown only when AppInfo.debug is set.
			View view = findViewById(R.id.login_set_test);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences sp1 = context.getSharedPreferences(
							"ServiceAddress", Context.MODE_APPEND);
					// 获取存入的值
					final String url = sp1.getString("ServiceAddress", "");

					new AlertDialog.Builder(context)
							.setTitle(
									LoginActivity.this.getResources().getString(
											R.string.login_set_test))
							.setMessage(
									LoginActivity.this.getResources()
											.getString(
													R.string.login_set_test_tip1)
											+ url)
							.setPositiveButton(
									LoginActivity.this
											.getResources()
											.getString(
													R.string.login_set_open_in_browser),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 启动内置浏览器
											if (VerifyUtil.hasText(url)
													&& (url.startsWith("http://") || url
															.startsWith("https://"))) {
												Uri uri = Uri.parse(url);
												Intent it = new Intent(
														Intent.ACTION_VIEW,
														uri);
												startActivity(it);
											} else {
												Toast.makeText(context,
														"服务地址不正确，请输入正确的url地址！",
														Toast.LENGTH_SHORT).show();
											}

										}
									})
							.setNegativeButton(
									LoginActivity.this.getResources().getString(
											R.string.cancel), null).show();
				}
			});

		}
	}
}
