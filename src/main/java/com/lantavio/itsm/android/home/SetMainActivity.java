package com.lantavio.itsm.android.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.util.TipsUtil;
import com.lantavio.common.android.config.activity.CopyrightActivity;
import com.lantavio.common.android.config.activity.InformationActivity;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.config.util.UpdateManager;
import com.lantavio.common.android.push.PushService;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

public class SetMainActivity extends Activity {
	
	protected static final String	TAG				= "SetMainActivity";
	private Button button_exit;
	private Button item_user;
	private Button item_Version;
	private Button item_Access;
	private Button item_upgrade;
	private Button item_Canceled;
	private ConnectionChangeReceiver intentReceiver;
	private AppInfo appInfo;
	private RequestDTO requestDto;
	/**
	 * Back-press state: 1 means no pending press and 2 means the exit tip has already been shown
	 * once.
	 */
	private int backPressed = 1;
	private IRequestService requestService = new RequestService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_main);
		// Registered with AppActivitys so the exit and relogin calls made from this screen's
		// dialogs act on a list that includes it.
		AppActivitys.getInstance().addActivity(this);
		// The receiver is kept in a field because onDestroy must pass the same instance to
		// unregisterReceiver.
		intentReceiver = new InternetReceiver().intentReceiver(this);
		
		// The cast needs the application class to be AppInfo, or it throws ClassCastException.
		appInfo = (AppInfo) getApplication();
		
		//退出系统
		button_exit = (Button) findViewById(R.id.button_exit);
		button_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing runs until the user confirms, and the null negative listener only closes
				// the dialog.
				new AlertDialog.Builder(SetMainActivity.this)
				.setTitle("提示")
				.setMessage(
						getResources().getString(
								R.string.action_exit_app))
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								//移除推送id绑定
								PushService.unbindClientId(appInfo);
								
								// The saved user name is read at confirm time, so it matches the
								// current account; it is "" if none was saved.
								SharedPreferences sp = getSharedPreferences("ServiceAddress", MODE_APPEND);
								requestService.clearAnswer(appInfo, SetMainActivity.this, sp.getString("uname", ""));
								
								// Exit and logout differ only here: exit ends the registered
								// activities, while logout calls reloginActivity.
								AppActivitys.getInstance().exit();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		
		//用户信息
		item_user = (Button) findViewById(R.id.item_user);
		item_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SetMainActivity.this, InformationActivity.class);
				startActivity(intent);
			}
		});
		
		//版权
		item_Version = (Button) findViewById(R.id.item_Version);
		item_Version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				Intent intent = new Intent();
				intent.setClass(SetMainActivity.this, CopyrightActivity.class);
				startActivity(intent);
			}
		});
		
		//升级
		item_upgrade = (Button) findViewById(R.id.item_upgrade);
		item_upgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		
		//连接超时
		item_Access = (Button) findViewById(R.id.item_Access);
		item_Access.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With managed dialogs, onCreateDialog runs only the first time id 1 is shown and
				// the same dialog is reused afterwards, so the preselected entry is worked out
				// once per activity instance.
				showDialog(1);
			}
		});
		
		//注销账户
		item_Canceled = (Button) findViewById(R.id.item_Canceled);
		item_Canceled.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("ServiceAddress", MODE_APPEND);
				sp.getString("uname", "");
				sp.getString("upwd", "");
				new AlertDialog.Builder(SetMainActivity.this)
						.setTitle("提示信息")
						.setMessage("确定要退出当前账户?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										//移除推送id绑定
										PushService.unbindClientId(appInfo);
										SharedPreferences sp = getSharedPreferences("ServiceAddress", MODE_APPEND);
										requestService.clearAnswer(appInfo, SetMainActivity.this, sp.getString("uname", ""));
										
										// Same cleanup as exit, but it goes back to login rather
										// than closing the app.
										AppActivitys.getInstance().reloginActivity(SetMainActivity.this);
									}
								}).setNegativeButton("取消", null).show();
			}
		});
		findViewById(R.id.item_other_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This row only calls TipsUtil's test method.
				TipsUtil.getInstance(SetMainActivity.this).test();
			}
		});
	}
	
	@Override
	protected AlertDialog onCreateDialog(int id) {
		// Any id except 1 gets null, so no dialog is shown for it.
		AlertDialog dialog = null;
		switch (id) {
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("连接超时(秒)");
				String sum = appInfo.getOvertime();
				// Default index 1 stays for a missing, empty or unparsable value or any number
				// other than 15, 25 or 30; for example "25" preselects index 2 and "abc" keeps 1.
				int nub = 1;
				if (sum != null && !"".equals(sum)) {
					try {
						int i = Integer.parseInt(sum);
						if (15 == i) {
							nub = 0;
						} else if (25 == i) {
							nub = 2;
						} else if (30 == i) {
							nub = 3;
						}
					} catch (Exception e) {
						// 转换失败
					}
				}
				builder.setSingleChoiceItems(R.array.time_con, nub,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The saved value is the array's text at the tapped index;
								// appInfo's overtime is not changed here and is only reloaded from
								// these preferences at the next login.
								String overtime = getResources().getStringArray(R.array.time_con)[which];
								SharedPreferences sp = getSharedPreferences("ServiceAddress", MODE_APPEND);
								SharedPreferences.Editor edit = sp.edit();
								edit.putString("overtime", overtime);
								edit.commit();
								// Dismissing comes before the success tip, so the tip appears once
								// the picker closes.
								if (dialog != null) {
									dialog.dismiss();
									TipsUtil.getInstance(SetMainActivity.this).saveSuccessful();
								}
							}
						});
				dialog = builder.create();
				break;
			default: {
			}
		}
		return dialog;
	}

	@Override
	public void onBackPressed() {
		// The first press only shows the tip and sets the counter to 2; the next press, however
		// long afterwards, resets it to 1 and calls popDeskHome.
		if(backPressed==1){
			backPressed++;
			String msg = getResources().getString(R.string.action_exit_tips);
			Toast.makeText(SetMainActivity.this, msg, Toast.LENGTH_SHORT).show();
		}else{
			backPressed = 1;
			AppActivitys.getInstance().popDeskHome(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(intentReceiver);
	}
	public void DisplayToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		// Shown near the top of the screen, offset 220 pixels down.
		toast.setGravity(Gravity.TOP, 0, 220);
		toast.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.set_itsm, menu);
		return true;
	}
	
	//升级
	public void checkUpdate(){
		UpdateManager updateManager=new UpdateManager(this);
		updateManager.checkUpdate();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new MenuUtil().onOptionsMenu(item, this);
		// Menu handling is passed to MenuUtil, and false is returned for every item.
		return false;
	}
	
}
