/*
 * Handles events from the shared-knowledge list screen and runs its queries. Clicks, the first
 * load and typed searches set clickId and post this object to a main-thread Handler. run() then
 * fetches a page through the service, using the search text as the title filter and cont as the
 * page number, stores the page in the activity's pageDto and calls initializeAdapter or
 * loadMoreData. Typing is debounced by a shared counter, so a search runs only after a second with
 * no new keystroke. Tapping a row fetches that item's detail on a background thread and opens
 * DetailKonwledgeActivity with the JSON that comes back.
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
 * 共享知识列表控制类
 */
public class KonwledgeShareController implements View.OnClickListener, Runnable,
        AdapterView.OnItemClickListener, TextWatcher {

    /**
     * 初始化加载框
     **/
    public ProgressDialog alert;

    /**
     * 实例化共享知识service类
     **/
    private IKonwledgeService konwledgeService = new KonwledgeService();

    /**
     * 初始化共享知识view对象acticity类
     * */
    private KonwledgeShareActivity konwledgeShareActivity;

    /**
     * 初始化Handler
     * */
    public Handler handler = new Handler();

    /**
     * 初始化应用信息对象
     * */
    private AppInfo appInfo;

    /**
     * Counts keystroke timers still sleeping; the typed search fires only when a timer brings the
     * count back to 0.
     */
    private final AtomicInteger flag = new AtomicInteger();

    /**
     * Selects the branch of run(): 1 first load, 2 more button, 3 search button or scroll onto the
     * footer, 4 typed search.
     */
    public int clickId = 0;

    /**
     * Next page number to request. It starts at 2 because page 1 comes from the first load.
     */
    public int cont = 2;
    public int cliake = 1;

    /**
     * 构造方法
     * */
    public KonwledgeShareController(KonwledgeShareActivity konwledgeShareActivity, AppInfo appInfo) {
        this.konwledgeShareActivity = konwledgeShareActivity;
        this.appInfo = appInfo;
    }

    /**
     * 初始化应用信息对象
     * */
    public void initAttribute(AppInfo appInfo) {
        // Must run before any query, because the constructor was given the activity's appInfo
        // while it was still null.
        this.appInfo = appInfo;
        clickId = 1;
        // Opens the dialog that run() branch 1 dismisses.
        alert = ProgressDialog.show(konwledgeShareActivity, "提示", "等待加载...", true);
    }

    /**
     * 分页查询共享知识列表
     * */
    public PageDTO findKonwledgeShare(int pages, PageDTO pageDto) {
        KnowledgeQueryDTO queryDto = new KnowledgeQueryDTO();
        // Every request carries opt "share", the logged-in user's name and the current search text
        // as the title filter, including more and scroll loads.
        queryDto.setOpt("share");
        queryDto.setLoginUserName(appInfo.getUname());
        queryDto.setTitle(konwledgeShareActivity.et.getText().toString());
        // The page number is passed to the service as a string; each caller stores the returned
        // page as the activity's pageDto.
        PageDTO pageDTO = konwledgeService.findAllKnowledges(pages + "",
                queryDto, appInfo, pageDto, konwledgeShareActivity);
        return pageDTO;
    }

    /**
     * 根据ID获取知识详情
     * */
    public PageDTO findByidKonwledgeShare(String kid) {
        PageDTO pageDTO = konwledgeService.findByidKonwledgeMy(appInfo, kid,
                konwledgeShareActivity);
        return pageDTO;
    }

    /**
     * List点击事件的控制
     * */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
        // 获取ID根据ID查询列表条目
        konwledgeShareActivity.konwledge_eno = (TextView) view.findViewById(R.id.handle_eno);
        // Uses the id that getView wrote into the row's handle_eno view. The lookup runs on its
        // own thread; the detail opens back on the main thread.
        final String kid = konwledgeShareActivity.konwledge_eno.getText().toString();
        new Thread() {
            public void run() {
        final PageDTO pageDtoID = findByidKonwledgeShare(kid);
        handler.post(new Runnable() {
            public void run() {
        Intent intent = new Intent();
        // 跳转下一页
        Bundle bundle = new Bundle();
        // The detail screen receives the returned page's raw JSON in the "JsonDet" extra.
        bundle.putString("JsonDet", pageDtoID.getJsonData());
        intent.setClass(konwledgeShareActivity, DetailKonwledgeActivity.class);
        konwledgeShareActivity.startActivity(intent.putExtras(bundle));
            }
        });
            }
        }.start();
    }

    @Override
    public void run() {
        switch (clickId) {
        // Adds the footer before any adapter is set, loads page 1, then dismisses the dialog
        // opened in initAttribute.
        case 1:
            // 初始化list列表
            konwledgeShareActivity.listView.addFooterView(konwledgeShareActivity.loadMoreView);
            konwledgeShareActivity.pageDto = findKonwledgeShare(1, konwledgeShareActivity.pageDto);
            // 初始化Adapter
            konwledgeShareActivity.initializeAdapter(konwledgeShareActivity.pageDto);
            // Sets the adapter again after initializeAdapter; when page 1 had no rows this is the
            // adapter left from before, which is null on the first load.
            konwledgeShareActivity.listView.setAdapter(konwledgeShareActivity.adapter);
            alert.dismiss();
            break;
        case 2:
            // 查询更多共享知识
            konwledgeShareActivity.pageDto = findKonwledgeShare(cont, konwledgeShareActivity.pageDto);
            // A full page of 10 means more may follow, so the next request asks for the following
            // page, e.g. page 2 and then page 3.
            if (konwledgeShareActivity.pageDto.getPageSize() == 10) {
                cont = cont + 1;
            }
            // 加载更多数据
            konwledgeShareActivity.loadMoreData(konwledgeShareActivity.pageDto);
            break;
        // Serves the search button, which has set cont to 1 so that page 1 is fetched, and also
        // scrolling onto the footer, which continues at the current cont.
        case 3:
            KnowledgeQueryDTO dto = new KnowledgeQueryDTO();
            dto.setTitle(konwledgeShareActivity.et.getText().toString());
            // 分页查询共享知识列表
            konwledgeShareActivity.pageDto = findKonwledgeShare(cont,
                    konwledgeShareActivity.pageDto);
            if (konwledgeShareActivity.pageDto.getPageSize() == 10) {
                cont = cont + 1;
            }
            // 加载更多数据
            konwledgeShareActivity.loadMoreData(konwledgeShareActivity.pageDto);
            alert.dismiss();
            break;
        // Restarts paging for a typed search: page 1 is fetched, and the next request will ask for
        // page 2. The list is emptied first, which relies on an adapter already built by an
        // earlier load.
        case 4:
            // 根据名称查询共享知识
            cont = 2;
            konwledgeShareActivity.listView.setAdapter(null);
            KnowledgeQueryDTO dtos = new KnowledgeQueryDTO();
            dtos.setTitle(konwledgeShareActivity.et.getText().toString());
            konwledgeShareActivity.adapter.delItem();
            konwledgeShareActivity.pageDto = findKonwledgeShare(1,
                    konwledgeShareActivity.pageDto);
            // loadMoreData, not initializeAdapter, shows the result, so the scroll position comes
            // from the activity's own cont.
            konwledgeShareActivity.loadMoreData(konwledgeShareActivity.pageDto);
            break;
        }

    }

    @Override
    public void onClick(View view) {

        // Disabled on any click; loadMoreData re-enables it only after a full page.
        konwledgeShareActivity.loadMoreButton.setEnabled(false);
        switch (view.getId()) {
        case R.id.btn_title_back:
            konwledgeShareActivity.finish();
            break;
        case R.id.loadMoreButton:// 点击更多
            konwledgeShareActivity.loadMoreButton.setText("加载中...");
            clickId = 2;
            handler.postDelayed(this, 80L);
            break;
        case R.id.seach_left_se:// 点击搜索按钮

            clickId = 3;
            cliake = 2;
            // cont 1 makes branch 3 fetch page 1 of the new search; the old rows are cleared and
            // detached before the dialog appears.
            cont = 1;
            konwledgeShareActivity.pageDto.getData().clear();
            konwledgeShareActivity.listView.setAdapter(null);
            alert = ProgressDialog.show(konwledgeShareActivity, "提示", "等待加载...",
                    true);
            handler.postDelayed(this, 80L);
            break;
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                flag.incrementAndGet();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Typing at 0 s and again at 0.5 s: the first thread brings the count to 1 at 1 s
                // and does nothing, and the second brings it to 0 at 1.5 s and triggers the
                // search.
                if (flag.decrementAndGet() == 0) {
                    // Posts back to the main thread because run() updates views.
                    // The typed search sets its action on the main thread and gives a pending tap its own back.
                    handler.post(new Runnable() {
                        public void run() {
                            int pending = clickId;
                            clickId = 4;
                            KonwledgeShareController.this.run();
                            clickId = pending;
                        }
                    });
                }
            }
        }).start();
    }
}
