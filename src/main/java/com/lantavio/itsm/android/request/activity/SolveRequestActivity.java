/*
 * Shows and saves the solution text of a work order. onCreate reads "relove", "eno" and the
 * "reqest.Detail" detail from the intent, and puts the current solution into the edit box. The
 * back and clear buttons go to SolveRequestController, while the save button is handled inline.
 * Saving calls one of two RequestActionService methods chosen by relove and reports the string it
 * returns. An intent whose flags equal 1 hides the buttons and makes the text read-only.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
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
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;
import com.lantavio.itsm.android.request.service.RequestActionService;

public class SolveRequestActivity extends Activity {

	private static final String TAG = "SolveRequestActivity";

	private ConnectionChangeReceiver intentReceiver;

	private AppInfo appInfo;

	public TextView tv_headerTitle;

	public Button btn_title_back;

	/**
	 * Chosen case by case at save time: "true_enable", "true_disable", or any other value,
	 * including null.
	 */
	private String relove;// 是否可编辑

	private String mEno;// 工单编号

	private RequestDetailDTO mDetai;// 详细信息实体

	public EditText solve_Remarks;// 编辑控件

	/**
	 * Kept across saves; only eno and solutions are set before it is sent.
	 */
	private RequestDTO dto = new RequestDTO();// 工单实体

	private RequestActionService qs = new RequestActionService();

	/**
	 * Gets this activity before onCreate runs, so the views it reaches are only set once onCreate
	 * has found them.
	 */
	public SolveRequestController solveRequestController = new SolveRequestController(
			this);

	public Button request_clean;
	public Button request_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solve_request);
		AppActivitys.getInstance().addActivity(this);
		// 注册广播，检查网络
		intentReceiver = new InternetReceiver().intentReceiver(this);
		appInfo = (AppInfo) this.getApplication();
		// 界面加载
		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);

		request_clean = (Button) findViewById(R.id.request_clean);
		request_add = (Button) findViewById(R.id.request_add);

		// 界面标题
		tv_headerTitle.setText("解决方案");
		relove = this.getIntent().getStringExtra("relove");
		mEno = this.getIntent().getStringExtra("eno");
		// 解决方案
		mDetai = (RequestDetailDTO) this.getIntent()
				.getSerializableExtra("reqest.Detail");
		solve_Remarks = (EditText) findViewById(R.id.solve_Remarks_edit);
		// mDetai must not be null here, so the "reqest.Detail" extra is required.
		solve_Remarks.setText(mDetai.getSolutions());

		btn_title_back.setOnClickListener(solveRequestController);
		request_clean.setOnClickListener(solveRequestController);
		request_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays "" when no save call runs, and any result other than "true" counts as a
				// failure.
				String b = "";
				// Trimmed, so text made only of whitespace is treated as empty.
				String solut = solve_Remarks.getEditableText().toString()
						.trim();
				if ("".equals(solut)) {
					// The duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(SolveRequestActivity.this, "解决方案不能为空!",
							0).show();
				} else {
					if ("true_enable".equals(relove)) {
						// In editable mode, saves the trimmed text together with the current user
						// name, the detail's title and the raw eno string.
						b = qs.saveProblemSolutions(appInfo, solut,
								appInfo.getUname(), mDetai.getEtitle(),
								mEno, SolveRequestActivity.this);
					} else if ("true_disable".equals(relove)) {
						Toast.makeText(SolveRequestActivity.this,
								"当前为不可编辑状态", 0).show();
					} else {
						// In any other mode, mEno must be a decimal number, because parseLong
						// throws NumberFormatException on null or other text. Unlike the editable
						// path, this path saves the untrimmed text.
						dto.setEno(Long.parseLong(mEno));
						dto.setSolutions(solve_Remarks.getEditableText()
								.toString());
						b = qs.saveSolutions(appInfo, dto,
								SolveRequestActivity.this);
					}
					// Disabled mode has already shown its own toast, so no result toast is shown.
					if (!"true_disable".equals(relove)) {
						if ("true".equals(b)) {
							Toast.makeText(SolveRequestActivity.this, "保存成功!", 0)
									.show();
							// The screen closes only on success, so after a failure the text stays
							// for another try.
							finish();
						} else {
							Toast.makeText(SolveRequestActivity.this, "保存失败!", 0)
									.show();
						}
					}

				}
			}
		});

		int flags = this.getIntent().getFlags();
		// flags为1时只读查看：隐藏按钮并禁止编辑
		if (flags == 1) {
			// The listeners stay attached, but hidden buttons can't be tapped, and turning off
			// focus stops the text from being edited.
			request_add.setVisibility(View.GONE);
			request_clean.setVisibility(View.GONE);
			solve_Remarks.setFocusable(false);
		}

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(intentReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.solve_request, menu);
		return true;
	}

	// 菜单设置
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item, this);
		return false;
	}

}
