/*
 * Drives loading for MyRequestActivity by reacting to its buttons, search text and list
 * long-presses, and does the data work in run(), which picks an action from clickId. Callers set
 * clickId to 1 (first page), 2 (search), 3 (next page) or 4 (typed search) and then post this
 * object on handler, so run() executes on that handler's thread. cont holds the next page to
 * request and goes back to 2 on a search click or a typed search. initAttribute must run first,
 * because run() and the context menu read the appInfo it stores.
 */
package com.lantavio.itsm.android.request.activity;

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
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

/***
 * @ClassName MyRequestController   
 * @Description 控制类
 */
public class MyRequestController implements View.OnClickListener, Runnable,TextWatcher,View.OnCreateContextMenuListener {

	/**
	 * A later ProgressDialog.show on this controller replaces the one run() will dismiss.
	 */
	public ProgressDialog alert;
	private AppInfo appInfo;
	private MyRequestActivity myRequestActivity;
	private IRequestService requestService = new RequestService();
	
	protected static final int CLASS = 111;
	protected static final int USE = 222;
	/**
	 * Group id for every context-menu item added below.
	 */
	protected static final int RES = 0;
	public RequestDTO requestDto;
	
	
	public MyRequestController(MyRequestActivity myRequestActivity) {
		this.myRequestActivity = myRequestActivity;
	}
	
	public void initAttribute(AppInfo appInfo) {
		this.appInfo = appInfo;
		// This indeterminate dialog stays up until case 1 of run() dismisses it.
		alert =  ProgressDialog.show(myRequestActivity, "提示", "等待加载...",true);
		clickId = 1;
		handler.postDelayed(this, 80);
	}
	
	public Handler handler = new Handler();
	public int clickId = 0;
	/**
	 * Cases 1, 2 and 4 fetch page 1, so the first load-more asks for page 2.
	 */
	public int cont = 2;
	public int cliake = 1;
	/**
	 * @Description 按clickId加载数据
	 */
	@Override
	public void run() {
			// Every run stamps the shared query dto with the user name and the query type before
			// any case uses it.
			dto.setLastUpdater(appInfo.getUname());
			dto.setCountQueryType("myProposedRequest");
			switch (clickId) {
				case 1://初始化数据页面
					// The footer goes on before any adapter is set; the adapter is set again after
					// initializeAdapter, which may leave it null when nothing came back.
					myRequestActivity.listView.addFooterView(myRequestActivity.loadMoreView);
					myRequestActivity.pageDto= requestService.findRequests(appInfo,dto,1,myRequestActivity.pageDto,myRequestActivity);
					myRequestActivity.initializeAdapter(myRequestActivity.pageDto);
					myRequestActivity.listView.setAdapter(myRequestActivity.adapter);
					alert.dismiss();
					break;
				case 2://按标题搜索数据
					dto.setEtitle(myRequestActivity.et.getText().toString());
					myRequestActivity.pageDto = requestService.findRequests(appInfo,dto,1,myRequestActivity.pageDto,myRequestActivity);
					myRequestActivity.loadMoreData(myRequestActivity.pageDto);
					alert.dismiss();
					break;
				case 3:
					/*************加载更多数据************/
					dto.setEtitle(myRequestActivity.et.getText().toString());
					myRequestActivity.pageDto = requestService.findRequests(appInfo,dto,cont,myRequestActivity.pageDto,myRequestActivity);
					// Row to scroll to once page cont arrives, e.g. 7 for page 2 and 17 for page
					// 3.
					int thisCount = (cont*10)-13;//定位滚动条
					// cont advances only on a full page of 10, so after a short page a repeated
					// load asks for the same page again.
					if(myRequestActivity.pageDto.getPageSize() == 10){
						cont = cont + 1;
					}
					myRequestActivity.loadMoreData(myRequestActivity.pageDto);
					myRequestActivity.listView.setSelection(thisCount);
					break;
				case 4:
					cont = 2;
				    // Clears the old rows and detaches the adapter before refetching page 1 with
				    // the typed title; this path shows no progress dialog.
				    myRequestActivity.pageDto.getData().clear();
				    myRequestActivity.listView.setAdapter(null);
					dto.setEtitle(myRequestActivity.et.getText().toString());
					myRequestActivity.pageDto = requestService.findRequests(appInfo,dto,1,myRequestActivity.pageDto,myRequestActivity);
					myRequestActivity.loadMoreData(myRequestActivity.pageDto);
					break;
				default:
					break;
			}
	}

	/***
	 * 界面事件
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_title_back:
			myRequestActivity.finish();
			break;
		case R.id.btn_title_popmenu:
			intent.setClass(myRequestActivity, AddRequestActivity.class);
			myRequestActivity.startActivity(intent);
			break;
		case R.id.btn_title_popmenu2:
			myRequestActivity.finish();
			// Restarts this screen with the same count, which reloads it from page 1.
			intent.putExtra("countMyRequest", myRequestActivity.countMyRequest);
			intent.setClass(myRequestActivity, MyRequestActivity.class);
			myRequestActivity.startActivity(intent);
			break;
		case R.id.loadMoreButton:
			myRequestActivity.loadMoreButton.setText("加载中...");
			clickId = 3;
			handler.postDelayed(this, 80);
			break; 
		case R.id.seach_left_se:
			cliake = 2;
			cont = 2;
		    myRequestActivity.pageDto.getData().clear();
		    myRequestActivity.listView.setAdapter(null);
			alert =  ProgressDialog.show(myRequestActivity, "提示", "等待加载...",true);
			clickId = 2;
			handler.postDelayed(this, 80);
			break; 
		default:
			break;
		}
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("操作");
		menu.add(RES, 0, 0, "详细");
		menu.add(RES, 1, 0, "编辑");
		menu.add(RES, 2, 0, "历史");
		// The delete item is offered only when the user's resources contain that action path; null
		// resources hide it.
		if (appInfo.getUserResources() != null && appInfo.getUserResources().contains("/pages/request!deleteRequests.action")) {
			menu.add(RES, 3, 0, "删除");
		}
		menu.add(RES, 4, 0, "解决方案");
	}
	/**
	 * Counts typing threads that are still waiting; only the one whose decrement reaches zero runs
	 * the search.
	 */
	private final AtomicInteger flag = new AtomicInteger();
	private RequestDTO dto = new RequestDTO();
	
	public void afterTextChanged(Editable s) {
		
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 输入停止1秒后才重新查询
		new Thread(new Runnable() {
            @Override
            public void run() {    
                flag.incrementAndGet();
                try {
                	
                    Thread.sleep(1000);
                }   
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (flag.decrementAndGet() == 0){
				// Posts back to the UI-thread handler so run() touches the views on that thread.
				// The typed search sets its action on the main thread and gives a pending tap its own back.
				handler.post(new Runnable() {
					public void run() {
						int pending = clickId;
						clickId = 4;
						MyRequestController.this.run();
						clickId = pending;
					}
				});
            }
        }
    }).start();
	}
}
