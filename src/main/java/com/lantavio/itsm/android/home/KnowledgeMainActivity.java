/*
 * Knowledge-base home screen that shows counts of shared and personal knowledge entries, with two
 * rows that open the matching lists. Every onResume fetches both counts through KonwledgeService,
 * shows them in parentheses and keeps them for the click handlers. Each click moves the selection
 * marker and passes its count as an extra to the list activity. A receiver registered through
 * InternetReceiver in onCreate is unregistered in onDestroy, and back needs two presses to reach
 * the exit prompt.
 */
package com.lantavio.itsm.android.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.knowledge.activity.KonwledgeMyActivity;
import com.lantavio.itsm.android.knowledge.activity.KonwledgeShareActivity;
import com.lantavio.itsm.android.knowledge.service.KonwledgeService;

public class KnowledgeMainActivity extends Activity {

	private RelativeLayout konwledgeshare;
	private RelativeLayout konwledgeMy;

	private TextView knowleMyCount;
	private TextView knowleShareCount;

	/**
	 * Hold the last fetched counts as strings and start at "0". The click handlers forward
	 * whichever value the latest onResume stored.
	 */
	private String shareCount = "0";
	private String myCount = "0";
	private ImageView sele1;
	private ImageView sele2;

	private AppInfo appInfo;

	private int backPressed = 1;

	/**
	 * onResume always follows onCreate, so the count views are already bound. Running it on every
	 * resume refreshes the counts after returning from a list screen.
	 */
	@Override
	protected void onResume() {
		// 获取知识库的数量
		getCountKonwledge();

		super.onResume();
	}
	private ConnectionChangeReceiver intentReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_knowledge_main);

		appInfo = (AppInfo) this.getApplication();
		AppActivitys.getInstance().addActivity(this);
		intentReceiver = new InternetReceiver().intentReceiver(this);
		konwledgeshare = (RelativeLayout) findViewById(R.id.shareKnowledge_add);
		konwledgeMy = (RelativeLayout) findViewById(R.id.myKnowledgeRelative);
		knowleMyCount = (TextView) findViewById(R.id.knowleMyCount);
		knowleShareCount = (TextView) findViewById(R.id.knowleShareCount);

		sele1 = (ImageView) findViewById(R.id.sele1);
		sele2 = (ImageView) findViewById(R.id.sele2);

		// 单击时，知识库和我的知识库来回切换之变色
		konwledgeshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// After either click exactly one of the two markers is visible: sele1 for shared
				// and sele2 for personal.
				sele1.setVisibility(View.VISIBLE);
				sele2.setVisibility(View.GONE);

				Intent intent = new Intent();
				// The receiving list reads its count under the key "shareCount"; the personal list
				// uses "myCount".
				intent.putExtra("shareCount", shareCount);
				intent.setClass(KnowledgeMainActivity.this,
						KonwledgeShareActivity.class);
				startActivity(intent);
			}
		});
		konwledgeMy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sele1.setVisibility(View.GONE);
				sele2.setVisibility(View.VISIBLE);

				Intent intent = new Intent();
				intent.putExtra("myCount", myCount);
				intent.setClass(KnowledgeMainActivity.this,
						KonwledgeMyActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取知识库的数量
	 */
	public void getCountKonwledge() {
		// 共享
		shareCount = new KonwledgeService().countKnowledge(appInfo, "share",
				this);
		knowleShareCount.setText("(" + shareCount + ")");

		// 自己的
		myCount = new KonwledgeService().countKnowledge(appInfo, "my", this);
		knowleMyCount.setText("(" + myCount + ")");

	}

	@Override
	public void onBackPressed() {

		// A value of 1 only shows the tip. The next press resets the counter to 1 and opens the
		// exit prompt through AppActivitys.
		if (backPressed == 1) {
			backPressed++;
			String msg = getResources().getString(R.string.action_exit_tips);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} else {
			backPressed = 1;
			AppActivitys.getInstance().popDeskHome(this); // 弹出退出框
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.knowledge_main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made through InternetReceiver in onCreate.
		this.unregisterReceiver(intentReceiver);// 取消网络广播的注册
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new MenuUtil().onOptionsMenu(item, this);
		// Returning false lets normal menu processing continue after MenuUtil handles the item.
		return false;
	}
}
