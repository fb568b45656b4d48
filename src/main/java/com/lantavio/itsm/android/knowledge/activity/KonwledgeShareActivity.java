/*
 * Runs the shared-knowledge list screen. It builds the views and hands list taps, most clicks and
 * search-box edits to one KonwledgeShareController, which fills or refills the list through
 * initializeAdapter and loadMoreData. The controller is built with the field initialisers, before
 * onCreate has an AppInfo, so onCreate must call initAttribute before the first load runs. Work is
 * started by setting the controller's clickId and posting the controller to a Handler after 80 ms:
 * 1 loads the first page, and scrolling onto the footer row asks for the next page with 3. A
 * footer with a "more" button shows shown/total counts and is hidden when a page comes back with a
 * size other than 10.
 */
package com.lantavio.itsm.android.knowledge.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.knowledge.dto.KnowledgeQueryDTO;
import com.lantavio.itsm.android.knowledge.dto.PageDTO;

import java.util.List;

/***
 * 共享知识列表类
 */
public class KonwledgeShareActivity extends Activity implements
        AbsListView.OnScrollListener {
    public ListView listView;

    public View loadMoreView;
    public Button loadMoreButton;
    public PaginationAdapter adapter;
    private Handler handler = new Handler();
    private AppInfo appInfo;
    public TextView tv_headerTitle;
    public TextView konwledge_eno;
    public Button btn_title_back;
    public ImageView konwledgeItemImage;
    /**
     * Page counter used only to work out the scroll position in loadMoreData. It starts at 2
     * because the first page is loaded separately, and the refresh icon resets it to 2.
     */
    public int cont = 2;
    private ConnectionChangeReceiver intentReceiver;
    public String shareCount;
    /**
     * Created while the activity object is being constructed, when appInfo is still null;
     * initAttribute in onCreate passes the real value later.
     */
    public KonwledgeShareController konwledgeShareController = new KonwledgeShareController(
            this, appInfo);
    public PageDTO pageDto = new PageDTO();
    public EditText et;
    private int visibleLastIndex = 0;// 最后的可视项索引
    private int visibleItemCount;// 当前窗口可见项总数
    public ImageView seach_left_se;
    public ImageView seach_left_re;

    public int cliake = 1;

    // 自动补全
    private View.OnTouchListener mSearchEditTextOnClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The box starts unfocusable (see getAutoCompleteEditText), so the first touch makes
            // it focusable and gives it focus; returning false lets the EditText still handle the
            // touch itself.
            et.setFocusableInTouchMode(true);
            et.setFocusable(true);
            et.requestFocus();
            return false;
        }
    };

    /**
     * 初始化知识列表方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_konwledge_share);

        // The Application object serves as the shared AppInfo and must be fetched before
        // initAttribute below uses it.
        appInfo = (AppInfo) getApplication();
        AppActivitys.getInstance().addActivity(this);
        // 创建网络连接监听器
        this.intentReceiver = new InternetReceiver().intentReceiver(this);
        // 初始化标题
        tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
        tv_headerTitle.setText("共享知识");
        // 初始化应用信息
        konwledgeShareController.initAttribute(appInfo);

        // From here on, onCreate wires the list, footer, buttons and search box. The first load is
        // posted rather than run directly because run() reads et, which is only assigned in
        // getAutoCompleteEditText at the end of onCreate.
        listView = (ListView) findViewById(R.id.ListView01);
        // 获得总条数
        shareCount = getIntent().getStringExtra("shareCount");
        // 绑定列表事件
        listView.setOnItemClickListener(konwledgeShareController);

        // 获取更多控件
        loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
        // 绑定按钮方法
        bindButtons();
        // 绑定搜索图标事件
        bindImageViews();

        // 设置点击事件ID
        konwledgeShareController.clickId = 1;
        // 开启线程
        handler.postDelayed(konwledgeShareController, 80L);
        // 判断列表的状态
        listView.setOnScrollListener(this);
        // 获取搜索条件
        getAutoCompleteEditText();

    }

    /***
     * 绑定共享知识button方法 替换更多控件
     */
    public void bindButtons() {
        btn_title_back = (Button) findViewById(R.id.btn_title_back);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        // Shows 10 against the total from the "shareCount" extra until initializeAdapter replaces
        // the label with real counts.
        loadMoreButton.setText("更多(" + 10 + "/" + shareCount + ")");
        // The more button and the back button both go to the controller's onClick, which tells
        // them apart by view id.
        loadMoreButton.setOnClickListener(konwledgeShareController);
        btn_title_back.setOnClickListener(konwledgeShareController);
    }

    /**
     * 绑定方法
     */
    public void bindImageViews() {
        seach_left_se = (ImageView) findViewById(R.id.seach_left_se);
        seach_left_re = (ImageView) findViewById(R.id.seach_left_re);
        seach_left_se.setOnClickListener(konwledgeShareController);
        seach_left_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 刷新
                cliake = 1;
                cont = 2;
                // Clearing the text fires the controller's TextWatcher, so the refresh is carried
                // out by its debounced search (clickId 4) about a second later; cont returns to 2
                // to match the restarted paging.
                et.setText("");
            }
        });

    }

    /**
     * 获取搜索条件
     */
    public void getAutoCompleteEditText() {
        et = (EditText) findViewById(R.id.search_text);
        et.setOnTouchListener(mSearchEditTextOnClickListener);
        // Starts unfocusable so the keyboard does not open on entry; the touch listener restores
        // focusability on the first touch.
        et.clearFocus();
        et.setFocusable(false);
        // Every edit goes to the controller, which re-queries page 1 with the box's text once
        // typing has paused for a second.
        et.addTextChangedListener(konwledgeShareController);
        et.setHint(R.string.EDITTEXT_HINT_TITLE);
    }

    /**
     * 创建菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.konwledge_share, menu);
        return true;
    }

    /***
     * 初始化Adapter
     * 
     * */
    public void initializeAdapter(PageDTO pageDtos) {
        // Pagination
        if (pageDtos != null && pageDtos.getData() != null) {
            // A page size of exactly 10 is taken to mean more rows may follow, so the footer stays
            // and its label becomes shown/total, e.g. 10/38; any other size hides the footer.
            if (pageDtos.getPageSize() == 10) {
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreButton.setText("更多(" + pageDtos.getData().size() + "/"
                        + pageDtos.getTotalSize() + ")");
            } else {
                loadMoreView.setVisibility(View.GONE);
                Toast.makeText(KonwledgeShareActivity.this, "数据全部加载完!",
                        Toast.LENGTH_SHORT).show();
            }
            // An empty data list leaves the current adapter in place; the controller then sets
            // that adapter on the list again.
            if (pageDtos.getData().size() > 0) {
                adapter = new PaginationAdapter(pageDtos.getData());
                listView.setAdapter(adapter);
            }
        } else {
            // A null page or null data list is reported to the user as either no permission or no
            // data.
            loadMoreView.setVisibility(View.GONE);
            Toast.makeText(KonwledgeShareActivity.this, "当前用户无权限查看或无相应数据",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点击更多时返回的数据对象
     * */
    public void loadMoreData(PageDTO pageDtos) {
        // Pagination
        if (pageDtos != null && pageDtos.getData() != null) {
            // The adapter is rebuilt over the whole returned list instead of being appended to,
            // and the size of that list is also the shown count in the label.
            int dataSize = pageDtos.getData().size();
            if (dataSize > 0) {
                adapter = new PaginationAdapter(pageDtos.getData());
                listView.setAdapter(adapter);
            }
            loadMoreButton.setText("更多(" + dataSize + "/"
                    + pageDtos.getTotalSize() + ")");

            // Keeps the earlier rows in view after the adapter is replaced: with cont 2 the
            // selection is row 7, and with cont 3 it is row 17, three rows above the end of the
            // previous pages.
            int thisCount = 10 * cont - 13; // listView的行数
            listView.setSelection(thisCount); // 定位到加载更多之前的位置
            // cont advances only on a full page, in step with the controller's page counter. The
            // more button, which the controller disables on every click, is re-enabled only here.
            if (pageDtos.getPageSize() == 10) {
                cont++;
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreButton.setEnabled(true);
            } else {
                loadMoreView.setVisibility(View.GONE);
                Toast.makeText(KonwledgeShareActivity.this, "数据全部加载完!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * 重写返回方法
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 共享知识列表适配器 ListView的adapter
     */
    class PaginationAdapter extends BaseAdapter {
        /**
         * Holds the list it was given; getCount, getItem and getView all read that list directly.
         */
        List<KnowledgeQueryDTO> newsItems;

        /**
         * 构造函数
         * */
        public PaginationAdapter(List<KnowledgeQueryDTO> newsitems) {
            this.newsItems = newsitems;
        }

        /**
         * 清空所有数据
         * */
        public void delItem() {
            // Empties the list the adapter was built on, so getCount returns 0 on the next redraw.
            newsItems.clear();
        }

        @Override
        public int getCount() {
            return newsItems.size();
        }

        @Override
        public Object getItem(int position) {
            return newsItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Define the GUI of one row
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses the recycled row view when the list supplies one and inflates a new one only
            // otherwise.
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.activity_handle_itsms, null);
            }

            Drawable myImage = getResources().getDrawable(R.drawable.hdit);
            // This field is overwritten with each bound row, so afterwards it refers only to the
            // last row drawn.
            konwledgeItemImage = (ImageView) view
                    .findViewById(R.id.handleItemImage);
            konwledgeItemImage.setImageDrawable(myImage);

            TextView handle_ItemTitle = (TextView) view.findViewById(R.id.handle_ItemTitle);
            handle_ItemTitle.setText(newsItems.get(position).getTitle());

            TextView handle_ItemNum = (TextView) view.findViewById(R.id.handle_ItemNum);
            handle_ItemNum.setText(newsItems.get(position).getCategory());

            TextView handle_ItemDate = (TextView) view.findViewById(R.id.handle_ItemDate);
            handle_ItemDate.setText(newsItems.get(position).getCreatorFullName());

            TextView handle_ItemStart = (TextView) view.findViewById(R.id.handle_ItemStart);
            handle_ItemStart.setText(newsItems.get(position).getAddTime()
                    .toString());

            // The item id is written into a view of the row so that onItemClick can read it back
            // from the tapped row.
            konwledge_eno = (TextView) view.findViewById(R.id.handle_eno);
            if (newsItems.get(position).getKid() != null) {
                konwledge_eno
                        .setText(newsItems.get(position).getKid().toString());

            }
            return view;
        }

        /**
         * 添加数据
         * */
        public void addNewsItem(KnowledgeQueryDTO newsitem) {
            this.newsItems.add(newsitem);
        }

        /**
         * 添加数据
         * */
        public void addNewsList(List<KnowledgeQueryDTO> list) {
            // Replaces the held list with the given one rather than appending to it.
            this.newsItems = list;
        }
    }

    /**
     * 创建菜单消息
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuUtil menuUtil = new MenuUtil();
        menuUtil.onOptionsMenu(item, this);
        // MenuUtil does the handling; returning false lets the framework continue its usual menu
        // processing.
        return false;
    }

    /**
     * 当释放广播接收器
     */
    @Override
    protected void onDestroy() {
        // Releases the receiver obtained in onCreate before the activity goes away.
        unregisterReceiver(intentReceiver);
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Index of the last visible row, footer included: with the first visible row at 5 and 8
        // rows visible, this gives 12.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        // The server's total + 1 counts the footer row, so a list of 38 rows reports 39 items.
        if (totalItemCount == pageDto.getTotalSize() + 1 && loadMoreView.getVisibility() == View.VISIBLE) {
            // Hiding the footer makes the check false on later scrolls, so the toast appears only
            // once.
            loadMoreView.setVisibility(View.GONE);
            Toast.makeText(KonwledgeShareActivity.this, "数据全部加载完!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 尚无数据时不加载更多
        if (adapter == null) {
            // The scroll listener is set in onCreate, before the first page has built an adapter.
            return;
        }
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex
                && loadMoreView.getVisibility() == View.VISIBLE) {
            // Runs only when scrolling stops with the footer as the last visible row, e.g. 20 data
            // rows put the footer at index 20. The request goes through clickId 3 on the
            // controller's handler, the same path a search uses, and continues at the controller's
            // current page counter.
            loadMoreButton.setText("加载中...");
            konwledgeShareController.clickId = 3;
            konwledgeShareController.handler.postDelayed(
                    konwledgeShareController, 80L);
        }
    }

}
