/*
 * Drives the list in KonwledgeMyActivity. Clicks, the initial load and paused typing set clickId
 * and post this object to the main-thread handler, and run performs the action that clickId names.
 * Action 2 is the first load, 1 the next page, 3 a title search and 4 a refresh after typing
 * pauses. Each fetch goes through findPageKonwledgeMy and hands its result to the activity. Item
 * taps look the item up on a worker thread and open DetailKonwledgeActivity with its JSON.
 */
package com.lantavio.itsm.android.knowledge.activity;

import java.util.concurrent.atomic.AtomicInteger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.knowledge.dto.KnowledgeQueryDTO;
import com.lantavio.itsm.android.knowledge.dto.PageDTO;
import com.lantavio.itsm.android.knowledge.service.IKonwledgeService;
import com.lantavio.itsm.android.knowledge.service.KonwledgeService;

/**
 *我发布的知识CONTROLLER
 */
public class KonwledgeMyController implements View.OnClickListener,Runnable,AdapterView.OnItemClickListener,TextWatcher{
	private IKonwledgeService konwledgeService=new KonwledgeService();
	private KonwledgeMyActivity konwledgeMyActivity; 
	public ProgressDialog alert;
	/**
	 * Created during activity construction on the main thread, so runnables posted here may touch
	 * views.
	 */
	public Handler handler=new Handler();
	/**
	 * Counts the text-change threads that are still sleeping; only the last one to wake finds it
	 * at zero and triggers the refresh.
	 */
	private final AtomicInteger flag = new AtomicInteger();
	private AppInfo appInfo;

	/**
	 * cont is the next page to request. It starts at 2 because action 2 loads page 1.
	 */
	public int clickId = 0, cont=2, cliake=1;
	
	public KonwledgeMyController(KonwledgeMyActivity konwledgeMyActivity,AppInfo appInfo){
		this.konwledgeMyActivity=konwledgeMyActivity;
		this.appInfo=appInfo;
		
	}
	
	/**
	 * Must run before any fetch, since findPageKonwledgeMy reads the user name from appInfo.
	 */
	public void initAttribute(AppInfo appInfo){
		this.appInfo=appInfo;
		//显示加载动画
		alert = ProgressDialog.show(konwledgeMyActivity, "提示","等待加载...",true);
		clickId = 2;
		handler.postDelayed(this, 80);
		
	}
	
	 //我的知识查询
	 public PageDTO findPageKonwledgeMy(KnowledgeQueryDTO knowleDto, int pages, PageDTO pageDto){
		 KnowledgeQueryDTO dto = new KnowledgeQueryDTO();
		 // Builds a fresh query on each call. Only the title is taken from the argument, while the
		 // "my" option and the login user name are always set.
		 dto.setOpt("my");
		 dto.setLoginUserName(appInfo.getUname());
		 if(null != knowleDto && null != knowleDto.getTitle()){
			 dto.setTitle(knowleDto.getTitle());
		 }
		 return konwledgeService.findAllKnowledges(String.valueOf(pages), dto, appInfo, pageDto, konwledgeMyActivity);
	 }
	
	 // 根据ID查询知识
	 public PageDTO findByidKonwledgeMy(AppInfo appInfo, String kid){
		 PageDTO pageDTO=konwledgeService.findByidKonwledgeMy(appInfo, kid, konwledgeMyActivity);
		 
		 return pageDTO;
	 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 返回事件
		case R.id.btn_title_back:
			konwledgeMyActivity.finish();
			break;
		case R.id.loadMoreButton:
			konwledgeMyActivity.loadMoreButton.setText("加载中...");
			clickId = 1;
			handler.postDelayed(this, 80);
			break;
			
		// 搜索事件处理
		case R.id.seach_left_se:
			// A search starts again from page 1. The old data and adapter are cleared before the
			// dialog shows and action 3 runs.
			clickId = 3;
			cliake = 2;
			cont = 1;
			konwledgeMyActivity.pageDto.getData().clear();
			konwledgeMyActivity.listView.setAdapter(null);
			alert = ProgressDialog.show(konwledgeMyActivity, "提示",
						"等待加载...", true);
			handler.postDelayed(this, 80);
			break;
			
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Reads the item id from the tapped row's handle_eno view, which the adapter's getView
		// filled in.
		konwledgeMyActivity.konwledge_eno = (TextView) v.findViewById(R.id.handle_eno);//根据ID查询
		// The lookup runs on its own thread; the detail opens back on the main thread.
		final String kid = konwledgeMyActivity.konwledge_eno.getText().toString();
		new Thread() {
			public void run() {
		final PageDTO pageDtoID = findByidKonwledgeMy(appInfo,kid);
		handler.post(new Runnable() {
			public void run() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// DetailKonwledgeActivity reads this key in onCreate.
		bundle.putString("JsonDet",pageDtoID.getJsonData());
		intent.setClass(konwledgeMyActivity, DetailKonwledgeActivity.class);
		konwledgeMyActivity.startActivity(intent.putExtras(bundle));
			}
		});
			}
		}.start();
	}

	@Override
	public void run() {
		switch (clickId) {
		// 更多按钮设置
				case 1:
					KnowledgeQueryDTO more = new KnowledgeQueryDTO();
					more.setTitle(konwledgeMyActivity.et.getText().toString());
					konwledgeMyActivity.pageDto = findPageKonwledgeMy(more, cont,
							konwledgeMyActivity.pageDto);
					// A full page of 10 means another may follow, so cont moves on to the next
					// page number.
					if (konwledgeMyActivity.pageDto.getPageSize() == 10)
						cont++;
					konwledgeMyActivity.loadMoreData(konwledgeMyActivity.pageDto);
					if (null != konwledgeMyActivity.adapter) {
						konwledgeMyActivity.adapter.notifyDataSetChanged();
					}
					// Overwrites the text set by loadMoreData with the full pages loaded: a full page 2
					// of 26 gives "更多(20/26)".
					konwledgeMyActivity.loadMoreButton.setText("更多(" + (cont - 1) * 10 + "/"+ konwledgeMyActivity.pageDto.getTotalSize() + ")");
					alert.dismiss();
					break;

				case 2:
					// The footer is added before setAdapter, which ListView requires before API
					// 19.
					konwledgeMyActivity.listView.addFooterView(konwledgeMyActivity.loadMoreView);
					// Loads page 1 with no title filter.
					konwledgeMyActivity.pageDto = findPageKonwledgeMy(null, 1,konwledgeMyActivity.pageDto);
					konwledgeMyActivity.initializeAdapter(konwledgeMyActivity.pageDto);
					konwledgeMyActivity.listView.setAdapter(konwledgeMyActivity.adapter);
					alert.dismiss();
					break;
				case 3:
					KnowledgeQueryDTO dto = new KnowledgeQueryDTO();
					dto.setTitle(konwledgeMyActivity.et.getText().toString());// 根据标题查询
					konwledgeMyActivity.pageDto = findPageKonwledgeMy(dto, cont,konwledgeMyActivity.pageDto);
					// After a full first search page cont becomes 2, so load-more continues the
					// same search from page 2.
					if (konwledgeMyActivity.pageDto.getPageSize() == 10)
						cont++;
					konwledgeMyActivity.loadMoreData(konwledgeMyActivity.pageDto);
					alert.dismiss();
					break;
				case 4:// 刷新
					// Reset to 2 because this refresh loads page 1 below.
					cont=2;
					konwledgeMyActivity.listView.setAdapter(null);
					KnowledgeQueryDTO dto1=new KnowledgeQueryDTO();
					dto1.setTitle(konwledgeMyActivity.et.getText().toString());
					if (null != konwledgeMyActivity.adapter) {
						// Clears the list shared with the current PageDTO before page 1 is fetched
						// again.
						konwledgeMyActivity.adapter.delItem();
					}
					konwledgeMyActivity.pageDto = findPageKonwledgeMy(dto1, 1,konwledgeMyActivity.pageDto);
					konwledgeMyActivity.loadMoreData(konwledgeMyActivity.pageDto);
					alert.dismiss();
				break;
				default:
				     break;
				}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	// 输入停止1秒后再刷新查询
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Example: two keystrokes 300 ms apart raise flag to 2. The first thread then
				// drops it to 1 and does nothing, and the second drops it to 0 and posts the
				// refresh.
				flag.incrementAndGet();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				
					e.printStackTrace();
				}
				if(flag.decrementAndGet() == 0){
					// Posted to the main-thread handler because run() touches the views.
					// The typed search sets its action on the main thread and gives a pending tap its own back.
					handler.post(new Runnable() {
						public void run() {
							int pending = clickId;
							clickId = 4;
							KonwledgeMyController.this.run();
							clickId = pending;
						}
					});
				}
			}
		}).start();
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

}
