/*
 * Drives the search screen's data loading. Every query runs in run(), which picks its branch from
 * clickId; the activity, the two click paths and the text watcher set clickId before posting this
 * object to handler. Case 1 adds the footer and loads page 1. Cases 2 and 3 load page cont and
 * advance it after a full page. Case 4 reloads page 1 for the typed title. Results are stored in
 * the activity's public pageDto and passed back through initializeAdapter or loadMoreData, so list
 * state lives in fields both classes touch.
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
import com.lantavio.itsm.android.request.dto.PageDTO;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

/**
 * 搜索控制器
 */
public class SearchRequestController implements View.OnClickListener,
		Runnable, AdapterView.OnItemClickListener,TextWatcher,View.OnCreateContextMenuListener{

	protected static final int CLASS = 111;
	protected static final int RES = 0;
	protected static final int USE = 222;

	/**
	 * This controller's own dialog. Only run cases 1 and 3 dismiss it.
	 */
	public ProgressDialog alert; // 弹出动画及更新定时器
	public RequestDTO requestDto; // 请求事务

	private AppInfo appInfo;

	private IRequestService requestService = new RequestService(); // 请求服务
	/**
	 * Created along with the controller, which the activity builds as a field initializer, so
	 * posted runs execute on the activity's main thread.
	 */
	public Handler handler = new Handler(); // 定时器对象
	/**
	 * 1 loads the first page, 2 or 3 the next page, and 4 the typed search; run() does nothing for
	 * any other value, including the initial 0.
	 */
	public int clickId = 0; // 各种监听公共变量
	private SearchRequestActivity searchRequestActivity;
	/**
	 * Next page to request. Page 1 comes from case 1, so the counter starts at 2.
	 */
	public int cont = 2; //页码
	public int cliake = 1; 
	
	/**
	 * Query object sent with every findRequests call. The activity sets its last updater and count
	 * type, and cases 2 to 4 copy the search box text into its title.
	 */
	RequestDTO dto = new RequestDTO();
	
	private PageDTO pageDto = new PageDTO();//查询结果页
	/**
	 * Number of typing threads still sleeping; the search runs only when it falls back to 0.
	 */
	private final AtomicInteger flag = new AtomicInteger();
	public SearchRequestController(SearchRequestActivity searchRequestActivity) {
		this.searchRequestActivity = searchRequestActivity;
	}

	public void initAttribute(AppInfo appInfo) {
		this.appInfo = appInfo;
		alert = ProgressDialog.show(searchRequestActivity, "提示", "等待加载...",
				true);
		clickId = 1;
		handler.postDelayed(this, 80);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		// Uses the same page-loading branch as case 3, but no new dialog is shown for this tap.
		case R.id.loadMoreButton://更多
            clickId = 2;
            handler.postDelayed(this, 80);
            break;

		case R.id.seach_left_se://查询
			cliake = 2;
            // The search loads page 1 through case 3.
            cont = 1;
            // The shared page data is emptied and the adapter removed before page 1 is fetched.
            searchRequestActivity.pageDto.getData().clear();
            searchRequestActivity.listView.setAdapter(null);
			alert =ProgressDialog.show(searchRequestActivity, "提示", "等待加载...", true);
		    clickId = 3;
		    handler.postDelayed(this, 80);
			break;
		}
	}

	public void run() {
		switch (clickId) {
		case 1: // 查询首页数据
			// The footer is added before any adapter is set, which ListView requires on older
			// Android releases.
			searchRequestActivity.listView.addFooterView(searchRequestActivity.loadMoreView);
			pageDto =requestService.findRequests
           	 (appInfo,dto,1,searchRequestActivity.pageDto,searchRequestActivity);
            searchRequestActivity.initializeAdapter(pageDto);
            // initializeAdapter has already set this adapter when the page had rows; otherwise
            // this sets whatever adapter the activity holds.
            searchRequestActivity.listView.setAdapter(searchRequestActivity.adapter);
         
            alert.dismiss();
            break;
		case 2: // 点后更多
		case 3: //查询
			dto.setEtitle(searchRequestActivity.et.getText().toString());
			searchRequestActivity.pageDto = requestService.findRequests(
            		appInfo, dto, cont, searchRequestActivity.pageDto,searchRequestActivity);	
			// E.g. cont 2 with a full page of 10 moves to 3, while a shorter page leaves it
			// unchanged.
			if( searchRequestActivity.pageDto.getPageSize() ==10){
				cont=cont+1;
			}
			searchRequestActivity.loadMoreData(searchRequestActivity.pageDto);
            alert.dismiss();
			break;
		case 4: // 检索
			// Page 1 is fetched below, so the next load-more asks for page 2.
			cont = 2; //重置页码
            searchRequestActivity.pageDto.getData().clear();
            searchRequestActivity.listView.setAdapter(null);
            dto.setEtitle(searchRequestActivity.et.getText().toString());
            searchRequestActivity.pageDto = requestService.findRequests
            	  (appInfo, dto,1, searchRequestActivity.pageDto,searchRequestActivity);
            // This branch shows and dismisses no dialog.
            searchRequestActivity.loadMoreData(searchRequestActivity.pageDto);//页面替换
            break;
		}
	}

	/**
	 * Opens the detail screen for the tapped row, passing its request number and
	 * HandleRequestActivity as ForClass.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取事务编号
		searchRequestActivity.handle_eno = (TextView) view
				.findViewById(R.id.handle_eno);
		// 传递事务编号用于查询详细信息
		Intent intent0 = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("JsonDet", searchRequestActivity.handle_eno.getText().toString());
		bundle.putString("ForClass", "HandleRequestActivity");
		intent0.setClass(searchRequestActivity, DetailRequestActivity.class);
		searchRequestActivity.startActivity(intent0.putExtras(bundle));
	}

	/**
	 * Left empty; the activity installs its own context-menu listener on the list.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
	}

	/**
	 * Only onTextChanged reacts to edits.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 开启一个线程用于延时更新值
        new Thread(new Runnable() {
             
            public void run() {
                // 对flag进行+1操作
                flag.incrementAndGet();
                // 睡眠用于进行延时
                try {
                    // E.g. with two characters typed 300 ms apart, the first thread wakes at 1.0 s
                    // and takes flag from 2 to 1. The second wakes at 1.3 s and takes it to 0, so
                    // only one search runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 每次对应flag都会进行减1操作，如果只有在最后一次输入完，此时的flag一定为0
                if (flag.decrementAndGet() == 0) {
                    // 进行数据的更新或刷新操作
                    // Posted to the handler so the search and list updates run on the UI thread,
                    // not on this worker thread.
                    // The typed search sets its action on the main thread and gives a pending tap its own back.
                    handler.post(new Runnable() {
                        public void run() {
                            int pending = clickId;
                            clickId = 4;
                            SearchRequestController.this.run();
                            clickId = pending;
                        }
                    });
                }
            }
        }).start();
	}

 
}
