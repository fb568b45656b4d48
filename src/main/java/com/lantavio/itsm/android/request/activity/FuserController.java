/*
 * Loads users through IRequestService into the list of FuserActivity and pages or filters them on
 * demand. Each request goes the same way: an event handler stores an action code in clickId (and
 * for paging bumps the page counter cont), posts this object to a main-thread Handler 80 ms later,
 * and run() switches on that code to fetch rows, rebuild the SimpleAdapter and close the dialog.
 * initAttribute must be called first, since it sets appInfo, the dialog and the initial code.
 * Typed text reaches run() through a one-second debounce counted in an AtomicInteger.
 */
package com.lantavio.itsm.android.request.activity;

import java.util.concurrent.atomic.AtomicInteger;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FuserController implements View.OnClickListener, Runnable, TextWatcher {

	/**
	 * Created on the thread that builds the controller, the activity's main thread, so posted work
	 * runs where views may be touched.
	 */
	private Handler handler = new Handler();
	public ProgressDialog alert;

	private IRequestService requestService = new RequestService();
	private FuserActivity fuserActivity;
	private AppInfo appInfo;
	/**
	 * Action code read by run(): 1 all users, 2 next page of all, 3 search icon, 4 organisation
	 * users, 5 next page of those, 6 typed search.
	 */
	public int clickId = 0;
	/**
	 * Page number sent to the service; starts at 1, grows by one per load-more tap and is reset to
	 * 1 by a typed search.
	 */
	private int cont = 1;
	/**
	 * Count of debounce threads still sleeping; only the thread that brings it back to zero
	 * triggers a search.
	 */
	private final AtomicInteger flag = new AtomicInteger();
	/**
	 * Shared row list passed into each service call and replaced by the list it returns; the size
	 * before and after a paging call is taken as the number of rows fetched.
	 */
	private ArrayList<Map<String, Object>> listV = new ArrayList<Map<String, Object>>();
	private SimpleAdapter simpleAdapter;
	/**
	 * Search text trimmed at the moment the search icon is tapped, used by action 3.
	 */
	private String seart;
	/**
	 * Stays null on the all-users path, which is what steers load-more to action 2 rather than 5.
	 */
	String getOrgNo;

	public FuserController(FuserActivity fuserActivity) {
		this.fuserActivity = fuserActivity;
	}

	/**
	 * 初始化
	 */
	public void initAttribute(AppInfo appInfo, String getOrgNo) {
		this.appInfo = appInfo;
		// Every branch of run() dismisses the progress dialog.
		alert = ProgressDialog.show(fuserActivity, "提示", "等待加载...", true);
		// Example: an extra of "0" gives action 1 with getOrgNo left null; "12" gives action 4
		// with getOrgNo set to "12".
		if (getOrgNo==null || getOrgNo.equals("0")) {
			this.clickId = 1;
		} else {
			// 扩展人员
			this.clickId = 4;
			this.getOrgNo = getOrgNo;
		}
		handler.postDelayed(this, 80);
	}

	/**
	 * 按clickId延时执行数据操作
	 */
	@Override
	public void run() {
		switch (clickId) {
		// 查询全部人员
		case 1: {
			listV.clear();
			fuserActivity.userList.addFooterView(fuserActivity.loadMoreView);
			Bundle bundle = fuserActivity.getIntent().getExtras();
			// A companyNo extra overrides the company on the shared AppInfo before the query, and
			// it stays set for later queries.
			if (bundle != null && bundle.get("companyNo") != null) {
				appInfo.setCompanyNo((bundle.get("companyNo")).toString());
			}
			listV = requestService.finduser(appInfo, "1", null, listV, fuserActivity);
			simpleAdapter = new SimpleAdapter(fuserActivity, listV, R.layout.activity_fuser_itsms,
					new String[] { "loginName", "userName", "userEmle", "userId" }, new int[] { R.id.loginName,
							R.id.userName, R.id.userEmle, R.id.orgNo });
			fuserActivity.userList.setAdapter(simpleAdapter);
			alert.dismiss();
		}
			break;
		// 点击查询加载更多
		case 2: {
			// Fewer than ten new rows is read as the last page: start 20 and end 27 give 7, so the
			// button hides and the no-more toast shows.
			int start = listV.size();
			if (fuserActivity.et != null) {
				String name = fuserActivity.et.getText().toString().trim();
				listV = requestService.finduser(appInfo, cont + "", TextUtils.isEmpty(name) ? null : name, listV,
						fuserActivity);
			} else {
				listV = requestService.finduser(appInfo, cont + "", null, listV, fuserActivity);
			}
			int end = listV.size();
			if ((end - start) < 10) {
				fuserActivity.loadMoreButton.setVisibility(View.GONE);
				Toast.makeText(fuserActivity, "没有更多了", Toast.LENGTH_SHORT).show();
			} else {
				fuserActivity.loadMoreButton.setVisibility(View.VISIBLE);
			}
			Map<String, Object> mapt = new HashMap<String, Object>();
			// Removes the first row equal to an empty map, if the returned list holds one.
			listV.remove(mapt);
			simpleAdapter = new SimpleAdapter(fuserActivity, listV, R.layout.activity_fuser_itsms,
					new String[] { "loginName", "userName", "userEmle", "userId" }, new int[] { R.id.loginName,
							R.id.userName, R.id.userEmle, R.id.orgNo });
			fuserActivity.userList.setAdapter(simpleAdapter);
			// Scrolls to the end so the newly loaded rows come into view.
			fuserActivity.userList.setSelection(simpleAdapter.getCount());
			simpleAdapter.notifyDataSetChanged();
			alert.dismiss();
		}
			break;
		// 手动点击查询
		case 3:
			listV.clear();
			// Starts again from page 1 with the text captured at tap time and the organisation
			// filter, which is null on the all-users path.
			listV = requestService.finduserByOrgNoAndLoginName(appInfo, "1", seart, getOrgNo, listV, fuserActivity);
			simpleAdapter = new SimpleAdapter(fuserActivity, listV, R.layout.activity_fuser_itsms,
					new String[] { "loginName", "userName", "userEmle", "userId" }, new int[] { R.id.loginName,
							R.id.userName, R.id.userEmle, R.id.orgNo });
			fuserActivity.userList.setAdapter(simpleAdapter);
			simpleAdapter.notifyDataSetChanged();
			alert.dismiss();
			break;
		// 查询下属人员
		case 4:
			listV.clear();
			fuserActivity.userList.addFooterView(fuserActivity.loadMoreView);
			Bundle bundle = fuserActivity.getIntent().getExtras();
			if (bundle != null && bundle.get("companyNo") != null) {
				appInfo.setCompanyNo((bundle.get("companyNo")).toString());
			}
			listV = requestService.finduserRelease(appInfo, "1", getOrgNo, listV, fuserActivity);
			simpleAdapter = new SimpleAdapter(fuserActivity, listV, R.layout.activity_fuser_itsms,
					new String[] { "loginName", "userName", "userEmle", "userId" }, new int[] { R.id.loginName,
							R.id.userName, R.id.userEmle, R.id.orgNo });
			fuserActivity.userList.setAdapter(simpleAdapter);
			alert.dismiss();
			break;
		// 点击下属加载更多
		case 5:
			int start = listV.size();
			listV = requestService.finduserRelease(appInfo, cont + "", getOrgNo, listV, fuserActivity);
			int end = listV.size();
			if ((end - start) < 10) {
				fuserActivity.loadMoreButton.setVisibility(View.GONE);
				Toast.makeText(fuserActivity, "没有更多了", Toast.LENGTH_SHORT).show();
			} else {
				fuserActivity.loadMoreButton.setVisibility(View.VISIBLE);
			}
			Map<String, Object> mapt = new HashMap<String, Object>();
			listV.remove(mapt);
			simpleAdapter = new SimpleAdapter(fuserActivity, listV, R.layout.activity_fuser_itsms,
					new String[] { "loginName", "userName", "userEmle", "userId" }, new int[] { R.id.loginName,
							R.id.userName, R.id.userEmle, R.id.orgNo });
			fuserActivity.userList.setAdapter(simpleAdapter);
			fuserActivity.userList.setSelection(simpleAdapter.getCount());
			simpleAdapter.notifyDataSetChanged();
			alert.dismiss();
			break;
		// 输入文本检索
		case 6:
			listV.clear();
			// Uses the raw, untrimmed box text, unlike action 3.
			listV = requestService.finduserByOrgNoAndLoginName(appInfo, "1", fuserActivity.et.getText().toString(),
					getOrgNo, listV, fuserActivity);
			simpleAdapter = new SimpleAdapter(fuserActivity, listV, R.layout.activity_fuser_itsms,
					new String[] { "loginName", "userName", "userEmle", "userId" }, new int[] { R.id.loginName,
							R.id.userName, R.id.userEmle, R.id.orgNo });
			fuserActivity.userList.setAdapter(simpleAdapter);
			// A typed search restarts paging and hides the load-more button.
			cont = 1;
			fuserActivity.loadMoreButton.setVisibility(View.GONE);
			simpleAdapter.notifyDataSetChanged();
			alert.dismiss();
			break;
		}
		// This method only ever shows the footer, once ten or more entries are in the list.
		if (fuserActivity.userList.getCount() > 9) {
			fuserActivity.loadMoreView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 加载更多
		case R.id.loadMoreButton:
			// getOrgNo is null only on the all-users path, so paging follows the query that filled
			// the list.
			if (getOrgNo==null) {
				this.clickId = 2;
			} else {
				this.clickId = 5;
			}
			// The counter rises before the post, so the first tap asks for page 2.
			cont = cont + 1;
			handler.postDelayed(this, 80);
			break;
		case R.id.seach_left_se:
			this.clickId = 3;
			// Captured now so typing after the tap does not change the posted search.
			seart = fuserActivity.et.getText().toString().trim();
			handler.postDelayed(this, 80);
			break;
		}
	}
	/**
	 * 文本输入事件 
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: two keystrokes 300 ms apart raise the counter to 1 then 2; the first
				// thread wakes, drops it to 1 and does nothing, and the second drops it to 0 at
				// 1.3 s and posts the search.
				flag.incrementAndGet();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (flag.decrementAndGet() == 0) {
					// The typed search sets its action on the main thread and gives a pending tap its own back.
					handler.post(new Runnable() {
						public void run() {
							int pending = clickId;
							clickId = 6;
							// Runs the typed search at once on the main thread instead of through
							// a further delayed post.
							FuserController.this.run();
							clickId = pending;
						}
					});
				}
			}

		}).start();
	}

	/**
	 * Only onTextChanged reacts to edits; this and afterTextChanged are left empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
