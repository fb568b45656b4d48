/*
 * Shows the signed-in user's assigned requests as a paged list. It has a "more" footer, a title
 * search box and a per-row context menu for detail, edit, history and, when the user's resources
 * include the delete action, delete. Loading is done by HandleRequestController: listeners set its
 * clickId and post it to its Handler, and it then calls back initializeAdapter for the first page
 * or loadMoreData for later pages and searches. The activity and controller share pageDto,
 * listView, loadMoreView, loadMoreButton and et as public fields, so these must be bound before a
 * posted load runs. Each row carries the request's eno in a TextView, and the click and
 * context-menu handlers read it there to know which request was picked.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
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

import java.util.List;

import org.json.JSONObject;

public class HandleRequestActivity extends Activity implements AbsListView.OnScrollListener {
	protected static final String TAG = "HandleRequestActivity";
	public ListView listView;
	public View loadMoreView;
	public Button loadMoreButton;
	public PaginationAdapter adapter;
	/**
	 * Index of the last visible list position as of the latest onScroll, footer included;
	 * onScrollStateChanged compares it with the item count to tell when the footer sits at the
	 * bottom.
	 */
	private int visibleLastIndex = 0;
	/** 请求总条数 **/
	private int countPrRequest;
	private int visibleItemCount;
	/**
	 * Page counter kept by the activity; loadMoreData increments it, but the page actually
	 * requested comes from the controller's own cont field.
	 */
	private int cont = 2;
	public TextView tv_headerTitle;
	public Button btn_title_popmenu;
	public Button btn_title_popmenu2;
	public ImageView seach_left_se;
	public ImageView seach_left_re;

	/** 返回按键 **/
	public Button btn_title_back;
	public ImageView handleItemImage;
	/** 输入框 **/
	public EditText et;
	public TextView handle_eno;
	public int cliake = 1;
	private AppInfo appInfo;
	/**
	 * Replaced by the controller after each fetch; the controller passes the current one back into
	 * findRequests and clears its data list before a button search.
	 */
	public PageDTO pageDto = new PageDTO();
	private HandleRequestController handleRequestController = new HandleRequestController(this);
	private String request_eno;
	private ConnectionChangeReceiver intentReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handle_request_);
		AppActivitys.getInstance().addActivity(this);
		appInfo = ((AppInfo) getApplication());
		// Kept so onDestroy can unregister the same receiver.
		intentReceiver = new InternetReceiver().intentReceiver(this);

		listView = (ListView) findViewById(R.id.ListView01);
		/** 开始加载第一页数据 **/
		handleRequestController.initAttribute(appInfo);
		/** 为listview添加点击事件 **/
		chlickListView();

		/** 为listView添加滚动事件 **/
		listView.setOnScrollListener(this);
		/*---------------HandleRequest. activity属性绑定 -------------------*/
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("指派给我请求");
		/** 获取请求的总个数 **/
		countPrRequest = getIntent().getIntExtra("countPrRequest", 1);
		// Inflated after initAttribute is called, which still works because the first load is
		// posted with an 80 ms delay and so runs only after onCreate returns, by which time this
		// footer, its button and the search field exist.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		/** 给几个按钮加上了事件 **/
		bindButtons();
		/** 绑定图片view **/
		bindImageViews();
		/** 初始化搜索输入框 **/
		getAutoCompleteEditText();
		/*--------------------END------------------------*/
	};

	/** 给返回定义的事件 **/
	@Override
	public void onBackPressed() {
		finish();
	}

	/** listView点击事件 **/
	public void chlickListView() {
		// Item taps go to the controller, which opens the detail screen for the tapped row's eno.
		listView.setOnItemClickListener(handleRequestController);
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("操作");
				menu.add(0, 0, 0, "详细");
				menu.add(0, 1, 0, "编辑");
				menu.add(0, 2, 0, "历史");
				// The delete entry (id 3) appears only when the user's resource list contains the
				// delete action path; ids 0 to 3 match the cases in onContextItemSelected.
				if (appInfo.getUserResources() != null
						&& appInfo.getUserResources().contains("/pages/request!deleteRequests.action")) {
					menu.add(0, 3, 0, "删除");
				}
			}
		});

	}

	/** 绑定ImageViews **/
	public void bindImageViews() {
		seach_left_se = (ImageView) findViewById(R.id.seach_left_se);
		seach_left_re = (ImageView) findViewById(R.id.seach_left_re);
		seach_left_se.setOnClickListener(handleRequestController);
		seach_left_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the controller's TextWatcher, so about one second
				// later the list reloads page 1 with an empty title filter.
				cliake = 1;
				cont = 2;
				et.setText("");
			}
		});
	}

	/** 输入框得到焦点 **/
	public void getAutoCompleteEditText() {
		// These set the activity's own counters, which are separate from the controller's fields
		// of the same names.
		cliake = 2;
		cont = 2;
		et = (EditText) findViewById(R.id.search_text);
		et.setOnTouchListener(mSearchEditTextOnClickListener);
		et.clearFocus();
		// The field starts unfocusable so it does not take focus at launch; the touch listener
		// makes it focusable on first touch.
		et.setFocusable(false);
		et.addTextChangedListener(handleRequestController);
	}

	public void bindButtons() {
		btn_title_popmenu = (Button) findViewById(R.id.btn_title_popmenu);
		btn_title_popmenu2 = (Button) findViewById(R.id.btn_title_popmenu2);
		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		btn_title_popmenu.setText("添加");
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		// countPrRequest falls back to 1 when the launching intent has no extra, giving
		// "更多(10/1)"; initializeAdapter rewrites this label once the first page arrives.
		loadMoreButton.setText("更多" + "(10/" + countPrRequest + ")");
		loadMoreButton.setOnClickListener(handleRequestController);
		// 添加请求
		btn_title_popmenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HandleRequestActivity.this, AddRequestActivity.class);
				startActivity(intent);
			}
		});
		// 返回按钮
		btn_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 刷新
		btn_title_popmenu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh finishes this instance and starts a new one, passing countPrRequest on
				// so the label total survives; the new instance reloads from page 1.
				finish();
				Intent intent = new Intent();
				intent.putExtra("countPrRequest", countPrRequest);
				intent.setClass(HandleRequestActivity.this, HandleRequestActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		View view = (View) info.targetView;
		// The request id is read from the hidden handle_eno TextView of the long-pressed row, not
		// from the adapter data.
		request_eno = ((TextView) view.findViewById(R.id.handle_eno)).getText().toString();
		appInfo = ((AppInfo) getApplication());
		try {
			switch (item.getItemId()) {
			/** 详细 **/
			case 0:
				Intent intent0 = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("JsonDet", request_eno);
				bundle.putString("ForClass", "HandleRequestActivity");
				intent0.setClass(this, DetailRequestActivity.class);
				startActivity(intent0.putExtras(bundle));
				break;
			/** 编辑 **/
			case 1:
				// Edit fetches the detail JSON synchronously; a non-empty closeTime means the
				// request is closed, so it toasts and stops. A missing closeTime key makes
				// getString throw, which the catch below absorbs, so no editor opens.
				String det1 = new RequestService().getRequestDetailDTO(appInfo, request_eno, this);
				JSONObject jsonObj = new JSONObject(det1);
				String close = jsonObj.getString("closeTime");
				if(!"".equals(close)){
					Toast.makeText(this, "请求已关闭不可编辑", Toast.LENGTH_SHORT).show();
					return super.onContextItemSelected(item);
				}
				Intent intent1 = new Intent();
				intent1.putExtra("JsonExt", det1);
				intent1.setClass(this, EditRequestActivity.class);
				startActivity(intent1);
				break;
			/** 历史 **/
			case 2:
				Intent intent2 = new Intent();
				intent2.putExtra("JsonHis", request_eno);
				intent2.putExtra("typeHistory", "itsm.request");
				intent2.setClass(this, AnnalsRequestActivity.class);
				startActivity(intent2);
				break;
			case 3:
				new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要删除选择的数据吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// After deleting, a new instance is started without the
								// countPrRequest extra, so its label total falls back to 1; this
								// instance is not finished.
								new RequestActionService().deleteRequest(appInfo, request_eno, HandleRequestActivity.this);
								Intent intent = new Intent();
								intent.setClass(HandleRequestActivity.this, HandleRequestActivity.class);
								startActivity(intent);
								Toast.makeText(HandleRequestActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				break;
			}
		} catch (Exception e) {
			// Any failure in the menu actions, JSON parsing included, only reaches this log; the
			// user sees no message.
			Log.i(TAG, "===========================异步加载数据的代码 ");
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new MenuUtil().onOptionsMenu(item, this);
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.handle_request_, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the receiver obtained in onCreate.
		unregisterReceiver(intentReceiver);
	}

	/**
	 * Keeps the list reference it is given rather than copying it, so changes made through that
	 * list show in the rows.
	 */
	class PaginationAdapter extends BaseAdapter {
		List<RequestDTO> newsItems;

		public PaginationAdapter(List<RequestDTO> newsitems) {
			newsItems = newsitems;
		}

		public void addNewsItem(RequestDTO newsitem) {
			newsItems.add(newsitem);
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
			if (view == null) {
				// Rows are recycled; a new row is inflated only when no old view is offered.
				view = getLayoutInflater().inflate(R.layout.activity_handle_itsms, null);
			}
			Drawable myImage = getResources().getDrawable(R.drawable.hdit);

			handleItemImage = (ImageView) view.findViewById(R.id.handleItemImage);
			handleItemImage.setImageDrawable(myImage);
			TextView handle_ItemTitle = (TextView) view.findViewById(R.id.handle_ItemTitle);
			handle_ItemTitle.setText(newsItems.get(position).getEtitle());
			TextView handle_ItemNum = (TextView) view.findViewById(R.id.handle_ItemNum);
			handle_ItemNum.setText(newsItems.get(position).getRequestCode());
			TextView handle_ItemDate = (TextView) view.findViewById(R.id.handle_ItemDate);
			// Shows the first 16 characters of createdOn; a shorter value throws
			// StringIndexOutOfBoundsException.
			handle_ItemDate.setText(newsItems.get(position).getCreatedOn().substring(0,
					16));
			TextView handle_ItemStart = (TextView) view.findViewById(R.id.handle_ItemStart);
			handle_ItemStart.setText(newsItems.get(position).getStatusName());
			// handle_eno and handleItemImage end up pointing at the views of the row bound last.
			handle_eno = (TextView) view.findViewById(R.id.handle_eno);

			// eno is written only when present, so a recycled row whose request has none keeps the
			// previous row's text.
			if (newsItems.get(position).getEno() != null) {
				handle_eno.setText(newsItems.get(position).getEno().toString());
			}
			return view;
		}
	}

	/** 实现OnScrollListener接口的函数:onScrollStateChanged **/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 尚无数据时不加载更多
		if (adapter == null) {
			return;
		}
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		// lastIndex equals the item count, which is the footer's position: with 10 items the rows
		// are 0 to 9 and the footer is 10, so the load starts when scrolling stops with the footer
		// as the last visible view.
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			if (loadMoreView.getVisibility() == View.VISIBLE) {
				loadMoreButton.setText("加载中...");
				// Takes the same path as tapping the footer button.
				handleRequestController.clickId = 3;
				handleRequestController.handler.postDelayed(handleRequestController, 80L);
			}
		}
	}

	/** 实现OnScrollListener接口的函数:onScroll **/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount; // 需要显示的条数
		// For example, firstVisibleItem 3 with 8 visible gives index 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1; // 可见的最后一项的索引
		// totalItemCount includes the footer, so this compares the server's total plus one, once
		// while the footer still shows.
		if (totalItemCount == pageDto.getTotalSize() + 1 && loadMoreView.getVisibility() == View.VISIBLE) {
			loadMoreView.setVisibility(View.GONE);
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
		}
	}

	/** 用首页数据初始化列表适配器 **/
	public void initializeAdapter(PageDTO pageDto) {
		if (pageDto != null && pageDto.getData() != null) {
			// The footer shows only when exactly 10 rows came back, a full page; fewer means
			// everything fitted on the first page.
			if (pageDto.getData().size() == 10) {
				loadMoreView.setVisibility(View.VISIBLE);
				loadMoreButton.setText("更多(" + pageDto.getData().size() + "/" + this.pageDto.getTotalSize() + ")");
			} else {
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
			}
			/** 存放到适配器中 **/
			if (pageDto.getData().size() > 0) {
				// The adapter is set only when there is at least one row; an empty result leaves
				// the list without an adapter.
				adapter = new PaginationAdapter(pageDto.getData());
				listView.setAdapter(adapter);
			}
		} else {
			loadMoreView.setVisibility(View.GONE);
			// Null page or data is reported as no permission or no data.
			Toast.makeText(this, "当前用户无权限查看或无相应数据", Toast.LENGTH_SHORT).show();
		}
	}

	/** 加载10条的数据 **/
	public void loadMoreData(PageDTO pageDto) {
		if (pageDto != null && pageDto.getData() != null) {
			if (pageDto.getData().size() > 0) {
				// Each later page rebuilds the adapter from the whole data list handed back, which
				// resets the list's scroll position; the controller calls setSelection afterwards
				// to move back near the new rows.
				adapter = new PaginationAdapter(pageDto.getData());
				listView.setAdapter(adapter);
			}
			// Uses getPageSize rather than the data size to decide whether more may follow; the
			// label shows loaded rows over the total, e.g. 20/35.
			if (pageDto.getPageSize() == 10) {
				cont++;
				loadMoreView.setVisibility(View.VISIBLE);
				loadMoreButton.setText("更多(" + pageDto.getData().size() + "/" + this.pageDto.getTotalSize() + ")");
			} else {
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private View.OnTouchListener mSearchEditTextOnClickListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			et.setFocusableInTouchMode(true);
			et.setFocusable(true);
			et.requestFocus();
			// Returning false lets the EditText still handle the touch itself, placing the cursor
			// and opening the keyboard.
			return false;
		}
	};

}
