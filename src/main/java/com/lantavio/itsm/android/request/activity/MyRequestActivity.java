/*
 * Shows a paged list of requests fetched with query type myProposedRequest, along with a search
 * box, a load-more footer and a context menu for each row. MyRequestController does the loading:
 * onCreate wires views and listeners to it and calls initAttribute. The controller's posted run()
 * then fills pageDto and calls initializeAdapter, and later pages and searches come back through
 * loadMoreData. Scrolling to the footer or tapping it sets the controller's clickId to 3 and posts
 * it. Each row keeps its request number in a handle_eno TextView, which row clicks and
 * context-menu actions read to choose the request to open, edit or delete.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestActionService;
import com.lantavio.itsm.android.request.service.RequestService;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName MyRequestActivity
 * @Description 我提出的请求
 */
public class MyRequestActivity extends Activity implements
		AbsListView.OnScrollListener {
	private AppInfo appInfo;

	protected static final String TAG = "MyRequestActivity";
	public PaginationAdapter adapter;
	public ListView listView;
	// 获取界面控件
	public Button btn_title_back, btn_title_popmenu,  btn_title_popmenu2;
	public ImageView seach_left_se, seach_left_re;
	/**
	 * Obtained in onCreate and unregistered in onDestroy, so those two calls stay paired.
	 */
	private ConnectionChangeReceiver intentReceiver;
	public EditText et;
    public TextView tv_headerTitle,handle_eno;
	// 取出控件
	public ImageView handleItemImage;
	
	// 显示列表控制变量
	private int visibleLastIndex = 0;
	private int visibleItemCount; // 当前窗口可见项总数
	public Button loadMoreButton;
	public View loadMoreView;
	public Handler handler = new Handler();
	private String request_eno;
	//定义时间格式
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Activity-side page counter and search flag, reset by the reset icon and
	 * getAutoCompleteEditText and advanced in loadMoreData; they are separate from the
	 * controller's fields of the same names.
	 */
	private int cont = 2;
	private int cliake = 1;
	//我提出的请求总数
	public int countMyRequest;
	/**
	 * Replaced by each controller findRequests call; its total size decides when onScroll hides
	 * the footer.
	 */
	public PageDTO pageDto = new PageDTO();
	/**
	 * Built during field initialization, so the controller's Handler is bound to the thread that
	 * constructs the activity; the controller keeps this activity to reach its views and fields.
	 */
	private MyRequestController myRequestController = new MyRequestController(
			this);
	public RequestDTO dto = new RequestDTO();
	
	/**
	 * 文本点击编辑事件
	 */
	private View.OnTouchListener mSearchEditTextOnClickListener = new View.OnTouchListener() {
		// Returns false so the edit text's normal touch handling still runs once focus has been
		// enabled.
		public boolean onTouch(View v, MotionEvent event) {
			et.setFocusableInTouchMode(true);
			et.setFocusable(true);
			et.requestFocus();
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrequest);
		
		appInfo = (AppInfo) this.getApplication();
		AppActivitys.getInstance().addActivity(this);
		intentReceiver = new InternetReceiver().intentReceiver(this);
		
		listView = (ListView) findViewById(R.id.pendingrequestlist);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The row's handle_eno text, filled in PaginationAdapter.getView, identifies the
                // tapped request.
                handle_eno = (TextView) view.findViewById(R.id.handle_eno);
				 Intent intent = new Intent();
				 Bundle bundle = new Bundle();
				 String jsonDet = handle_eno.getText().toString();
				 bundle.putString("JsonDet", jsonDet);
		         bundle.putString("ForClass", "MyRequestActivity");
				 intent.setClass(MyRequestActivity.this, DetailRequestActivity.class);
				 startActivity(intent.putExtras(bundle));
				 }
        });
		
		tv_headerTitle =  (TextView) this.findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("我提出的请求");
		
		// Defaults to 1 when the launching intent has no value; it feeds the first footer label
		// and is passed on when popmenu2 restarts the screen.
		countMyRequest  =  this.getIntent().getIntExtra("countMyRequest", 1);
		
		// Inflated before bindButtons, which looks up loadMoreButton inside it; the controller's
		// first run adds it as the list footer.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		bindButtons();
		bindImageViews();
		myRequestController.initAttribute(appInfo);
		listView.setOnScrollListener(this);
		getAutoCompleteEditText();
		listView.setOnCreateContextMenuListener(myRequestController);
	}
	
	/**
	 * 搜索视图绑定事件
	 *
	 */
	public void bindImageViews(){
		seach_left_se = (ImageView) this.findViewById(R.id.seach_left_se);
		seach_left_re = (ImageView) this.findViewById(R.id.seach_left_re);
		// Clearing the text fires the controller's text watcher, so a reset leads to a delayed
		// search with an empty title.
		seach_left_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cliake = 1;
				cont = 2;
				et.setText("");
			}
		});
		seach_left_se.setOnClickListener(myRequestController);
	}
	
	/**
	 * 获取编辑框
	 *
	 */
	public void getAutoCompleteEditText() {
		cliake = 2;
		cont = 2;
		et = (EditText) this.findViewById(R.id.search_text);
		et.setOnTouchListener(mSearchEditTextOnClickListener);
		et.clearFocus();
		// Starts unfocusable so the field does not take focus when the screen opens; the touch
		// listener enables focus on the first tap.
		et.setFocusable(false);
		et.addTextChangedListener(myRequestController);
	}

	/**
	 * @Description 绑定界面控件
	 */
	public void bindButtons() {
		// 绑定头部按钮
		btn_title_back = (Button) this.findViewById(R.id.btn_title_back);
		btn_title_popmenu = (Button) this.findViewById(R.id.btn_title_popmenu);
		btn_title_popmenu2 = (Button) this.findViewById(R.id.btn_title_popmenu2);
		
		btn_title_popmenu.setText("添加");
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		// The first label uses a fixed 10 as the loaded count, e.g. 更多(10/37) for 37 requests;
		// initializeAdapter rewrites it when the first page arrives.
		loadMoreButton.setText("更多(" + 10 + "/" +countMyRequest + ")");
		// 绑定头部监听事件
		loadMoreButton.setOnClickListener(myRequestController);
		btn_title_popmenu2.setOnClickListener(myRequestController);
		btn_title_back.setOnClickListener(myRequestController);
		btn_title_popmenu.setOnClickListener(myRequestController);
	}
	
	/***:
	 * 菜单事件
	 */
	public boolean onContextItemSelected(MenuItem item) {
		// targetView is the long-pressed row; its handle_eno text names the request for the
		// actions below.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String jsonDet = ((TextView)menuInfo.targetView.findViewById(R.id.handle_eno)).getText().toString();
		// Kept in a field because the delete confirmation runs later, inside a dialog callback.
		this.request_eno = jsonDet;
		appInfo = (AppInfo) this.getApplication();
		try {
			// These item ids match those added in MyRequestController.onCreateContextMenu, where 3
			// exists only if the user may delete.
			switch (item.getItemId()) {

			case 0: {
				Intent intent0 = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("JsonDet", jsonDet);
				bundle.putString("ForClass", "MyRequestActivity");
				intent0.setClass(MyRequestActivity.this, DetailRequestActivity.class);
				startActivity(intent0.putExtras(bundle));
				break;
			}
			case 1: {
				IRequestService requestTemp = new RequestService();
				String det1 = requestTemp.getRequestDetailDTO(appInfo, jsonDet,this);
				Log.i("---0---", det1);
				JSONObject jsonObject1 = new JSONObject(det1);
				// getString throws when closeTime is missing, which ends in the catch below; a
				// non-empty value means the request is closed, and break leaves the switch without
				// opening the editor.
				String close = jsonObject1.getString("closeTime").toString();
				if (!"".equals(close)) {
					Toast.makeText(this, "请求已关闭不可编辑", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				Intent intent1 = new Intent();
				intent1.putExtra("JsonExt", det1);
				intent1.setClass(MyRequestActivity.this,
						EditRequestActivity.class);
				startActivity(intent1);
				break;
			}
			case 2: {
				Intent intent2 = new Intent();
				intent2.putExtra("JsonHis", jsonDet);
				intent2.putExtra("typeHistory", "itsm.request");
				intent2.setClass(MyRequestActivity.this, AnnalsRequestActivity.class);
				startActivity(intent2);
				break;
			}
			case 3: {
				AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("提示").setMessage(
						"确定要删除选择的数据吗？").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								RequestActionService requestActionService = new RequestActionService();
								String result = requestActionService
										.deleteRequest(appInfo,
												request_eno,MyRequestActivity.this);
								// Reopens this screen whatever the result so the list reloads;
								// parseBoolean is true only for "true", so any other reply shows
								// the related-data message.
								Intent intent = new Intent();
								intent.setClass(MyRequestActivity.this,
										MyRequestActivity.class);
								startActivity(intent);
								if (Boolean.parseBoolean(result)) {
									Toast.makeText(MyRequestActivity.this, "删除成功!",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(MyRequestActivity.this,
											"该数据存在相关联的数据，不能被删除！",
											Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton("取消", null);
				b.show();
				break;
			}
			case 4: {
				Intent intent3 = new Intent();
				Bundle bundle1 = new Bundle();
				IRequestService requestTemp1 = new RequestService();
				RequestDetailDTO detaiDto1 = new RequestDetailDTO();
				detaiDto1 = requestTemp1
						.getRequestDetail(appInfo, jsonDet,this);
				bundle1.putSerializable("reqest.Detail", detaiDto1);
				intent3.putExtras(bundle1);
				intent3.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent3.setClass(MyRequestActivity.this,
						SolveRequestActivity.class);
				startActivity(intent3);
				break;
			}
			}
		} catch (Exception e) {
			Toast.makeText(this, "获取数据失败!", Toast.LENGTH_SHORT).show();
		}

		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		  // Inflate the menu; this adds items to the action bar if it is present
		  getMenuInflater().inflate(R.menu.handle_request_, menu);
		  return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.intentReceiver);
	};

    /***
     * 滚动条监听事件
     */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 尚无数据时不加载更多
		if (adapter == null) {
			return;
		}
		// Example: 10 loaded rows have indices 0–9, so lastIndex 10 is the footer's position.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

		// Loads more only when scrolling has stopped, the footer is the last visible row and the
		// footer is shown (0 is View.VISIBLE).
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex && loadMoreView.getVisibility() == 0) {
			loadMoreButton.setText("加载中...");
			myRequestController.clickId = 3;
			// Takes the same path as tapping the footer: after 80 ms the controller's run() loads
			// page cont on the handler's thread.
			myRequestController.handler.postDelayed(myRequestController, 80);
		}
	}

	/***
	 * 滚动条监听事件
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: a first visible row of 5 with 6 rows visible gives 10, the footer position when
		// 10 rows are loaded.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		// 剩余数据不够加载一次时，自动隐藏loadMore按钮并提示消息
		if (totalItemCount == pageDto.getTotalSize() + 1 && loadMoreView.getVisibility() == View.VISIBLE) {
			loadMoreView.setVisibility(View.GONE);
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/***
	 * 初始化listview
	 */
	public void initializeAdapter(PageDTO pageDtos) {
		//是否有查询数据
		if (pageDtos == null || pageDtos.getData() == null) {
			loadMoreView.setVisibility(View.GONE);
			Toast.makeText(this, "当前用户无权限查看或无相应数据",
					Toast.LENGTH_SHORT).show();
		}else{
			// 数据长度为10时显示LOADMOREVIEW
			if (pageDtos.getPageSize() == 10) {
				loadMoreView.setVisibility(View.VISIBLE);
				loadMoreButton.setText("更多(" + pageDtos.getData().size() + "/" +pageDtos.getTotalSize() + ")");
				int selection = pageDtos.getData().size()-10;
				listView.setSelection(selection);
			}else {
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
			}
			
			// An empty list leaves adapter null, which onScrollStateChanged treats as nothing to
			// load.
			if(pageDtos.getData().size() > 0){
				adapter = new PaginationAdapter(pageDtos.getData());  
				listView.setAdapter(adapter);
			}
		}
	}
	
	
	/***
	 * 更多事件
	 * @param pageDtos //分页数据对象
	 */
	public void loadMoreData(PageDTO pageDtos) {
		// Builds a new adapter over the returned list instead of appending, so the rows shown are
		// whatever that list holds; a null page changes nothing, footer included.
		if(pageDtos != null && pageDtos.getData() != null){
			//给适配器添加数据
			if (pageDtos.getData().size() > 0) {
				adapter = new PaginationAdapter(pageDtos.getData());
				listView.setAdapter(adapter);
			}
			// 数据长度为10时显示LOADMOREVIEW
			if (pageDtos.getPageSize() == 10) {
				cont = cont+1;
				loadMoreView.setVisibility(View.VISIBLE);
				// The total comes from the field pageDto; the controller passes that same object
				// as the argument.
				loadMoreButton.setText("更多(" + pageDtos.getData().size() + "/" + pageDto.getTotalSize() + ")");
			}else {
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/***
	 *  适配器
	 */
	class PaginationAdapter extends BaseAdapter {
		/**
		 * Holds the list reference it is given; assignment does not copy it.
		 */
		List<RequestDTO> newsItems;

		public PaginationAdapter(List<RequestDTO> newsitems) {
			newsItems = newsitems;
		}

		public void delItem() {
			newsItems.clear();
		}

		public int getCount() {
			return newsItems.size();
		}

		public Object getItem(int position) {
			return newsItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			// Reuses the recycled row view when the list passes one in, and inflates a new one
			// only otherwise.
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.activity_handle_itsms, null);
			}
			Resources r = getResources();
			Drawable myImage = r.getDrawable(R.drawable.hdit);
			handleItemImage = (ImageView) view.findViewById(R.id.handleItemImage);
			handleItemImage.setImageDrawable(myImage);
			TextView handle_ItemTitle = (TextView) view .findViewById(R.id.handle_ItemTitle);		
			//数据单据标题
			handle_ItemTitle.setText(newsItems.get(position).getEtitle());
			//数据单据编号
			TextView handle_ItemNum = (TextView) view .findViewById(R.id.handle_ItemNum);		
			handle_ItemNum.setText(newsItems.get(position).getRequestCode());
			//数据单据提交时间
			TextView handle_ItemDate = (TextView) view .findViewById(R.id.handle_ItemDate);		
			handle_ItemDate.setText(newsItems.get(position).getCreatedOn());
			// 数据单据当前状态
			TextView handle_ItemStart = (TextView) view .findViewById(R.id.handle_ItemStart);		
			handle_ItemStart.setText(newsItems.get(position).getStatusName());
			
			handle_eno = (TextView) view.findViewById(R.id.handle_eno);
			// A null eno leaves the handle_eno text unchanged.
			if(newsItems.get(position).getEno() != null){
				handle_eno.setText(newsItems.get(position).getEno().toString());
			}
			return view;
		}
		
		
		public void addNewsItem(RequestDTO newsitem) {
			newsItems.add(newsitem);
		}
		public void addNewsList(List<RequestDTO> list) {
			newsItems = list;
		}
	}
	
	/***:
	 * 返回功能
	 */
	@Override
    public void onBackPressed() {
        finish();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false lets the menu item go on to other handlers after MenuUtil has handled
		// it.
		new MenuUtil().onOptionsMenu(item,this);
		return false;
	}
}
