/*
 * Runs the loads for the assigned-request list: listener callbacks set clickId and post this
 * object to handler, and run() fetches a page through RequestService and hands the result to the
 * activity. clickId 1 is the first page, 2 a search-button query, 3 the next page and 4 a typed
 * search; cont holds the page number that case 3 asks for. A progress dialog is shown only for 1
 * and 2. The typing debounce counts sleeping threads in flag so that only the last one posts a
 * search.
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

public class HandleRequestController implements View.OnClickListener, Runnable,AdapterView.OnItemClickListener,TextWatcher,View.OnCreateContextMenuListener{
	/**
	 * Created while the activity is being built, so it posts to the main thread's looper and run()
	 * may touch views.
	 */
	public Handler handler = new Handler();
	/**
	 * Replaced on each show. Only cases 1 and 2 dismiss it, matching the two places that show
	 * it.
	 */
	public ProgressDialog alert;
	// 要执行的加载操作
	public int clickId = 0;
	/**
	 * Next page for "more"; it starts at 2 because page 1 comes from cases 1, 2 or 4.
	 */
	public int cont = 2;
	public int cliake = 1;
	// 系统相关常量
	protected static final int RES = 0;
	protected static final int CLASS = 111;
	protected static final int USE = 222;

	private HandleRequestActivity handleRequestActivity;
	private IRequestService requestService ;
	private AppInfo appInfo;

	// 查询条件
	private RequestDTO dto = new RequestDTO();
	public RequestDTO requestDto;
	private PageDTO pageDto = new PageDTO();

	public HandleRequestController(HandleRequestActivity activity) {
		this.handleRequestActivity = activity;
		requestService = new RequestService();
	}

	public void initAttribute(AppInfo appInfo) {
		this.appInfo = appInfo;
		alert = ProgressDialog.show(handleRequestActivity, "提示", "等待加载...", true);
		clickId = 1;
		// The 80 ms delay lets onCreate finish binding the views before case 1 uses them.
		handler.postDelayed(this, 80L);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 上拉加载更多 点击事件 **/
		case R.id.loadMoreButton:
			handleRequestActivity.loadMoreButton.setText("加载中...");
			clickId = 3;
			handler.postDelayed(this, 80L);
			break;
		case R.id.seach_left_se:
			cliake = 2;
			cont = 2;
			// A search resets the page counter and empties the current list before the dialog
			// shows; the fetch itself waits for the posted run.
			handleRequestActivity.pageDto.getData().clear();
			handleRequestActivity.listView.setAdapter(null);
			alert = ProgressDialog.show(handleRequestActivity, "提示", "等待加载...", true);
			clickId = 2;
			handler.postDelayed(this, 80L);
			break;
		}
	}

	public void run() {
		// Each load rewrites the user name and query type on the shared criteria dto, so searches
		// and paging use one filter.
		dto.setLastUpdater(appInfo.getUname());
		dto.setCountQueryType("assigneeToMyRequest");
		switch (clickId) {
		case 1:
			// The footer is added only here, once, before the first adapter is set.
			handleRequestActivity.listView.addFooterView(handleRequestActivity.loadMoreView);
			handleRequestActivity.pageDto = requestService.findRequests(appInfo, dto, 1, handleRequestActivity.pageDto,
					handleRequestActivity);
			handleRequestActivity.initializeAdapter(handleRequestActivity.pageDto);
			alert.dismiss();
			break;
		case 2:
			dto.setEtitle(handleRequestActivity.et.getText().toString());
			handleRequestActivity.pageDto = requestService.findRequests(appInfo, dto, 1, handleRequestActivity.pageDto,
					handleRequestActivity);
			handleRequestActivity.loadMoreData(handleRequestActivity.pageDto);
			alert.dismiss();
			break;
		case 3:
			dto.setEtitle(handleRequestActivity.et.getText().toString());
			handleRequestActivity.pageDto = requestService.findRequests(appInfo, dto, cont,
					handleRequestActivity.pageDto,handleRequestActivity);
			// Row to select after the page loads, computed before cont advances: cont 2 gives 7
			// and cont 3 gives 17, three rows above the first new one.
			int thisCount = cont * 10 - 13;
			// cont advances only when a full page of 10 came back, so a short last page is not
			// followed by a request for the next one.
			if (handleRequestActivity.pageDto.getPageSize() ==10) {
				cont++;
			}
			handleRequestActivity.loadMoreData(handleRequestActivity.pageDto);
			handleRequestActivity.listView.setSelection(thisCount);
			break;
		case 4:
			// Page 1 of the typed title loads here, so "more" goes on from page 2.
			cont = 2;
			handleRequestActivity.pageDto.getData().clear();
			handleRequestActivity.listView.setAdapter(null);
			dto.setEtitle(handleRequestActivity.et.getText().toString());
			handleRequestActivity.pageDto = requestService.findRequests(appInfo, dto, 1, handleRequestActivity.pageDto,
					handleRequestActivity);
			handleRequestActivity.loadMoreData(handleRequestActivity.pageDto);
			break;
		}
	}

	/** 当item点击事件发生时 跳转到详细页面 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Leaving for the detail screen resets the page counter.
		cont = 2;
		handleRequestActivity.handle_eno = (TextView) view.findViewById(R.id.handle_eno);
		Intent intent0 = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("JsonDet", handleRequestActivity.handle_eno.getText().toString());
		bundle.putString("ForClass", "HandleRequestActivity");
		intent0.setClass(handleRequestActivity, DetailRequestActivity.class);
		handleRequestActivity.startActivity(intent0.putExtras(bundle));
	}

	private final AtomicInteger flag = new AtomicInteger();

	/** 输入停止1秒后再按标题查询 **/
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		new Thread(new Runnable() {
			public void run() {
				flag.incrementAndGet();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Only the thread whose decrement brings the count to zero posts the search: three
				// quick keystrokes start three threads, the count climbs to 3, the first two
				// decrements leave 2 and 1, so one search runs about a second after the last
				// thread started.
				if (flag.decrementAndGet() == 0) {
					// Posted to the handler because run() touches the list and its views.
					// The typed search sets its action on the main thread and gives a pending tap its own back.
					handler.post(new Runnable() {
						public void run() {
							int pending = clickId;
							clickId = 4;
							HandleRequestController.this.run();
							clickId = pending;
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
