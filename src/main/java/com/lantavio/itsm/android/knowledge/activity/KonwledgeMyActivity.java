/*
 * Lists the knowledge items the logged-in user published, ten per page, with search and load-more.
 * onCreate builds the views and calls the controller's initAttribute, which posts the first fetch.
 * The controller then calls initializeAdapter for the first page and loadMoreData for later pages,
 * searches and refreshes; each rebuilds PaginationAdapter from the returned PageDTO. A footer with
 * a load-more button stays shown while pages come back full, and either idle scrolling onto it or
 * tapping it asks the controller for the next page. The controller reads and writes this
 * activity's public fields, such as pageDto, adapter, et and loadMoreView.
 */
package com.lantavio.itsm.android.knowledge.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的知识主页
 */
public class KonwledgeMyActivity extends Activity implements AbsListView.OnScrollListener {

	private AppInfo appInfo;
	public EditText et;
	public ConnectionChangeReceiver intentReceiver;
	public ImageView konwledgeItemImage;
	public TextView konwledge_eno;
	public Button btn_title_back, loadMoreButton;
	public ListView listView;
	/**
	 * Page counter and mode flag. cont starts at 2 because page 1 comes from the first load;
	 * loadMoreData advances cont and uses it for the scroll position.
	 */
	public int cont = 2, cliake = 1;
	/**
	 * Total count passed in the "myCount" extra, shown in the button text until the first page
	 * arrives.
	 */
	public String myCount = "";
	public TextView tv_headerTitle ; // 标题
	public View loadMoreView;
	public PaginationAdapter adapter;
	/**
	 * Replaced by each controller fetch; onScroll compares its total size with the list length.
	 */
	public PageDTO pageDto = new PageDTO();
	public ImageView seach_left_se, seach_left_re;
	/**
	 * appInfo is still null when this initializer runs, so the controller gets it later through
	 * initAttribute in onCreate.
	 */
	public KonwledgeMyController konwledgeMyController = new KonwledgeMyController(
			this, appInfo);
	/**
	 * Index of the last row on screen, kept by onScroll and read by onScrollStateChanged.
	 */
	private int visibleLastIndex = 0, visibleItemCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		
		setContentView(R.layout.activity_konwledge_my);

		// Set before initAttribute below, which passes it on to the controller for its queries.
		appInfo = (AppInfo) getApplication();
		AppActivitys.getInstance().addActivity(this);

		// 加载网络广播接受
		intentReceiver = new InternetReceiver().intentReceiver(this);
		
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("我发布的知识");
		
		// Shows the loading dialog and posts the first page fetch. That fetch runs 80 ms later,
		// after onCreate has bound the list, the footer and the search box below.
		konwledgeMyController.initAttribute(appInfo);
		listView = (ListView) findViewById(R.id.ListView01);
		myCount = getIntent().getStringExtra("myCount");

		// 实例化页面View
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		
		// 绑定按钮事件
		bindButtons();

		// 绑定搜索和图片刷新
		bindImageViews();

		listView.setOnItemClickListener(konwledgeMyController);
		listView.setOnScrollListener(this);

		getAutoCompleteEditText();
		
	}

	// 绑定页面和注册事件
	public void bindButtons() {
		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		// Shows a placeholder count of 10 and the myCount total until the first page replaces the
		// text.
		loadMoreButton.setText("更多(10/"+ myCount + ")");
		
		loadMoreButton.setOnClickListener(konwledgeMyController);
		btn_title_back.setOnClickListener(konwledgeMyController);
	}

	// 初始化Adapter
	public void initializeAdapter(PageDTO pageDtos) {

		if (null != pageDtos && null != pageDtos.getData()) {
			// A page size of 10 is taken as a full page, so a further page may exist and the
			// footer stays. Any other size means the end was reached.
			if (pageDtos.getPageSize() == 10) {
				loadMoreView.setVisibility(View.VISIBLE);
				loadMoreButton.setText("更多(" + pageDtos.getData().size() + "/" + pageDtos.getTotalSize() + ")");
			} else {
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(KonwledgeMyActivity.this, "数据全部加载完!",Toast.LENGTH_SHORT).show();
			}
			// An empty list leaves the current adapter, if any, in place.
			if (pageDtos.getData().size() > 0) {
				adapter = new PaginationAdapter(pageDtos.getData());
				listView.setAdapter(adapter);
			}
		} else {
			// Null page or null data: the footer is hidden and the user is told there is no
			// permission or no data.
			loadMoreView.setVisibility(View.GONE);
			Toast.makeText(KonwledgeMyActivity.this, "当前用户无权限查看或无相应数据",Toast.LENGTH_SHORT).show();
		}
	}
	
	// 刷新页面
	public void loadMoreData(PageDTO pageDtos) {
		if (null != pageDtos && null != pageDtos.getData()) {
			if (pageDtos.getData().size() > 0) {
				adapter = new PaginationAdapter(pageDtos.getData());
				listView.setAdapter(adapter);
			}
			loadMoreButton.setText("更多(" + pageDtos.getData().size() + "/" + pageDtos.getTotalSize() + ")");
			
			// Scroll target derived from cont. With cont 2 the list moves to row 7, and with cont
			// 3 to row 17, near the end of the page shown before.
			int thisCount = cont * 10 - 13;
			listView.setSelection(thisCount);
			// cont advances only on a full page, so the next scroll target follows the number of
			// pages loaded.
			if (pageDtos.getPageSize() == 10) {
				cont++;
				loadMoreView.setVisibility(View.VISIBLE);
			} else {
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(KonwledgeMyActivity.this, "数据全部加载完!",Toast.LENGTH_SHORT).show();
			}
		}
	}

	class PaginationAdapter extends BaseAdapter {

		/**
		 * Holds the list object given to the constructor, not a copy, so delItem also empties the
		 * data list of the PageDTO it came from.
		 */
		List<KnowledgeQueryDTO> newsItems = new ArrayList<KnowledgeQueryDTO>();

		public PaginationAdapter(List<KnowledgeQueryDTO> newsitems) {
			newsItems = newsitems;
		}

		public void delItem() {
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

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// A recycled row view is reused, and a new row is inflated only when none is supplied.
			if (view == null) {
				// 加载列表项页面
				view = getLayoutInflater().inflate(R.layout.activity_handle_itsms, null);
			}
			Drawable myImage = getResources().getDrawable(R.drawable.hdit);
			konwledgeItemImage = (ImageView) view.findViewById(R.id.handleItemImage);
			konwledgeItemImage.setImageDrawable(myImage);
		
			// 标题
			TextView handle_ItemTitle = (TextView) view.findViewById(R.id.handle_ItemTitle);
			handle_ItemTitle.setText(newsItems.get(position).getTitle());
			// 知识分类
			TextView handle_ItemNum = (TextView) view.findViewById(R.id.handle_ItemNum);
			handle_ItemNum.setText(newsItems.get(position).getCategory());
			// 创建人员
			TextView handle_ItemDate = (TextView) view.findViewById(R.id.handle_ItemDate);
			handle_ItemDate.setText(newsItems.get(position).getCreatorFullName());
			// 添加时间
			TextView handle_ItemStart = (TextView) view.findViewById(R.id.handle_ItemStart);
			handle_ItemStart.setText(newsItems.get(position).getAddTime().toString());
			
			//知识ID
			konwledge_eno = (TextView) view.findViewById(R.id.handle_eno);
			// This id text is what the controller's onItemClick reads to look the item up.
			if (newsItems.get(position).getKid() != null) {
				konwledge_eno.setText(newsItems.get(position).getKid().toString());
			}

			return view;
		}

		public void addNewsItem(KnowledgeQueryDTO newsitem) {
			this.newsItems.add(newsitem);
		}

		public void addNewsList(List<KnowledgeQueryDTO> list) {
			this.newsItems = list;
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(intentReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.konwledge_my, menu);
		return true;
	}

	// 搜索刷新事件
	public void bindImageViews() {

		seach_left_se = (ImageView) findViewById(R.id.seach_left_se);
		seach_left_re = (ImageView) findViewById(R.id.seach_left_re);

		seach_left_se.setOnClickListener(konwledgeMyController);

		seach_left_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets this activity's counters and clears the search box. setText notifies the
				// controller's text watcher, which reloads the list after its one-second delay.
				cliake = 1;
				cont = 2;
				et.setText("");
			}
		});
	}

	public void getAutoCompleteEditText() {

		et = (EditText) findViewById(R.id.search_text);
		et.setOnTouchListener(mSearchEditTextOnClickListener);// 焦点+键盘弹出控制事件
		// The box starts unfocusable so the keyboard does not open on entry; the touch listener
		// below enables focus on the first tap.
		et.clearFocus();
		et.setFocusable(false);

		// Each edit goes to the controller, which runs a title search once typing pauses.
		et.addTextChangedListener(konwledgeMyController);

		et.setHint(R.string.EDITTEXT_HINT_TITLE); // 默认隐藏文字

	}

	// 焦点+键盘弹出控制事件实现
	private View.OnTouchListener mSearchEditTextOnClickListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			et.setFocusableInTouchMode(true);
			et.setFocusable(true);
			et.requestFocus();
			// Returning false lets the EditText handle the touch as well, so the cursor is placed
			// and the keyboard opens.
			return false;
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item,KonwledgeMyActivity.this);
		return false;
	}

	/**
	 * 滚动加载更多功能代码.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// With first visible row 5 and 6 rows on screen, this gives 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// The total item count includes the footer row, so the total size plus one means every
		// item is already in the list. The footer is then hidden, and the check stops matching
		// once it is gone.
		if (totalItemCount == pageDto.getTotalSize() + 1 && loadMoreView.getVisibility() == View.VISIBLE) {
			loadMoreView.setVisibility(View.GONE);
			Toast.makeText(KonwledgeMyActivity.this, "数据全部加载完!",Toast.LENGTH_SHORT).show();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 尚无数据时不加载更多
		if (adapter == null) {
			return;
		}
		// lastIndex equals the item count, which is the footer's position right after the last
		// item.
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == SCROLL_STATE_IDLE) {
			
			// Loads more only when scrolling has stopped with the footer as the last visible row
			// and the footer still shown. Action 1 then fetches the next page on the main thread.
			if (visibleLastIndex == lastIndex) {
				/** 加载更多 **/
				if (loadMoreView.getVisibility() == View.VISIBLE) {
					loadMoreButton.setText("加载中...");
					konwledgeMyController.clickId = 1;
					konwledgeMyController.handler.postDelayed(konwledgeMyController, 80);
				}

			}
		}
	}
}
