/*
 * Runs the request list's queries and handles its clicks, row taps, long-press menu and
 * search-text edits. Each query type is chosen by setting clickId and posting this object to the
 * main-thread handler. run() then calls findRequests, stores the result in the activity's pageDto
 * and hands it to initializeAdapter (first load) or loadMoreData (every other case). cont holds
 * the next page number for load-more, and searches reset it to 2. Text edits are debounced through
 * an AtomicInteger, so only the last edit in a one-second window starts a search.
 */
package com.lantavio.itsm.android.request.activity;

import java.util.concurrent.atomic.AtomicInteger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

/**
 * Selects its query type through clickId: 1 is the first load, 2 the icon search, 4 the next page
 * and 5 the typed search.
 */
public class ProcessingRequestController implements View.OnClickListener,Runnable,AdapterView.OnItemClickListener,TextWatcher, View.OnCreateContextMenuListener {

	// UI
	public ProgressDialog alert;
	
	//业务
	public int clickId=0; 
	/**
	 * Starts at 2 because page 1 comes from the first load or a search; it advances only after a
	 * full page of 10.
	 */
	public int cont = 2;
	public int cliake = 1;
	/**
	 * Created on the thread that builds the controller, which is the activity's main thread, so
	 * every posted run executes there.
	 */
	public Handler handler=new Handler(); 
	public RequestDTO requestDto;
	private AppInfo appInfo;
	private IRequestService requestService=new RequestService();
	/**
	 * Used as both group id and order for every context menu item.
	 */
	protected static final int RES = 0;
	protected static final int CLASS = 111;
	protected static final int USE = 222;
	/**
	 * Query criteria reused across runs; the title filter from the last search or next-page query
	 * stays set for the next one.
	 */
	private RequestDTO dto = new RequestDTO();
	
	/**
	 * Counts the debounce threads still sleeping.
	 */
	private final AtomicInteger flag = new AtomicInteger();
	
	//关联类
	private ProcessingRequestActivity processingRequestActivity;
	
	
	//构造方法
	public ProcessingRequestController(ProcessingRequestActivity processingRequestActivity) {
		this.processingRequestActivity=processingRequestActivity;
	}

	public void initAttribute(AppInfo appInfo){
		this.appInfo=appInfo;
		// The dialog stays up until case 1 of run dismisses it.
		alert = ProgressDialog.show(processingRequestActivity, "提示", "等待加载...", true);
		clickId=1;
		handler.postDelayed(this, 80); 
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		 case R.id.loadMoreButton:
	            //点击后显示加载中的文字,再延时执行查询
			 	processingRequestActivity.loadMoreButton.setText("加载中...");
				clickId=4;
				handler.postDelayed(this, 80);                                   
	            break;
		 case R.id.seach_left_se:
				// The search icon resets paging, clears the loaded rows and detaches the adapter
				// before fetching page 1 with a progress dialog.
				cliake = 2;
				cont = 2;
				processingRequestActivity.pageDto.getData().clear();
				processingRequestActivity.listView.setAdapter(null);
				alert = ProgressDialog.show(processingRequestActivity, "提示","等待加载...", true);
				clickId=2;
				handler.postDelayed(this, 80);                                   
				break;
		}
	}
	
	@Override
	public void run() {
		// Sets the user and the handle query type before every query, whichever case runs.
		dto.setLastUpdater(appInfo.getUname());
		dto.setCountQueryType("handle");
		switch(clickId){
			case 1 :
					// Case 1 runs only from initAttribute, so the footer is added once, before
					// initializeAdapter sets the adapter.
					processingRequestActivity.listView.addFooterView(processingRequestActivity.loadMoreView);
					processingRequestActivity.pageDto = requestService.findRequests(appInfo,dto, 1, processingRequestActivity.pageDto, processingRequestActivity);
					// 初始化事件处理
					processingRequestActivity.initializeAdapter(processingRequestActivity.pageDto);
					alert.dismiss();
					break;
			case 2:
					dto.setEtitle(processingRequestActivity.et.getText().toString());
					processingRequestActivity.pageDto = requestService.findRequests(appInfo,dto, 1, processingRequestActivity.pageDto, processingRequestActivity);
					processingRequestActivity.loadMoreData(processingRequestActivity.pageDto);
					alert.dismiss();
					break;
			case 4:
					dto.setEtitle(processingRequestActivity.et.getText().toString());
					processingRequestActivity.pageDto = requestService.findRequests(appInfo,dto, cont, processingRequestActivity.pageDto, processingRequestActivity);
					// Scrolls to three rows before the new page's first row: for page n this is
					// 10n − 13. For example, fetching page 2 gives 7, three rows above row 10.
					int thisCount = cont * 10 - 13;
					if(	processingRequestActivity.pageDto.getPageSize()==10){
						cont = cont + 1;
					}
					processingRequestActivity.loadMoreData( processingRequestActivity.pageDto);
					processingRequestActivity.listView.setSelection(thisCount);
					break;
			case 5:
					// Typed search works like case 2 but shows no progress dialog and resets cont
					// itself.
					cont = 2;
					processingRequestActivity.pageDto.getData().clear();
					processingRequestActivity.listView.setAdapter(null);
					dto.setEtitle(processingRequestActivity.et.getText().toString());
					processingRequestActivity.pageDto= requestService.findRequests(appInfo,dto, 1, processingRequestActivity.pageDto, processingRequestActivity);
					processingRequestActivity.loadMoreData(processingRequestActivity.pageDto);
					break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("操作");
		// These ids are the ones switched on in the activity's onContextItemSelected.
		menu.add(RES, 0, RES, "详细");
		menu.add(RES, 1, RES, "编辑");
		menu.add(RES, 2, RES, "历史");
		// Delete is offered only when the user's resources include the delete-requests action
		// path.
		if (appInfo.getUserResources() != null
				&& appInfo.getUserResources().contains(
						"/pages/request!deleteRequests.action")) {
			menu.add(RES, 3, RES, "删除");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 输入停止一秒后再执行查询
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Each keystroke's thread increments before sleeping and decrements after. Only
				// the thread that returns the count to zero posts the search. Example: keys at 0 s
				// and 0.4 s; the first thread leaves 1 at 1.0 s and the second reaches 0 at 1.4 s,
				// so one search runs.
				flag.incrementAndGet();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (flag.decrementAndGet() == 0){
					// Posting to the handler moves run() back to the main thread, where the views
					// are touched.
					// The typed search sets its action on the main thread and gives a pending tap its own back.
					handler.post(new Runnable() {
						public void run() {
							int pending = clickId;
							clickId = 5;
							ProcessingRequestController.this.run();
							clickId = pending;
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row tap opens the detail with the row's eno text, the same extras as the long-press
		// detail item.
		processingRequestActivity.handle_eno = (TextView) view.findViewById(R.id.handle_eno);
		 Intent intent0 = new Intent();
		 Bundle bundle=new Bundle();
		 bundle.putString("JsonDet", processingRequestActivity.handle_eno.getText().toString());
		 bundle.putString("ForClass", "ProcessingRequestActivity");
		 intent0.setClass(processingRequestActivity, DetailRequestActivity.class);
		 processingRequestActivity.startActivity(intent0.putExtras(bundle));
	}
}
