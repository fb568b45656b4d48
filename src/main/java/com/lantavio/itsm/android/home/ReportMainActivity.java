/*
 * Registers itself with AppActivitys on creation. On every resume it asks RequestService for
 * request counts and task counts and writes each into a text view as a label plus a number. A null
 * first answer stops the refresh, while a null task answer only skips the task line.
 */
package com.lantavio.itsm.android.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.service.RequestService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计报表: the logged-in user's request counts, fetched again each time the tab shows.
 */
public class ReportMainActivity extends Activity {

	private AppInfo appInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report_main);
		AppActivitys.getInstance().addActivity(this);
		appInfo = (AppInfo) this.getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
		RequestService requestService = new RequestService();
		try {
			String requests = requestService.countRequest(appInfo, this);
			if (requests == null) {
				return; // the failed call shows its dialog
			}
			// Malformed JSON throws here and is only logged, so the text views keep whatever they
			// showed before.
			JSONObject counts = new JSONObject(requests);
			// optInt gives 0 for a missing or non-numeric key, so an incomplete answer shows zero
			// instead of failing.
			show(R.id.report_request, "我的请求", counts.optInt("countMyRquest"));
			show(R.id.report_moth, "待处理的请求", counts.optInt("countMyPeRquest"));
			show(R.id.report_ye, "处理中的请求", counts.optInt("countMyIngHandleRequest"));
			String tasks = requestService.countRequestFlowTask(appInfo, this);
			if (tasks != null) {
				show(R.id.report_line, "我的任务", new JSONObject(tasks).optInt("countMyRequestTask"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void show(int id, String label, int count) {
		((TextView) findViewById(id)).setText(label + "：" + count);
	}
}
