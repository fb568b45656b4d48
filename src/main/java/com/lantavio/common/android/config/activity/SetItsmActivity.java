package com.lantavio.common.android.config.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.config.util.UpdateManager;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.home.LoginActivity;
import com.lantavio.itsm.android.request.dto.RequestDTO;

/**
 * 说明<p>配置管理---设置页面
 * 
 */	
@Deprecated
public class SetItsmActivity extends Activity {
	protected static final String TAG = "SetItsmActivity";
	private Button item_user,item_Version,item_upgrade,item_Access,item_Canceled,btn_title_back,button_exit;
    private TextView tv_headerTitle;
	private ConnectionChangeReceiver intentReceiver;
	private AppInfo appInfo;
	private RequestDTO requestDto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//请求窗口特性展示
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_set_itsm);
		
		//加入activitys队列进行管理
		AppActivitys.getInstance().addActivity(this);
		//定义创建广播接收器
		intentReceiver = new ConnectionChangeReceiver(getApplicationContext());
		//定义拦截器
		IntentFilter intent = new IntentFilter();
		intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intent.addAction(Intent.ACTION_USER_PRESENT);
		//注册广播接收器
		registerReceiver(intentReceiver, intent);
		
		// The application object must be an AppInfo; onCreateDialog reads the stored timeout from
		// it.
		appInfo = (AppInfo) getApplication();
		
		btn_title_back = (Button)findViewById(R.id.btn_title_back);
		tv_headerTitle = (TextView)findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("设置");
		button_exit = (Button)this.findViewById(R.id.button_exit);
		
		btn_title_back.setOnClickListener(new OnClickListener() {
		@Override
		 public void onClick(View v) {
			//finish当前activity
			SetItsmActivity.this.finish(); }
		});
		
		button_exit.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				new AlertDialog.Builder(SetItsmActivity.this)
				.setTitle("提示")
				.setMessage(getResources().getString(R.string.action_exit_app))
				.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
					// A confirmed exit is handed to the shared AppActivitys registry, which every
					// screen here joins in onCreate.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					    //退出程序
						AppActivitys.getInstance().exit();
						} }).setNegativeButton("取消",null).show();}
		});      
		//描述:设置(个人信息的转向)
		item_user = (Button)findViewById(R.id.item_user);
		item_user.setOnClickListener(new OnClickListener() {		
			@Override
			 public void onClick(View v) {
				Intent intent=new Intent();
                intent.setClass(SetItsmActivity.this, InformationActivity.class);
                startActivity(intent);
			}
		});
		//描述:版本信息的转向
		item_Version = (Button)findViewById(R.id.item_Version);
		item_Version.setOnClickListener(new OnClickListener() {		
			@Override
		    public void onClick(View v) {
		    Intent intent=new Intent();
		    intent.setClass(SetItsmActivity.this, CopyrightActivity.class);
		    startActivity(intent);
			}
		});
		//描述:版本更新的转向
		item_upgrade = (Button)findViewById(R.id.item_upgrade);
		item_upgrade.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
		         checkUpdate();	
			  }
		 });
		//描述:连接超时管理
		 item_Access = (Button)findViewById(R.id.item_Access);
		 item_Access.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 // Id 1 is the only case onCreateDialog builds; Activity.showDialog calls
			 // onCreateDialog only the first time for an id and reuses that dialog afterwards, so
			 // the preselected entry reflects the timeout at first opening.
			 showDialog(1);
		 }});
		//描述:退出该用户
		item_Canceled = (Button)findViewById(R.id.item_Canceled);
		item_Canceled.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {				
				SharedPreferences ServiceAddress = getSharedPreferences("ServiceAddress",Context.MODE_APPEND);
				String unames = ServiceAddress.getString("uname", "");
				String upwds = ServiceAddress.getString("upwd", "");
				// Logging out only opens LoginActivity on confirm; this screen is not finished, so
				// it stays in the back stack.
				new AlertDialog.Builder(SetItsmActivity.this) 
				.setTitle("提示信息") 
				.setMessage("确定要退出当前账户?") 
				.setPositiveButton("确定" , new DialogInterface.OnClickListener() { 
				@Override 
		     	public void onClick(DialogInterface dialog, int which) { 
					Intent intent=new Intent();
                    intent.setClass(SetItsmActivity.this, LoginActivity.class);
                    startActivity(intent);
		    		} })
				.setNegativeButton("取消", null )
				.show();
              }
		  });
	}
	//描述:连接超时管理
	@Override
	protected AlertDialog onCreateDialog(int id) {
		// Any id other than 1 returns null.
		AlertDialog dialog = null;
	        switch (id) {
	        case 1:    	
	        	//创建对话框
                Builder builder= new AlertDialog.Builder(this); 
                builder.setTitle("连接超时(秒)") ;
                String sum = appInfo.getOvertime();
                //初始默认值为1
                int nub=1;
                // Maps the stored timeout in seconds to its index in the time_con list: 15 gives
                // 0, 25 gives 2, 30 gives 3; any other number, an empty value, or text that fails
                // to parse keeps the default index 1.
                if(sum!=null && !"".equals(sum)){
                	
                	//设置默认选择
                	try {
                		int i =Integer.parseInt(sum);
                		if(15==i){
                			nub=0;
                		}else if(25==i){
                			nub=2;
                		}else if(30==i){
                			nub=3;
                		}
                		
					} catch (Exception e) {
					}
	                
                }
            
			    // A tap saves the chosen time_con entry under "overtime" in "ServiceAddress" and
			    // commits at once, so the value is kept even if the dialog is then closed another
			    // way.
			    builder.setSingleChoiceItems(R.array.time_con,nub,new android.content.DialogInterface.OnClickListener(){
	             //dialog:他表示对话框  which:代表的是那个列表框
			    public void onClick(DialogInterface dialog, int which) {
			    String overtime =getResources().getStringArray(R.array.time_con)[which]; 
			    //获取配置文件对象
				SharedPreferences ServiceAddress = getSharedPreferences("ServiceAddress",Context.MODE_APPEND);
				//获取编辑对象
				android.content.SharedPreferences.Editor edit = ServiceAddress.edit();
			    edit.putString("overtime", overtime);
			    edit.commit();
	          } 
			});
			//创建对话框
			 builder.setPositiveButton(" 确 定 ",new android.content.DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
				 } });
			 dialog = builder.create();
	         break;
	          }
	     return dialog;
	  }	
    /**
	 * 描述：注销广播接收器
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(intentReceiver);
	}
    //显示一个toast
	public void  DisplayToast(String str){
   	    // Places a short toast near the top, offset 220 pixels down, instead of the default bottom
   	    // position.
   	    Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		// 设置toast显示的位置
		toast.setGravity(Gravity.TOP, 0, 220);
		// 显示toast
		toast.show();
   }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.set_itsm, menu);
		return true;
	}
	
	//描述:版本更新
	public void checkUpdate() {
		// A new UpdateManager bound to this activity is created for each check; nothing is kept
		// between presses.
		UpdateManager mUpdateManager = new UpdateManager(SetItsmActivity.this);
		mUpdateManager.checkUpdate();
	}
	
	//图标菜单选择
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item,this);
		// Returns false after MenuUtil acts, so default handling of the item continues.
		return false;
	}
	
}
