/*
 * Loads customer company lists page by page into a CompanyActivity. initAttribute shows a progress
 * dialog and posts this object to a Handler, so run fetches page 1 about 80 ms later, hands the
 * list to the activity's adapter and closes the dialog. Clicks on the load-more view fetch the
 * next page and append it to the same list.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

import java.util.ArrayList;
import java.util.Map;

public class CompanyController implements View.OnClickListener, Runnable {
	private CompanyActivity companyActivity;
	/** 全局的AppInfo **/
	private AppInfo appInfo;

	private IRequestService requestService = new RequestService();/* 业务类的引用 */
	/** 加载数据 **/
	public ProgressDialog alert;
	/** 延时加载数据 **/
	private Handler handler = new Handler();
	private Boolean isDelay = false;
	/** 要显示的客户信息 **/
	private ArrayList<Map<String, Object>> listV = null;
	/** 加载更多的页码 **/
	private Integer loadMoreId = 1;

	/**
	 * Selects the work run does; only 1, set by initAttribute, loads data, and any other value
	 * does nothing.
	 */
	public int clickId = 0;

	public CompanyController(CompanyActivity companyActivity) {
		this.companyActivity = companyActivity;
	}

	public void initAttribute(AppInfo appInfo) {
		this.appInfo = appInfo;
		alert = ProgressDialog.show(companyActivity, "提示", "等待加载...", true);
		clickId = 1;
		handler.postDelayed(this, 80);

	}

	@Override
	public void run() {
		switch (clickId) {
		case 1:
			listV = requestService.findCompanyPager(appInfo, "1",
					companyActivity);
			// The size of the first page drives the load-more view: 0 entries show a toast and
			// hide it, 1 to 9 make it invisible but keep its space, and 10 or more show it, so 7
			// results leave it INVISIBLE.
			if (listV.size() == 0) {
				Toast.makeText(companyActivity, "没有其他客户信息", Toast.LENGTH_SHORT)
						.show();
				companyActivity.getLoadMoreCompany()
						.setVisibility(View.GONE);
			} else if (listV.size() < 10) {
				companyActivity.getLoadMoreCompany()
				.setVisibility(View.INVISIBLE);
			}else{
				companyActivity.getLoadMoreCompany()
				.setVisibility(View.VISIBLE);
			}
			companyActivity.initializeAdapter(listV);
			alert.dismiss();
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		ArrayList<Map<String, Object>> listVAdd;
		switch (v.getId()) {

		case R.id.loadMoreCompany:
			// Page 1 came from run, so the first click asks for page 2.
			loadMoreId += 1;
			listVAdd = requestService.findCompanyPager(appInfo,
					"" + loadMoreId, companyActivity);			
			if (listVAdd.size() < 10) {
				companyActivity.getLoadMoreCompany()
						.setVisibility(View.GONE);
				Toast.makeText(companyActivity, "没有更多了", Toast.LENGTH_SHORT).show();
			}

			// Assumes run has already filled listV; the whole merged list is passed back to rebind
			// the adapter.
			listV.addAll(listVAdd);
			companyActivity.initializeAdapter(listV);
			break;
		}

	}
}
