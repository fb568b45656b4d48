/*
 * Shows a paged, searchable list of the requests the current user is handling, with a load-more
 * footer and a long-press menu for detail, edit, history and delete. Most input is routed to a
 * ProcessingRequestController built with this activity. The controller reads and writes the public
 * fields here (listView, pageDto, et, loadMoreView, loadMoreButton) and, after each query, calls
 * back initializeAdapter for the first load or loadMoreData for later ones. Scrolling onto the
 * visible footer starts the same next-page query as tapping its button.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.lantavio.itsm.android.request.dto.PageDTO;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.service.RequestActionService;
import com.lantavio.itsm.android.request.service.RequestService;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as the list's scroll listener, which watches for the footer coming into view.
 */
public class ProcessingRequestActivity extends Activity implements
		AbsListView.OnScrollListener {

	protected static final String TAG = "ProcessingRequestActivity";

	// UI
	public ListView listView;
	/**
	 * handle_eno is overwritten by every getView call and by the controller's onItemClick, so it
	 * only ever holds the most recently touched row's view.
	 */
	public TextView handle_eno, tv_headerTitle;
	public Button btn_title_popmenu, btn_title_back, btn_title_popmenu2;
	public Button loadMoreButton;
	public View loadMoreView;
	public ImageView handleItemImage;
	public ImageView seach_left_re, seach_left_se;

	//业务
	public String request_eno;
	/**
	 * Search box; the controller reads its text as the title filter on each search and next-page
	 * query.
	 */
	public EditText et;
	/**
	 * Replaced by the result of every findRequests call; its total size drives the all-loaded
	 * check in onScroll.
	 */
	public PageDTO pageDto=new PageDTO();
	/**
	 * Position of the last row on screen, counting the footer; set in onScroll and compared in
	 * onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	/**
	 * Total passed in by the launching intent, defaulting to 1; shown in the first footer label
	 * and forwarded when the screen is refreshed.
	 */
	private int countHanleRequest;
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private AppInfo appInfo;
	private ConnectionChangeReceiver intentReceiver;
	/**
	 * The queries read the controller's own cont and cliake fields, not these.
	 */
	private int cont = 2;
	private int cliake = 1;
	/**
	 * Stays null until a page with at least one row arrives; scroll-triggered loading does nothing
	 * until then.
	 */
	public PaginationAdapter adapter;
	
	//关联类
	private ProcessingRequestController processingRequestController=new ProcessingRequestController(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_processing_request_);
		// 添加当前Activity到数组
		AppActivitys.getInstance().addActivity(this);
		appInfo = (AppInfo) getApplication();
		// The receiver is registered here and unregistered in onDestroy.
		intentReceiver = new InternetReceiver().intentReceiver(this);
		listView = (ListView) findViewById(R.id.processing_ListView01);
		// Shows the progress dialog and posts the first query 80 ms later on the main handler. It
		// cannot start before onCreate returns, so loadMoreView and et exist by then.
		processingRequestController.initAttribute(appInfo);
		// 点击执行
		chlickListView();
		listView.setOnScrollListener(ProcessingRequestActivity.this);

		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("正在处理请求");
		countHanleRequest = this.getIntent().getIntExtra("countHanleRequest", 1);
		// Inflated once; the controller's first query attaches it as the list footer.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		// 绑定按钮
		bindButtons();
		// 绑定图标
		bindImageViews();
		getAutoCompleteEditText();
	}
	
	// 点击执行
	public void chlickListView() {
		listView.setOnItemClickListener(processingRequestController);
		listView.setOnCreateContextMenuListener(processingRequestController);
	}

	public void bindImageViews() {
		seach_left_se = (ImageView) findViewById(R.id.seach_left_se);
		seach_left_re = (ImageView) findViewById(R.id.seach_left_re);
		seach_left_se.setOnClickListener(processingRequestController);
		// Clearing the text fires the controller's text watcher, so after a second of no typing
		// the list reloads unfiltered.
		seach_left_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cliake = 1;
				cont = 2;
				et.setText("");
			}
		});
	}

	// 获取文本框
	public void getAutoCompleteEditText() {
		// The box starts unfocusable so the keyboard stays closed on entry;
		// mSearchEditTextOnClickListener enables focus on the first touch.
		cliake = 2;
		cont = 2;
		et = (EditText) findViewById(R.id.search_text);
		et.setOnTouchListener(mSearchEditTextOnClickListener);
		et.clearFocus();
		et.setFocusable(false);
		// Each edit goes through the controller's debounced search.
		et.addTextChangedListener(processingRequestController);
	}

	public void bindButtons() {
		btn_title_popmenu = (Button) findViewById(R.id.btn_title_popmenu);
		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		btn_title_popmenu2 = (Button) findViewById(R.id.btn_title_popmenu2);
		// 添加初始化
		btn_title_popmenu.setText("添加");
		// 标题返回按钮执行
		btn_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProcessingRequestActivity.this.finish();
			}
		});
		// 标题添加按钮执行
		btn_title_popmenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ProcessingRequestActivity.this,
						AddRequestActivity.class);
				ProcessingRequestActivity.this.startActivity(intent);
			}
		});

		// 标题刷新按钮执行
		btn_title_popmenu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重启Activity
				ProcessingRequestActivity.this.finish();
				Intent intent = new Intent();
				intent.putExtra("countHanleRequest", countHanleRequest);
				intent.setClass(ProcessingRequestActivity.this,
						ProcessingRequestActivity.class);
				ProcessingRequestActivity.this.startActivity(intent);
			}
		});
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		// Placeholder label before any data arrives; initializeAdapter replaces it.
		loadMoreButton.setText("更多(10/" + countHanleRequest + ")");
		// A tap on the footer button makes the controller fetch page cont (clickId 4).
		loadMoreButton.setOnClickListener(processingRequestController);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The request number is taken from the row's handle_eno text, which getView fills with the
		// item's eno.
		request_eno=((TextView) info.targetView.findViewById(R.id.handle_eno)).getText().toString();
		appInfo = ((AppInfo) getApplication());
		try {
			// The ids 0 to 3 match the items added in the controller's onCreateContextMenu; item 3
			// exists only when the user holds the delete resource.
			switch (item.getItemId()) {
			case 0:
				Intent intent0 = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("JsonDet", request_eno);
				bundle.putString("ForClass", "ProcessingRequestActivity");
				intent0.setClass(this, DetailRequestActivity.class);
				this.startActivity(intent0.putExtras(bundle));
				break;
			case 1:
				// For edit, the detail is fetched as a JSON string. A non-empty closeTime means
				// the request is closed, so editing is refused with a toast.
				String det1 = new RequestService().getRequestDetailDTO(appInfo,request_eno, this);
				JSONObject json = new JSONObject(det1);
				String close = json.getString("closeTime");
				if (!"".equals(close)) {
					Toast.makeText(this, "请求已关闭不可编辑", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent1 = new Intent();
					intent1.putExtra("JsonExt", det1);
					intent1.setClass(this, EditRequestActivity.class);
					this.startActivity(intent1);
				}
				break;
			case 2:
				Intent intent2 = new Intent();
				intent2.putExtra("JsonHis", request_eno);
				intent2.putExtra("typeHistory", "itsm.request");
				intent2.setClass(this, AnnalsRequestActivity.class);
				this.startActivity(intent2);
				break;
			case 3:
				AlertDialog.Builder abuilder = new AlertDialog.Builder(
						ProcessingRequestActivity.this);
				abuilder.setTitle("提示").setMessage("确定要删除选择的数据吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On confirm the request is deleted, then a new instance of this
								// screen is started to show the updated list.
								new RequestActionService().deleteRequest(appInfo, request_eno, ProcessingRequestActivity.this);
								Intent intent = new Intent();
								intent.setClass(ProcessingRequestActivity.this, ProcessingRequestActivity.class);
								ProcessingRequestActivity.this.startActivity(intent);
								Toast.makeText(ProcessingRequestActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
				break;
			}
		} catch (Exception e) {
			Log.i(TAG,"===========================异步加载数据的代码 ");
			Toast.makeText(this, "获取数据失败!", Toast.LENGTH_SHORT).show();
		}
		return super.onContextItemSelected(item);
	}

	// 触摸搜索框时使其可获取焦点, getAutoCompleteEditText() 里面用
	private View.OnTouchListener mSearchEditTextOnClickListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionevent) {
			// Returning false leaves the touch to the EditText itself, so cursor placement and the
			// keyboard still work.
			et.setFocusableInTouchMode(true);
			et.setFocusable(true);
			et.requestFocus();
			return false;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.handle_request_, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(intentReceiver); // 勿订广播
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 尚无数据时不加载更多
		if (adapter == null) {
			return;
		}
		// The footer sits right after the data rows, so its position equals the adapter count.
		// With 10 rows, lastIndex is 10, which is the footer's position.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;
		// Loads only when scrolling has stopped, the footer is the last visible row and the footer
		// is shown. The next page then goes through the same controller path as the button.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex
				&& loadMoreView.getVisibility() == View.VISIBLE) {
			loadMoreButton.setText("加载中...");
			processingRequestController.clickId = 4;
			processingRequestController.handler.postDelayed(processingRequestController, 80);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: first visible 3 and 8 visible gives last visible index 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

		// 数据全部加载完
		if (totalItemCount == pageDto.getTotalSize() + 1 && loadMoreView.getVisibility() == View.VISIBLE) {
			loadMoreView.setVisibility(android.view.View.GONE);
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the first page. Exactly 10 rows means the page was full and more may exist, so the
	 * footer is shown; fewer rows mean everything has arrived.
	 */
	public void initializeAdapter(PageDTO pageDtos) {
		// 没有数据时
		if (pageDtos == null || pageDtos.getData() == null) {
			loadMoreView.setVisibility(android.view.View.GONE);
			Toast.makeText(this, "当前用户无权限查看或无相应数据", Toast.LENGTH_SHORT).show();
		} else {
			// 当返回的条数为十时在显示更多
			if (pageDtos.getData().size() == 10) {
				loadMoreView.setVisibility(android.view.View.VISIBLE);
				loadMoreButton.setText("更多(" + pageDtos.getData().size() + "/"
						+ pageDto.getTotalSize() + ")");
			} else {
				loadMoreView.setVisibility(android.view.View.GONE);
				Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
			}

			// On an empty result no adapter is set, so adapter stays null.
			if (pageDtos.getData().size() > 0) {
				adapter = new PaginationAdapter(pageDtos.getData());
				listView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Handles searches and next pages by building a new adapter over the result's data list, so
	 * the list shows exactly what that result holds.
	 */
	public void loadMoreData(PageDTO pageDtos) {
		if (pageDtos != null && pageDtos.getData() != null) {

			if (pageDtos.getData().size() > 0) {
				adapter = new PaginationAdapter(pageDtos.getData());
				listView.setAdapter(adapter);
			}

			// Unlike initializeAdapter, this checks the reported page size rather than the row
			// count. The label shows the number of rows now in the data list.
			if (pageDtos.getPageSize() == 10) {
				// This is the activity's own cont; the controller advances its cont separately in
				// run.
				cont = cont + 1;

				loadMoreView.setVisibility(android.view.View.VISIBLE);
				loadMoreButton.setText("更多(" + pageDtos.getData().size() + "/"
						+ pageDto.getTotalSize() + ")");
			} else {
				loadMoreView.setVisibility(android.view.View.GONE);
				Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	// 点击手机菜单,在弹出的点击事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false whatever MenuUtil does with the selection.
		new MenuUtil().onOptionsMenu(item, this);
		return false;
	}

	/**
	 * Holds the list it is given by reference, so delItem and addNewsItem change the caller's list
	 * itself.
	 */
	class PaginationAdapter extends BaseAdapter {
		List<RequestDTO> newsItems;

		public PaginationAdapter(List<RequestDTO> newsitems) {
			this.newsItems = newsitems;
		}

		public void delItem() {
			newsItems.clear();

		}

		@Override
		public int getCount() {
			return newsItems.size();
		}

		public void addNewsItem(RequestDTO newsitem) {
			newsItems.add(newsitem);
		}

		@Override
		public Object getItem(int position) {
			return newsItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused; a layout is inflated only when none is passed in.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_handle_itsms, null);
			}
			Drawable myImage = getResources().getDrawable(R.drawable.hdit);
			handleItemImage = (ImageView) convertView.findViewById(R.id.handleItemImage);
			handleItemImage.setImageDrawable(myImage);
			TextView handle_ItemTitle = (TextView) convertView
					.findViewById(R.id.handle_ItemTitle);
			handle_ItemTitle.setText(newsItems.get(position).getEtitle()); // 标题
			TextView handle_ItemNum = (TextView) convertView
					.findViewById(R.id.handle_ItemNum);
			handle_ItemNum.setText(newsItems.get(position)
					.getRequestCode());
			TextView handle_ItemDate = (TextView) convertView
					.findViewById(R.id.handle_ItemDate);
			handle_ItemDate.setText(newsItems.get(position)
					.getCreatedOn());
			TextView handle_ItemStart = (TextView) convertView
					.findViewById(R.id.handle_ItemStart);
			handle_ItemStart.setText(newsItems.get(position)
					.getStatusName());
			// The eno kept as text in each row is what the long-press menu and the row tap read
			// back to identify the request.
			handle_eno = (TextView) convertView.findViewById(R.id.handle_eno);
			if (newsItems.get(position).getEno() != null) {
				// eno
				handle_eno.setText(newsItems.get(position).getEno().toString());
			}
			return convertView;
		}
	}
}
