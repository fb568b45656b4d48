/*
 * Startup screen that decides between the login page and an automatic login. It reads the saved
 * user name, password, service address and save date from the "ServiceAddress" preferences. If any
 * of these is empty or the save date is more than 30 days old, it waits three seconds and opens
 * LoginActivity. Otherwise, when a network is present, a background thread posts the credentials
 * to the Spring Security check URL and passes the status and body to VerifyUtil.loginCheck. On
 * success it copies cookies, user name, timeout and address into AppInfo, binds the push id, loads
 * the user's resources and opens HomeActivity; any other result goes back to login.
 */
package com.lantavio.itsm.android.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.itsm.CrashBaseHandler;
import com.android.itsm.R;
import com.android.itsm.util.VerifyUtil;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * 
 * 系统登录等待界面.
 * 
 */
@SuppressLint("SimpleDateFormat")
public class TakeLoading extends Activity {
	/**
	 * Whole days since storageTime; it stays 0 when no date was saved or it fails to parse.
	 */
	private long day = 0;
	private String uname, upwd, address, storageTime;
	private static ProgressDialog alert;
	private Handler handler = new Handler();
	/**
	 * Cleared only when the login request throws, which makes the final login check fail.
	 */
	private boolean reachedServer = true;
	private HttpConnectionPost httpUtil = new HttpConnectionPost();
	private Class demoPushService = DemoPushService.class;
	private AppInfo appInfo;
	/**
	 * HTTP status of the login response; it stays 0 when the request throws before a response
	 * arrives.
	 */
	private int responseStart;
	
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_loading);
		
		// 登记当前界面,便于统一退出程序
		AppActivitys.getInstance().addActivity(this);
		appInfo = (AppInfo) getApplication();

		// 获取系统配置
		SharedPreferences sp = getSharedPreferences("ServiceAddress",
				MODE_APPEND);

		// 获取用户名和密码
		uname = sp.getString("uname", "");
		upwd = sp.getString("upwd", "");
		// 获取系统服务地址
		address = sp.getString("ServiceAddress", "");

		// 获取当前存储的时间
		storageTime = sp.getString("storageTime", "");

		if (!storageTime.equals("")) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// Integer division truncates, so a date saved 30 days and 23 hours ago gives 30
				// and still logs in automatically, while 31 days forces the login page.
				day = (new Date().getTime() - df.parse(storageTime).getTime())
						/ (24 * 60 * 60 * 1000);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		//初始化推送服务
		PushService.initPushService(getApplicationContext(), demoPushService);
		
		if (uname.equals("") || upwd.equals("") || address.equals("")
				|| (day > 30)) {
			// 登录页面等待3秒钟相当于启动页面
			new CountDownTimer(3000, 100) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					Intent intent = new Intent();
					intent.setClass(TakeLoading.this, LoginActivity.class);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so Back from login does
					// not return to it.
					finish();
					return;
				}
			}.start();
		} else {
			ConnectionDetector cd = new ConnectionDetector(
					getApplicationContext());
			Boolean isInternetPresent = cd.isConnectingToInternet();
			if (!isInternetPresent) {
				// 提示没有网络
				CrashBaseHandler.handler(this, CrashBaseHandler.TAG_INTERNET_FAILURE);
			} else {
				// Network calls run off the main thread, because Android rejects network access on
				// the UI thread.
				new Thread() {
					public void run() {
						SharedPreferences prefs = getSharedPreferences(
								"ServiceAddress", MODE_APPEND);

						String se = prefs.getString("ServiceAddress", "");

						Matcher m = Pattern.compile("/").matcher(se);

						int le = se.length();
						String url = se + "/j_spring_security_check";
						while (m.find()) {
							if (le == m.end()) {
								url = se + "j_spring_security_check";
							}
						}

						Map<String, String> params = new HashMap<String, String>();
						params.put("j_username", uname);
						params.put("j_password", upwd);
						params.put("loginItsmAndroid", "itsm");

						String loginStart = "";

						BufferedReader reader = null;
						HttpConnectionUtil.HttpMethod method = HttpConnectionUtil.HttpMethod.POST;
						HttpClient client = null;
						try {
							// An empty overtime is replaced with "20" before the client is built
							// with that timeout.
							if("".equals(appInfo.getOvertime())){
								appInfo.setOvertime("20");
							}
							client = new HttpClientUtil().getHttpClient(appInfo
									.getOvertime());

							HttpUriRequest request = new HttpConnectionUtil()
									.getRequest(url, params, method);

							HttpResponse response = client.execute(request);

							// 请求成功得到状态为200,否则是登录失败或则服务器请求失败
							responseStart = response.getStatusLine()
									.getStatusCode();
							// Only a 200 response has its body read; any other code leaves
							// loginStart empty and loginCheck judges the code alone.
							if (response.getStatusLine().getStatusCode() == 200) {
								// 返回成功
								reachedServer = true;
								reader = new BufferedReader(
										new InputStreamReader(response
												.getEntity().getContent()));

								StringBuilder sb = new StringBuilder();
								String ss = reader.readLine();
								while (ss != null) {
									sb.append(ss);
									ss = reader.readLine();
								}
								loginStart = sb.toString();

							}
						} catch (Exception e) {
							reachedServer = false;
							closeProgressDialog();
							// showToast posts through a handler created on the main thread, so the
							// toast is shown there even though it is called from this worker
							// thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									showToast();
									AppActivitys.getInstance()
											.reloginActivity(TakeLoading.this);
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

						// Both conditions are required, so an exception always leads to the
						// relogin branch.
						if (VerifyUtil.loginCheck(responseStart, loginStart)
								&& reachedServer) {
							// 存储属性值
							List<Cookie> cookies = ((AbstractHttpClient) client)
									.getCookieStore().getCookies();
							if (!cookies.isEmpty()) {
								for (int i = 0; i < cookies.size(); i++) {
									// Cookie name
									Cookie cookie = cookies.get(i);
									String cookname = cookie.getName().trim();
									String cookvalue = cookie.getValue().trim();
									// The first cookie's name and value are stored separately, and
									// later ones are appended as "; name=value": cookies A=1 and
									// B=2 give name "A" and value "1; B=2".
									if (i == 0) {
										appInfo.setCookiesValue(cookvalue);
										appInfo.setCookiesName(cookname);
									} else {
										appInfo.setCookiesValue(appInfo.getCookiesValue() + "; " + cookname + "=" + cookvalue);
									}
								}
							}
							// 用户名
							appInfo.setUname(uname);
							// 连接超时时间
							appInfo.setOvertime(prefs.getString("overtime", ""));
							// 服务器地址
							appInfo.setServieAddress(prefs.getString(
									"ServiceAddress", ""));
							
							//绑定推送id
							PushService.bindClientId(getApplicationContext(), null);

							// 连接服务器获取数据
							String urls = appInfo.getServieAddress()
									+ "/pages/clientUser!findUserResources.action";

							Map<String, String> paramResources = new HashMap<String, String>();
							paramResources.put("userDto.loginName", uname);
							// 获取服务器给客户端传输过来的权限数据
							PostDto postDto = httpUtil.doFindPost(urls,
									paramResources, appInfo, TakeLoading.this);

							// postDto数据转成对象数据
							appInfo.postDataToUserRes(postDto);

							// 登录成功进入首页
							Intent intent = new Intent();
							intent.setClass(TakeLoading.this,
									HomeActivity.class);
							startActivity(intent);
							// Finishing keeps the user from returning to the loading screen from
							// home.
							finish();
						} else {
							// 重新登录
							Intent intent = new Intent();
							intent.setClass(TakeLoading.this,
									LoginActivity.class);
							// This activity is not finished in this branch.
							startActivity(intent);
						}
					};
				}.start();
			}
		}
	}

	/**
	 * Dismisses the shared static dialog only if one has been assigned.
	 */
	public static void closeProgressDialog() {
		if (null != alert) {
			alert.dismiss();
		}
	}

	/**
	 * Posting through the handler lets any thread call this method.
	 */
	public void showToast() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.app_login_fail),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Same posting pattern as showToast, with a fixed message about failing to reach the server.
	 */
	public void showToastService() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(
						getApplicationContext(),
						"系统连接服务器端失败,请确认连接地址和服务端正常",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
