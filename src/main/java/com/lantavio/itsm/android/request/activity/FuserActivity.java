/*
 * Shows a searchable, paged list of users and returns the one tapped to the calling screen as an
 * activity result. The layout's views are bound here and handed to a FuserController, which owns
 * all loading; the controller reads these public fields directly, so they must be set before its
 * first posted load runs. The search box, its two icons and the load-more footer all send their
 * events into that controller, while a row tap ends the activity with the chosen user's id and
 * full name.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FuserActivity extends Activity {

	protected static final String TAG = "FuserActivity";

	/**
	 * Overwritten in onCreate with the caller's "reqest.Edit" extra; whether it ends up null or
	 * empty picks the result code sent back on a row tap.
	 */
	public static String SER_KEY = "FuserActivity";

	/**
	 * IntentReceiver是BroadcastReceiver用来接受广播
	 */
	private ConnectionChangeReceiver intentReceiver;

	public ArrayList<Map<String, Object>> listV = new ArrayList<Map<String, Object>>();
	public SimpleAdapter simpleAdapter;
	public ListView userList;
	public EditText et;
	/**
	 * Built during field initialisation, before any view exists; it only touches the views from
	 * its posted run, which happens after onCreate has returned.
	 */
	private FuserController fuserController = new FuserController(this);
	private AppInfo appInfo;
	public View loadMoreView;
	public Button loadMoreButton;
	private String getOrgNo;
	public ImageView seach_left_se, seach_left_re;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuser);
		Resources res = getResources();
		// Null or "0" makes the controller load all users; any other value makes it load the users
		// under that organisation number.
		getOrgNo = getIntent().getStringExtra("getOrgNo");
		String sour = getIntent().getStringExtra("source");
		if (sour != null && "WorkflowActivity".equals(sour)) {
			setTitle(res.getString(R.string.title_activity_fuser_list));
		}
		//将Activity添加到容器中
		AppActivitys.getInstance().addActivity(this);
		// 注册广播
		intentReceiver = new InternetReceiver().intentReceiver(this);
		SER_KEY = (String) getIntent().getSerializableExtra("reqest.Edit");
		appInfo = (AppInfo) getApplication();
		seach_left_se = (ImageView) findViewById(R.id.seach_left_se);
		seach_left_re = (ImageView) findViewById(R.id.seach_left_re);
		userList = (ListView) findViewById(R.id.userList);
		et = (EditText) findViewById(R.id.search_text);
		et.setOnTouchListener(mSearchEditTextOnClickListener);
		et.clearFocus();
		// The box starts unfocusable so the keyboard does not open on entry; the touch listener
		// below turns focus on at the first tap.
		et.setFocusable(false);
		et.setHint("按登录名检索...");
		et.setTextSize(13.0f);
		et.setTextColor(android.graphics.Color.GRAY);
		// Every text change, including the clears done below, reaches the controller, which runs a
		// search once typing pauses for a second.
		et.addTextChangedListener(fuserController);
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on gaining and on losing focus, so the gray hint style is dropped and any
				// text cleared either way.
				et.setText("");
				et.setTextSize(16.0f);
				et.setTextColor(android.graphics.Color.BLACK);
			}
		});
		// Shows the wait dialog and posts the first load 80 ms ahead, so the footer inflated next
		// is in place before the controller attaches it to the list.
		fuserController.initAttribute(appInfo, getOrgNo);
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		// Kept invisible until the controller sees more than nine entries in the list.
		loadMoreView.setVisibility(View.INVISIBLE);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(fuserController);
		/**
		 * 获取item单击事件
		 */
		userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
				// ItemClick:当item被点击时，事件发生调用
				HashMap<String, String> map = (HashMap<String, String>) userList.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				if (map != null) {
					if (map.get("userId") != null) {
						bundle.putString("userId", map.get("userId"));
						bundle.putString("userName", map.get("fullName"));
					}
				}
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// Result 333 when the caller passed a non-empty edit key and 222 otherwise, so the
				// caller can tell which flow asked for the user.
				if (SER_KEY != null && !"".equals(SER_KEY)) {
					setResult(333, intent);
				} else {
					setResult(222, intent);
				}
				finish();
			}
		});
		/**
		 * 获取输入检索了
		 */
		seach_left_se.setOnClickListener(fuserController);
		/**
		 * 清空搜索文本
		 */
		seach_left_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et.setText("");
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the receiver set up in onCreate, so it is released when the screen goes away.
		unregisterReceiver(intentReceiver);
	}

	/**
	 * 触发searchEditText的焦点事件
	 */
	private View.OnTouchListener mSearchEditTextOnClickListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			et.setFocusableInTouchMode(true);
			et.setFocusable(true);
			et.requestFocus();
			// Returning false leaves the touch unconsumed, so the EditText still handles it and
			// places the cursor.
			return false;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fuser, menu);
        return true;
	}

	/**
	 * 事件监听
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new MenuUtil().onOptionsMenu(item, this);
		// Menu actions are delegated to MenuUtil; false is returned whatever it does.
		return false;
	}
}
