package com.lantavio.common.android.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.push.PushService;
import com.lantavio.common.android.util.variable.AppActivitys;

/**
 * <p><b>控制层</b> 版权管理类</p>
 *
 */
public class CopyrightActivity extends Activity {
	protected static final String TAG = "CopyrightActivity";
	
	private Button dialButton;
	private Button callButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since window features can no longer be requested once
		// content is set.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copyright);
		//加入activitys队列进行管理
		AppActivitys.getInstance().addActivity(this);
		dialButton=(Button) this.findViewById(R.id.copyright_phone);
		callButton=(Button) this.findViewById(R.id.copyright_phone2);
		//绑定监听点击事件  监听电话点击事件
		dialButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用手机的拨号功能
				Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
				// The dialer starts as the root of a new task rather than inside this activity's
				// task; ACTION_DIAL only fills in the number, and the user still presses call.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		callButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//直接拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:010000000000"));
				// ACTION_CALL, unlike the dial button, places the call at once without showing the
				// dialer first.
				startActivity(intent);
			}
		});	
		TextView clientId = (TextView)this.findViewById(R.id.copyright_clientId);
		String text = "";
		// Any failure reading the id is logged and leaves the label empty, as does an empty id;
		// String.valueOf turns a null message into the text "null".
		try {
			String cId = PushService.getClientId(this);
			if ( cId != null && cId.length() > 0) {
				text = "唯一标识：\n" + cId;
			}
		} catch ( Exception e ) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}

		clientId.setText(text);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//创建显示菜单项
		getMenuInflater().inflate(R.menu.copyright, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item,this);
		// Returns false after MenuUtil acts, so the framework goes on with its normal handling of
		// the item.
		return false;
	}

}
