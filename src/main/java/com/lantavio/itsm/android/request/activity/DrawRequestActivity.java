/*
 * Submits a requestGet action on a request, together with the user's remarks. The RequestDetailDTO
 * passed in the Intent supplies the request's eno and pid. The submit button copies these, along
 * with the current user name, into a RequestDTO, puts the remarks into a HistoryRecordDTO, and
 * sends both through RequestActionService. A "true" reply closes the screen and any other reply
 * shows a failure toast; the clear button asks for confirmation before emptying the remarks.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.HistoryRecordDTO;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;
import com.lantavio.itsm.android.request.service.RequestActionService;

public class DrawRequestActivity extends Activity {

	private ConnectionChangeReceiver intentReceiver;
	/** 全局的AppInfo **/
	private AppInfo appInfo;

	/** 返回按钮 ***/
	private Button btn_title_back;
	/** 标题名称 **/
	private TextView tv_headerTitle;
	/** 清除 **/
	private Button request_clean;
	private Button request_add;
	private EditText Remarks_edit;

	/** request dto **/
	private RequestDTO dto = new RequestDTO();
	/** request history **/
	private HistoryRecordDTO history = new HistoryRecordDTO();
	/** 传过来的参数 **/
	private RequestDetailDTO mDetai;
	/**
	 * Sends the action; its string result is compared to "true" by the submit listener.
	 */
	private RequestActionService qs = new RequestActionService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_request);
		AppActivitys.getInstance().addActivity(this);
		intentReceiver = new InternetReceiver().intentReceiver(this);

		appInfo = (AppInfo) getApplication();

		
		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
		request_clean = (Button) findViewById(R.id.request_clean);
		request_add = (Button) findViewById(R.id.request_add);
		
		
		tv_headerTitle.setText("请求提取");
		
		// Same extra key as CreateUserNameActivity; the submit listener reads mDetai without a
		// null check, so the caller must always supply it.
		mDetai = (RequestDetailDTO) getIntent().getSerializableExtra(
				"reqest.Detail");
		Remarks_edit = (EditText) findViewById(R.id.draw_Remarks_edit);

		/** 返回按钮 **/
		btn_title_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		/** 清除按钮 **/
		request_clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(DrawRequestActivity.this)
						.setTitle("提示").setMessage("确认要清除当前信息吗？").setPositiveButton(
								"确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the remarks field is cleared; dto and history keep
										// any values set by earlier submits.
										Remarks_edit.setText("");
									}
								}).setNegativeButton("取消", null).show();

			}
		});
		/** 提取按钮 **/
		request_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dto and history are fields, so each press overwrites the same objects, and a
				// retry after a failed save resends them with the current remarks.
				dto.setEno(mDetai.getEno());
				history.setOperator(appInfo.getUname());
				dto.setCurrentUser(appInfo.getUname());
				dto.setPid(mDetai.getPid());
				history.setLogTitle("请求提取");

				// Every submit from this screen sends the fixed action type requestGet.
				dto.setOptType("requestGet");
				history.setLogDetails(Remarks_edit.getEditableText().toString());

				String str = qs.requestAction(appInfo, dto, history,
						DrawRequestActivity.this);
				// Compared as text: only the exact string "true" counts as success, and null or
				// any other reply keeps the screen open and shows the toast.
				if ("true".equals(str)) {
					finish();
				} else {
					Toast.makeText(DrawRequestActivity.this, "保存失败!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver obtained in onCreate.
		unregisterReceiver(intentReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.draw_request, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Delegated to MenuUtil; returning false lets normal menu processing go on.
		new MenuUtil().onOptionsMenu(item, this);
		return false;
	}

}
