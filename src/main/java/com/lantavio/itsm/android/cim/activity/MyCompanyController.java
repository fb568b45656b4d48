/*
 * Drives the item list's loading for MyCompanyActivity. Each action stores a code in clickId and
 * posts this Runnable on a Handler 80 ms later, and run() branches on that code to fetch a page
 * through CIScanService and hand it back to the activity. Code 1 is the first load, 2 the search
 * button, 3 the next page and 4 the delayed search after typing. run() reads and writes the
 * activity's fields directly, so they must exist before the first post fires.
 */
package com.lantavio.itsm.android.cim.activity;

import java.util.concurrent.atomic.AtomicInteger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.View;

import com.android.itsm.R;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.cim.dto.CIScanDTO;
import com.lantavio.itsm.android.cim.service.CIScanService;
import com.lantavio.itsm.android.cim.service.ICIScanService;
import com.lantavio.itsm.android.request.activity.AddRequestActivity;

public class MyCompanyController implements View.OnClickListener, Runnable, TextWatcher, View.OnCreateContextMenuListener {
	/**
	 * Created while the activity's fields initialize on the main thread, so posted work runs there
	 * and may touch views.
	 */
	public Handler handler = new Handler();
	private AppInfo appInfo;
	private MyCompanyActivity myCompanyActivity;
	public MyCompanyController(MyCompanyActivity myCompanyActivity){
		this.myCompanyActivity = myCompanyActivity;
	}
	private int clickId = 0;
	private int cliake = 1;
	/**
	 * Next page number for case 3; it starts at 2 because page 1 comes from cases 1, 2 and 4, and
	 * the search button and case 4 reset it to 2.
	 */
	private int cont = 2;
	

	private CIScanDTO dto= new CIScanDTO();
	private ICIScanService ciscanService= new CIScanService();
	public ProgressDialog alert;
	
	public void initAttribute(AppInfo appInfo){
		this.appInfo = appInfo;
		alert = ProgressDialog.show(myCompanyActivity, "提示", "等待加载...",true);
		clickId = 1;
		handler.postDelayed(this, 80);
	}


	public void run() {
		switch (this.clickId) {
			case 1:
				// The footer goes in before any adapter is set, which ListView requires on older
				// Android versions.
				this.myCompanyActivity.listView.addFooterView(myCompanyActivity.loadMoreView);
				myCompanyActivity.pageDto = ciscanService.findMyCompany(this.appInfo, this.dto,1, myCompanyActivity.pageDto,this.myCompanyActivity);
				myCompanyActivity.initializeAdapter(myCompanyActivity.pageDto);
				// Reapplies the adapter initializeAdapter just built; on a first load without data
				// it stays null.
				myCompanyActivity.listView.setAdapter(this.myCompanyActivity.adapter);
				alert.dismiss();//对话框消失
				break;
			case 2:
				dto.setCiname(this.myCompanyActivity.et.getText().toString());
				myCompanyActivity.pageDto = ciscanService.findMyCompany(this.appInfo, this.dto,1, myCompanyActivity.pageDto,this.myCompanyActivity);
				myCompanyActivity.loadMoreData(myCompanyActivity.pageDto);
				alert.dismiss();
				break;
			case 3:
				dto.setCiname(myCompanyActivity.et.getText().toString());
				myCompanyActivity.pageDto = ciscanService.findMyCompany(this.appInfo, this.dto,this.cont, myCompanyActivity.pageDto,this.myCompanyActivity);
				// Computed before cont advances, so it lands three rows above the new page's first
				// row: cont 2 gives 7 (that page starts at index 10), and cont 3 gives 17.
				int thisCount  = this.cont * 10 - 13;
				if (this.myCompanyActivity.pageDto.getPageSize() == 10){
					++this.cont;
				}
				myCompanyActivity.loadMoreData(this.myCompanyActivity.pageDto);
				myCompanyActivity.listView.setSelection(thisCount);
				break;
			case 4:

				this.cont=2;
				// The adapter holds this same list, so the list view is detached right after
				// clearing it, then page 1 is refetched with the current search text.
				myCompanyActivity.pageDto.getcIdata().clear();
				myCompanyActivity.listView.setAdapter(null);
				dto.setCiname(this.myCompanyActivity.et.getText().toString());
				myCompanyActivity.pageDto = ciscanService.findMyCompany(this.appInfo, this.dto,1, myCompanyActivity.pageDto,this.myCompanyActivity);
				myCompanyActivity.loadMoreData(myCompanyActivity.pageDto);
				break;
		}
	}


	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
			case R.id.btn_title_back:		//返回
				myCompanyActivity.finish();
				break;
			case R.id.btn_title_popmenu:		//更多
				intent.setClass(myCompanyActivity,
						AddRequestActivity.class);
				this.myCompanyActivity.startActivity(intent);
				break;
			case R.id.loadMoreButton:		//数据更多
				// This label stays until loadMoreData rewrites it with the new counts.
				myCompanyActivity.loadMoreButton.setText("加载中...");
				this.clickId = 3;
				handler.postDelayed(this, 80);
				break;
			case  R.id.seach_left_se:
				cliake = 2;
				cont = 2;
				myCompanyActivity.pageDto.getcIdata().clear();
				myCompanyActivity.listView.setAdapter(null);
				alert = ProgressDialog.show(myCompanyActivity, "提示", "等待加载...",true);
				this.clickId = 2;
				handler.postDelayed(this, 80);
				break;
		}
	}


	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}
	
	public void afterTextChanged(Editable s) {		
	}


	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {		
	}
	
	

	/**
	 * Counts debounce threads that are still sleeping.
	 */
	private final AtomicInteger flag = new AtomicInteger();
	public void onTextChanged(CharSequence s, int start, int before, int count) {		
		// debounce: search only once typing has paused for a second
		new Thread(new Runnable(){


			public void run() {
				// Each change starts a thread that counts itself in, sleeps a second and counts
				// itself out; only the one that brings the count to 0 searches. Keys at 0 ms and
				// 400 ms: the first thread drops it from 2 to 1 at 1000 ms and stops, and the
				// second drops it to 0 at 1400 ms and searches.
				flag.incrementAndGet();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (flag.decrementAndGet() == 0){
					// Posting moves the search back onto the main thread.
					// The typed search sets its action on the main thread and gives a pending tap its own back.
					handler.post(new Runnable() {
						public void run() {
							int pending = clickId;
							clickId = 4;
							// Calling run() directly executes case 4 synchronously, so the saved
							// code is restored only after that search has finished.
							MyCompanyController.this.run();
							clickId = pending;
						}
					});
				}
			}
			
		}).start();
	}
}
