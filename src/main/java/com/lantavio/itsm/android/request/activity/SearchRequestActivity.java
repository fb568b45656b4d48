/*
 * Search screen for service requests. It shows a paged list of matching requests and loads further
 * pages from a footer button or when scrolling stops on the footer. Each row offers detail, edit
 * and history, plus delete when the user has permission. Queries are not run here: the
 * SearchRequestController built with this activity runs them on its handler and calls back into
 * initializeAdapter or loadMoreData with the resulting PageDTO. The two share public fields such
 * as listView, et, pageDto, adapter, loadMoreView and handle_eno, which the controller reads and
 * replaces directly. onCreate must build all views, including the footer, before the controller's
 * first posted run fires about 80 ms later.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.lantavio.itsm.android.request.dto.RequestQueryDTO;
import com.lantavio.itsm.android.request.service.RequestActionService;
import com.lantavio.itsm.android.request.service.RequestService;

import java.util.List;

import org.json.JSONObject;

public class SearchRequestActivity extends Activity implements AbsListView.OnScrollListener{
	
	public ListView listView = null;
	public PaginationAdapter adapter; //adapter
	public TextView tv_headerTitle;	//头部文本
	public EditText et;	//搜索编辑框
	public int cliake = 2;
	public Button btn_title_back;	//返回按钮
	public ImageView seach_left_se;//搜索键
	public ImageView seach_left_re;//去除键
	private ConnectionChangeReceiver intentReceiver;	//广播接收器
	private RequestQueryDTO dto = new RequestQueryDTO();	//查询条件
	/**
	 * Page counter used here only to position the list after a load-more. It starts at 2, rises by
	 * one for each full page of 10 and goes back to 2 when the search box is cleared. It is
	 * separate from the controller's own cont, which picks the page number to request.
	 */
	private int cont = 2; //页码
	/**
	 * Current result page, shared with the controller, which replaces it with the return value of
	 * each findRequests call; onScroll compares its total size with the list length.
	 */
	public PageDTO pageDto = new PageDTO(); //返回页
	private SearchRequestController searchRequestController = new SearchRequestController(this);//搜索控制器
	
	public ImageView handleItemImage;
	public TextView handle_eno;
	/**
	 * Number of the request whose context menu was opened last, read back from the row view; the
	 * delete confirmation uses it after the dialog is answered.
	 */
	public String request_eno;// 请求事务编号

	private AppInfo appInfo; //查询通用变量
	
	public View loadMoreView; //加载更多的view底部
	public Button loadMoreButton; //加载更多按钮
	
	/**
	 * Adapter position of the last visible view, footer included; onScrollStateChanged compares it
	 * with the footer's position.
	 */
	private int visibleLastIndex = 0;   //最后的可视项索引
    private int visibleItemCount;       // 当前窗口可见项总数

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_request_);
		AppActivitys.getInstance().addActivity(this);
		//注册广播变量监听网络
		intentReceiver =  new InternetReceiver().intentReceiver(this);
		
		appInfo = (AppInfo) this.getApplication();
		
		//头部文本设置
		bindTextView();
		//查询列表
		listView=(ListView) findViewById(R.id.Listsearch);
		//初始化变量
		searchRequestController.initAttribute(appInfo);
		//长按监听
		chlickListView();
		// These are set after initAttribute has posted the first query, but that query runs only
		// after onCreate returns, on this same thread 80 ms later. So the first page already
		// carries the user name as last updater and the "all" count type.
		searchRequestController.dto.setLastUpdater(appInfo.getUname());
		searchRequestController.dto.setCountQueryType("all");
		//滚动及搜索框监听
		listView.setOnScrollListener(this);
		getAutoCompleteEditText();
		//搜索图标变量
		bindImageViews();
		//返回按钮监听
		bindButtons();
		//底部更多按钮
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		// The footer is built only now, after initAttribute; this works because run() case 1,
		// which adds it to the list, cannot run until onCreate has finished.
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		// A footer tap goes to the controller with clickId 2, which loads the controller's next
		// page.
		loadMoreButton.setOnClickListener(searchRequestController);
	}
	//返回按钮监听
	public void bindButtons(){
		btn_title_back=(Button)findViewById(R.id.btn_title_back);
		btn_title_back.setOnClickListener( new View.OnClickListener(){
			public void onClick(View s) {
				finish();				
			}			
		});
	}
	//头部文本
	public void bindTextView(){
		tv_headerTitle=(TextView) findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("搜索");
	}
	
	/**
	 * Row taps go to the controller, which opens the detail screen; long presses build the menu
	 * whose item ids 0 to 3 are handled in onContextItemSelected.
	 */
	public void chlickListView(){
		listView.setOnItemClickListener(searchRequestController);
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo){
				
				menu.setHeaderTitle("操作");
				menu.add(0, 0, 0, "详细");
				menu.add(0, 1, 0, "编辑");
				menu.add(0, 2, 0, "历史");
				// Delete is offered only when the user's resource list contains the delete action
				// path; a null list hides it.
				if (null != appInfo.getUserResources() && appInfo.getUserResources().contains("/pages/request!deleteRequests.action")) {
					menu.add(0, 3, 0, "删除"); 
				}
			}
		});
	}
		
	public void bindImageViews(){       
        seach_left_se=(ImageView) findViewById(R.id.seach_left_se);
        seach_left_re=(ImageView) findViewById(R.id.seach_left_re);
        // The search icon makes the controller clear the list and load page 1 for the typed title.
        seach_left_se.setOnClickListener(searchRequestController);
        
        //去除搜索结果
        seach_left_re.setOnClickListener(new View.OnClickListener() {
                  
                   // setText("") also notifies the controller's text watcher, so an empty-title
                   // search follows after its one-second pause.
                   public void onClick(View s) {
                	   et.setText("");
                       cliake = 1;
                       cont = 2;
                   }
            });
	}
	
	//自动搜索框
	 private View.OnTouchListener mSearchEditTextOnClickListener = new View.OnTouchListener() {

		   // getAutoCompleteEditText leaves the box unfocusable, so focus is granted here on the
		   // first touch. Returning false lets the EditText still handle the touch itself.
		   public boolean onTouch(View v, MotionEvent event) {
			   et.setFocusableInTouchMode(true);
		       et.setFocusable(true);
		       et.requestFocus();
		       return false;
		   }
	   };

	   public void getAutoCompleteEditText() {
		   et = (EditText)findViewById(R.id.search_text);
		   et.setOnTouchListener(mSearchEditTextOnClickListener);
		   et.clearFocus();
		   et.setFocusable(false);
		   // Every edit starts the controller's delayed title search.
		   et.addTextChangedListener(searchRequestController);
		   et.setHint(R.string.EDITTEXT_HINT_REQUEST_TITLE);
	   }
	   
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		//获得请求事务编号
		request_eno =  ((TextView)info.targetView.findViewById(R.id.handle_eno)).getText().toString();
		appInfo = (AppInfo) this.getApplication();
       	// Any exception from the branches below ends in the catch, which says the data could not
       	// be had.
       	try {
				switch (item.getItemId()) {
				case 0:
					//传递事务编号用于查询详细信息
					Intent intent0 = new Intent();
					Bundle bundle = new Bundle();
					// DetailRequestActivity gets the request number under JsonDet and this class's
					// name under ForClass.
					bundle.putString("JsonDet", request_eno);
					bundle.putString("ForClass", "SearchRequestActivity");
					intent0.setClass(SearchRequestActivity.this, DetailRequestActivity.class);  
					startActivity(intent0.putExtras(bundle));
					break;
				case 1:
					// Fetches the request's extended JSON. A non-empty closeTime means the request
					// is closed, so editing is refused. Otherwise the whole JSON goes to the edit
					// screen under JsonExt. A missing closeTime key or unparsable JSON throws into
					// the catch below.
					RequestService RL = new RequestService();
					//传递事务编号用于查询扩展信息
					String JsonExt = RL.getRequestDetailDTO(appInfo,
							request_eno, this);
					//判断事务是否关闭
					String closeTime = new JSONObject(JsonExt).getString("closeTime");
					//判断请求事务是否可编辑
					if (!"".equals(closeTime)) {
						Toast.makeText(this, "请求已关闭不可编辑", Toast.LENGTH_SHORT).show();
					}else{   
						Intent intent1 = new Intent();
						intent1.putExtra("JsonExt", JsonExt);
						intent1.setClass(SearchRequestActivity.this, EditRequestActivity.class);
						startActivity(intent1);
					}
					break;
				case 2:
					Intent intent2 = new Intent();
					//传递事务编号用于查询历史信息
					intent2.putExtra("JsonHis", request_eno);
					intent2.putExtra("typeHistory","itsm.request");
					intent2.setClass(SearchRequestActivity.this,
							AnnalsRequestActivity.class);
					startActivity(intent2);
					break;
				case 3: 
					//删除
					new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("确定要删除选择的数据吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						// On confirm, the request is deleted and a new instance of this screen is
						// started to show the list again. The success toast follows whatever
						// deleteRequest returned.
						public void onClick(DialogInterface dialog, int which) {
							RequestActionService RS = new RequestActionService();
							RS.deleteRequest(appInfo,request_eno, SearchRequestActivity.this);
							Intent intent3 = new Intent(); 
							intent3.setClass(SearchRequestActivity.this,SearchRequestActivity.class);
							startActivity(intent3);
							Toast.makeText(SearchRequestActivity.this,
									"删除成功!", Toast.LENGTH_SHORT).show();
						}
					})
					.setNegativeButton("取消", null).show();
				}
			} catch (Exception e) {
				Toast.makeText(this, "获取数据失败!", Toast.LENGTH_SHORT).show();
			}
        // The superclass result is returned whichever branch ran.
        return super.onContextItemSelected(item);
	}
	
	 @Override
     protected void onDestroy() {
             super.onDestroy();
             // Undoes the receiver registration made in onCreate.
             unregisterReceiver(intentReceiver);//取消监听
     }	
	 

	/**
	 * First-page handler. Exactly 10 rows means more may follow, so the footer shows, e.g.
	 * "更多(10/37)" for 10 of 37. Any other count hides it and reports everything loaded. An empty
	 * list also keeps the previous adapter. A null page or null data hides the footer and reports
	 * no permission or no data.
	 */
	@SuppressWarnings("deprecation")
	public void initializeAdapter(PageDTO pageDtos) {
		if (null != pageDtos && null != pageDtos.getData()) {
			
			if(pageDtos.getData().size() == 10){
                loadMoreView.setVisibility(View.VISIBLE);
                loadMoreButton.setText("更多("+pageDtos.getData().size()+"/"+pageDtos.getTotalSize()+")");
        	}else{
        		  loadMoreView.setVisibility(View.GONE);
                  Toast.makeText(SearchRequestActivity.this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
        	}
			
			if (pageDtos.getData().size() > 0) {
				adapter = new PaginationAdapter(pageDtos.getData());
				listView.setAdapter(adapter);
				
				 
			}
		}else {
			loadMoreView.setVisibility(View.GONE);
			Toast.makeText(SearchRequestActivity.this, "当前用户无权限查看或无相应数据",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Load-more and search handler. It rebuilds the adapter over the page's data when there are
	 * rows, then scrolls to cont*10-13, e.g. 17 when cont is 3 or 7 when cont is 2. A page size of
	 * exactly 10 keeps the footer and advances cont. The total shown is read from the pageDto
	 * field, which the controller assigns to the same object just before calling. Null input
	 * changes nothing.
	 */
	public void loadMoreData(PageDTO pageDtos) {
		
			if (null != pageDtos && null != pageDtos.getData()) {
				 if ( pageDtos.getData().size()>0) {
	                    adapter = new PaginationAdapter (pageDtos.getData());
	                    listView.setAdapter(adapter);
	             }
				 int thisCount = cont * 10 - 13; //计算当前
				 listView.setSelection(thisCount); //设置选择当前
					if (pageDtos.getPageSize() == 10) {
						cont ++;
						loadMoreView.setVisibility(View.VISIBLE);
						loadMoreButton.setText("更多("+pageDtos.getData().size()+"/"+pageDto.getTotalSize()+")");
					}else {
						loadMoreView.setVisibility(View.GONE);
						Toast.makeText(SearchRequestActivity.this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
					}
	               }
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_request_, menu);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		// Shared menu handling is done by MenuUtil; returning false lets normal menu processing
		// continue.
		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item, this);
		return false;
	}
	
	/**
	 * Finishes directly, the same as the header back button.
	 */
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Adapter over the list it is given, kept by reference rather than copied; item ids are simply
	 * positions.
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
              ;
        public int getCount() {
              return newsItems.size();
        }

        public Object getItem(int position) {
              return newsItems.get(position);
        }

        public long getItemId(int position) {
              return position;
        }

        /**
         * Reuses convertView when given and refills its image, title, code, date and status. The
         * request number is written into the row's eno view so that the row-click and context-menu
         * handlers can read it back. That view is set only when the DTO's eno is non-null. Each
         * call also stores the row's image and eno views in the activity's public fields.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
                  
                  if(convertView == null){
                      convertView = getLayoutInflater().inflate(R.layout.activity_handle_itsms, null);
                  }
                  Drawable myImage = getResources().getDrawable(R.drawable.hdit);
                  handleItemImage = (ImageView)convertView.findViewById(R.id.handleItemImage);
                  handleItemImage.setImageDrawable(myImage);
            
                  TextView handle_ItemTitle = (TextView)convertView.findViewById(R.id.handle_ItemTitle); 
                  handle_ItemTitle.setText(newsItems.get(position).getEtitle());
                  
                  TextView handle_ItemNum = (TextView)convertView.findViewById(R.id.handle_ItemNum);          
                  handle_ItemNum.setText(newsItems.get(position).getRequestCode());
                  
                  TextView handle_ItemDate = (TextView)convertView.findViewById(R.id.handle_ItemDate);
                  handle_ItemDate.setText(newsItems.get(position).getCreatedOn());
                  
                  TextView handle_ItemStart = (TextView)convertView.findViewById(R.id.handle_ItemStart);
                  handle_ItemStart.setText(newsItems.get(position).getStatusName());
                  
                  handle_eno = (TextView)convertView.findViewById(R.id.handle_eno);
                  if(newsItems.get(position).getEno() != null){
      				  handle_eno.setText(newsItems.get(position).getEno().toString());
      			
      		          }             
                return convertView;
              
        }


  }
	
	public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
            this.visibleItemCount = visibleItemCount;
            // E.g. a first visible position of 5 with 6 views visible gives 10.
            visibleLastIndex = firstVisibleItem + visibleItemCount-1;
            // The footer counts as an item, so totalItemCount equals the server's total + 1 once all
            // rows are in; the footer hides once.
            if(totalItemCount == pageDto.getTotalSize() + 1 && loadMoreView.getVisibility() == View.VISIBLE){
                loadMoreView.setVisibility(View.GONE);
                Toast.makeText(SearchRequestActivity.this,"数据全部加载完!", Toast.LENGTH_SHORT).show();
            }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 尚无数据时不加载更多
        if (adapter == null) {
            return;
        }
        // There is no header, so position adapter.getCount() is the footer. For example, with 20
        // rows the footer sits at 20.
        int itemsLastIndex = adapter.getCount()-1;
        int lastIndex = itemsLastIndex+1;//数据集最后一项的索引
        //点后更多
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
                && visibleLastIndex == lastIndex && loadMoreView.getVisibility() == View.VISIBLE){
                loadMoreButton.setText("加载中...");
                searchRequestController.clickId = 3;
               searchRequestController.handler.postDelayed(searchRequestController, 80);

        }
    	
    }
}
