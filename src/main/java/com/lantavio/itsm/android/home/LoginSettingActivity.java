/*
 * Shows the login settings layout and inflates its options menu; a back press runs the default
 * handling and then calls finish.
 */
package com.lantavio.itsm.android.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.android.itsm.R;

/*
 * ITSM 登录设置
 */
public class LoginSettingActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_setting);
	}

	/* setting菜单创建 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login_setting, menu);
		return true;
	}

	@Override
	 public void onBackPressed() {
		    // The default back handling runs before finish is called.
		    super.onBackPressed();
		    this.finish();
	}
}
