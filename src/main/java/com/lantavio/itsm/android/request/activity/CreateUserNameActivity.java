/*
 * Shows the requester's contact details for a request: name, phone, mobile, email, office address
 * and position are read from the RequestDetailDTO passed in the Intent and written into text
 * views. Both phone fields are rendered as tel: anchors, and their click listeners open the dialer
 * with that number. A network receiver is obtained in onCreate and unregistered in onDestroy, and
 * the activity registers itself with AppActivitys.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;

public class CreateUserNameActivity extends Activity {
	

	private Button btn_title_back;
	/** 关联界面的信息字段 **/
	private TextView request_create_createdByName;
	private TextView request_create_createdByPhone;
	private TextView request_create_createByMoblie;
	private TextView request_create_createdByEmail;
	private TextView request_create_createdByOfficeAddress;
	private TextView request_create_createByPosition;
	private ConnectionChangeReceiver intentReceiver;
	private TextView tv_headerTitle;

	private AppInfo appInfo;
	private RequestDetailDTO mDetai;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android only accepts window feature requests
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createdbyusername);
		// Kept in a field so onDestroy can unregister the same receiver object.
		intentReceiver = new InternetReceiver().intentReceiver(this);
		appInfo = (AppInfo) getApplication();
		AppActivitys.getInstance().addActivity(this);

		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		request_create_createdByName = (TextView) findViewById(R.id.request_create_createdByName);
		request_create_createdByPhone = (TextView) findViewById(R.id.request_create_createdByPhone);
		request_create_createByMoblie = (TextView) findViewById(R.id.request_create_createByMoblie);
		request_create_createdByEmail = (TextView) findViewById(R.id.request_create_createdByEmail);
		request_create_createdByOfficeAddress = (TextView) findViewById(R.id.request_create_createdByOfficeAddress);
		request_create_createByPosition = (TextView) findViewById(R.id.request_create_createByPosition);
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);

		// The extra key is spelled reqest.Detail and must match the sender; the lines below read
		// mDetai without a null check, so the caller must always supply it.
		mDetai = (RequestDetailDTO)getIntent().getSerializableExtra("reqest.Detail");
		request_create_createdByName.setText(mDetai.getCreatedByName());
		// The anchor only formats the number as a link; dialing is handled by the click listeners
		// below.
		request_create_createdByPhone.setText(Html.fromHtml("<a href=\"tel:" + mDetai.getCreatedByPhone()
				+ "\">" + mDetai.getCreatedByPhone() + "</a>"));
		request_create_createByMoblie.setText(Html.fromHtml("<a href=\"tel:" + mDetai.getCreateByMoblie()
				+ "\">" + mDetai.getCreateByMoblie() + "</a>"));
		request_create_createdByEmail.setText(mDetai.getCreatedByEmail());
		request_create_createdByOfficeAddress.setText(mDetai.getCreatedByOfficeAddress());
		request_create_createByPosition.setText(mDetai.getCreateByPosition());
		
		
		tv_headerTitle.setText("请求人信息");
		
		

		request_create_createdByPhone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + mDetai.getCreatedByPhone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});
		request_create_createByMoblie.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + mDetai.getCreateByMoblie()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});
		/** 返回按钮 **/
		btn_title_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the receiver obtained in onCreate.
		unregisterReceiver(intentReceiver);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.annals_request, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu handling is delegated to MenuUtil; returning false lets normal menu processing
		// continue.
		new MenuUtil().onOptionsMenu(item, this);
		return false;
	}

}
