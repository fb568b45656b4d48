/*
 * Shows the user's saved request filters in a drop-down popup, split by the two radio buttons into
 * private and shared ones, and lists the requests matched by the chosen filter page by page behind
 * a "more" footer. The filter JSON is fetched once in onCreate, and the first window focus wires
 * the filter field so that each click rebuilds the popup entries from that JSON. The popup's
 * adapter gets the callback handler, and choices and deletions arrive as messages in
 * handleMessage, which stores the filter id in eno, resets paging and loads page 1 through
 * findfiltertlist and getDateInfo. Later pages come from loadMoreData, started by the footer
 * button or by scrolling onto the footer, with cont, pageDto and the shared PaginationAdapter
 * carrying state between calls. A tap or the context menu opens the detail, edit, history or
 * delete actions for a row, keyed by the eno held in that row's hidden text view.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.Dict;
import com.lantavio.itsm.android.request.dto.PageDTO;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.service.RequestActionService;
import com.lantavio.itsm.android.request.service.RequestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterRequestActivity extends Activity implements 
		Handler.Callback,AbsListView.OnScrollListener {
	/**
	 * Anchor for the drop-down; its width, read once laid out, becomes the popup width.
	 */
	private RelativeLayout parent;
	private AppInfo	appInfo;
	private RadioGroup radiogroup;
	/**
	 * Rebuilt on every click of the filter field, so it always reflects the current radio choice.
	 */
	private PopupWindow selectPopupWindow = null;
	private OptionsAdapter optionsAdapter = null;
	/**
	 * Popup entries; index 0 is always the placeholder, and the indices in popup messages refer to
	 * this list.
	 */
	private List<Dict> datas = new ArrayList<Dict>();
	/**
	 * filter holds the raw JSON array of filters from onCreate; request_eno is the eno of the row
	 * the context menu was opened on.
	 */
	private String filter,request_eno;
	private ListView listView = null;
	private EditText et;
	private int phight, pwidth;
	/**
	 * handler starts as a plain Handler and is replaced in initWedget by one that calls back into
	 * handleMessage; handler2 runs the delayed loads.
	 */
	private Handler handler , handler2;
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static ProgressDialog alert;
	/**
	 * Becomes true after the first window focus; it makes initWedget run once and gates opening
	 * the popup.
	 */
	private boolean flag = false;
	private TextView tv_headerTitle,handle_eno;
	private Button btn_title_back;
	/**
	 * Id of the chosen filter, passed as the filter argument of every page query.
	 */
	private String eno;
	private PaginationAdapter adapter;
	private View loadMoreView;
	private Button loadMoreButton;
	private ConnectionChangeReceiver intentReceiver;
	private RadioButton radio1,radio2;
	private ImageView handleItemImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_request_);
		AppActivitys.getInstance().addActivity(this);
		appInfo = (AppInfo)this.getApplication();
	    intentReceiver = new InternetReceiver().intentReceiver(this);
		handler = new Handler();
		handler2 = new Handler();	
		//标题栏的绑定和返回
		bindTextView();
		bindButtons();
		//过滤器
		et=(EditText) this.findViewById(R.id.filter_text);
		et.setText("--选择过滤器--");
		//已过滤列表
		listView =  (ListView)findViewById(R.id.filter_list_f);
		//点击开编辑
		chlickListView();
		//第一次加载
		listView.setOnScrollListener(this);
		// The dialog stays up until the delayed fetch below finishes and dismisses it.
		alert =  ProgressDialog.show(this, "提示", "等待加载...", true);
		// The fetch runs on the main thread 80 ms later, after onCreate has returned.
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				//取得我的过滤器
				filter = new RequestService().findMyFilters(appInfo,null,FilterRequestActivity.this);
				alert.dismiss();
			}
		}, 80);
		//加载更多封装
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown until the posted runnable sets the count text again.
				loadMoreButton.setText("加载中...");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMoreData();//增加数据
						adapter.notifyDataSetChanged();//通知适配器更新数据
						// After loadMoreData has advanced cont to the next page, (cont-1)*10 is
						// the rows loaded so far; e.g. once page 2 arrives cont is 3, giving
						// "更多(20/total)".
						loadMoreButton.setText("更多("+(cont-1)*10+"/"+pageDto.getTotalSize()+")");
						// With cont 3 this is 20-11=9, the last row of the first page, so the list
						// scrolls back near where new rows begin.
						int thisCount = (cont-1)*10-11; 
						listView.setSelection(thisCount);
					}
				}, 80);
			}
		}); 
		radiogroup = (RadioGroup) findViewById(R.id.filter_Radio_group);
		radio1 =  (RadioButton) findViewById(R.id.filter_RadioButton1);
		radio2 =  (RadioButton) findViewById(R.id.filter_RadioButton2);
		// Switching between private and shared filters drops the current choice and its results;
		// the popup picks up the new radio state on its next build.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	et.setText("--选择过滤器--");
            	loadMoreView.setVisibility(View.GONE);
            	listView.setAdapter(null);
            }
        });
	}

	public  void bindButtons(){
		btn_title_back =  (Button) findViewById(R.id.btn_title_back);
		btn_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		finish();
            }
        });
    }
	
    public  void bindTextView(){
		tv_headerTitle =  (TextView) findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("过滤器");
    }
	
	/**
	 * Both handlers read the request eno from the row's hidden handle_eno text view, which getView
	 * fills.
	 */
	public void chlickListView() {
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,long arg3) {
            	handle_eno = (TextView) view.findViewById(R.id.handle_eno);
            	Intent intent0 = new Intent();
			    Bundle bundle = new Bundle();
			    bundle.putString("JsonDet", handle_eno.getText().toString());
			    bundle.putString("ForClass", "FilterRequestActivity");
			    intent0.setClass(FilterRequestActivity.this, DetailRequestActivity.class);
			    startActivity(intent0.putExtras(bundle));
            } 
        });	
		
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("操作");
				menu.add(0, 0, 0, "详细");//groupId, itemId, order, title
				menu.add(0, 1, 0, "编辑");
				menu.add(0, 2, 0, "历史");
				// The delete entry is offered only when the user's resource list holds the delete
				// action path.
				if (appInfo.getUserResources()!=null
						&& appInfo.getUserResources()
								.contains("/pages/request!deleteRequests.action")) {
					menu.add(0, 3, 0, "删除");
				}
			}
		});
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Select the item the context menu was for
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row under the menu supplies the eno, just as a tap does.
		TextView  handle_eno = (TextView) menuInfo.targetView.findViewById(R.id.handle_eno);
		request_eno = handle_eno.getText().toString();
		appInfo = (AppInfo)this.getApplication();
		try{
			switch (item.getItemId()) {
			case 0:
				//详细
				Intent intent0 = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("JsonDet", request_eno);
				/*表示传的自哪个类*/
				bundle.putString("ForClass", "FilterRequestActivity");
				intent0.setClass(this,DetailRequestActivity.class);
				startActivity(intent0.putExtras(bundle));				
				break;

			case 1:
				//编辑
				String det1 = new RequestService().getRequestDetailDTO(appInfo,request_eno,FilterRequestActivity.this);
				 JSONObject obj1 = new JSONObject(det1);
			     String close = obj1.getString("closeTime");
				 // A non-empty closeTime means the request is closed; a missing key throws and
				 // ends in the catch below, opening nothing.
				 if (!"".equals(close))
				 {
					 Toast.makeText(this, "请求已关闭不可编辑", Toast.LENGTH_SHORT).show();
				 } 
				 else 
				 {
					 Intent intent1 = new Intent();
					 // The edit screen gets the whole detail JSON, not only the eno.
					 intent1.putExtra("JsonExt", det1);
					 intent1.setClass(FilterRequestActivity.this, EditRequestActivity.class);
					 startActivity(intent1);
				 }
				break;
			case 2:
				//历史
				Intent intent2 = new Intent();
				intent2.putExtra("JsonHis",request_eno);
				intent2.putExtra("typeHistory","itsm.request");
				intent2.setClass(this, AnnalsRequestActivity.class);				
				startActivity(intent2);
				break;
			case 3:
				//删除
				new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要删除选择的数据吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// After deleting, a new instance of this activity is started to show fresh
						// data; the current one is not finished.
						new RequestActionService().deleteRequest(appInfo,request_eno,FilterRequestActivity.this);
						Intent intent = new Intent();
						intent.setClass(FilterRequestActivity.this, FilterRequestActivity.class);
						startActivity(intent);
						Toast.makeText(FilterRequestActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(FilterRequestActivity.this, "取消!", Toast.LENGTH_SHORT).show();
					}
				}).show();

				break;
			default:
				break;
			}
		}
		catch(Exception e){Log.i("异步加载","异步加载数据的代码 ");}
		return super.onContextItemSelected(item);
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter_request_, menu);
        return true;
    }
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
         super.onWindowFocusChanged(hasFocus);
         // Runs its body exactly once, because flag turns true inside it.
         while(!flag){
             initWedget();
         flag = true;
         }
    }

    /**
     * Making the field unfocusable on touch keeps the keyboard away; returning false lets the
     * click still reach the click listener.
     */
    private android.view.View.OnTouchListener mSearchEditTextOnClickListener =
    	new android.view.View.OnTouchListener(){
    		@Override
			public boolean onTouch(View v, MotionEvent event){
    			et.setFocusableInTouchMode(false);
				et.setFocusable(false);
				et.requestFocus();
				return false;
			}
    	};
    
    private void initWedget() {
        // From here on, messages sent to handler reach handleMessage; the load-more button's
        // postDelayed still just runs its Runnable.
        handler = new Handler(FilterRequestActivity.this);
        parent = (RelativeLayout) this.findViewById(R.id.filter_Drop_down);
        et=(EditText) this.findViewById(R.id.filter_text);
        et.setOnTouchListener(mSearchEditTextOnClickListener);
        et.clearFocus();
        et.setFocusable(false);
        // Read after the window has focus, when the layout has a real size; before layout getWidth
        // returns 0.
        int width = parent.getWidth();
        pwidth = width;
        et.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(flag) {
                    initPopuWindow();
                    popupWindwShowing();
                }
                loadMoreView.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Rebuilds datas in place, so the list handed to the adapter and the indices handleMessage
     * reads stay the same object.
     */
    private List<Dict> initDatas() {
        datas.clear();
        try {
        	 JSONArray jsonArray = new JSONArray(filter);
             int lenght0 = jsonArray.length();
             // Placeholder first, so a real filter is never at index 0.
             datas.add(new Dict(0,"--选择过滤器--"));
             for (int index = 0; index < lenght0; index++) {
                 JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                 // Radio 1 keeps only "private" filters; otherwise "share" and "sharegroup"
                 // filters are kept.
                 if(radio1.isChecked())
                 {
                	 
                	 if(jsonObject.getString("share").equals("private"))
                	 datas.add(new Dict(jsonObject.getInt("filterId"),jsonObject.getString("filterName")));
                 }
                 else
                 {
                	 if(jsonObject.getString("share").equals("sharegroup")||jsonObject.getString("share").equals("share"))
                		 datas.add(new Dict(jsonObject.getInt("filterId"),jsonObject.getString("filterName")));
                 }
             }
        } catch (JSONException e) {
            e.printStackTrace();
        }
          return datas;
    }
    public void DisplayToast(String str)
    {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 220);
        toast.show();
    }

    private void initPopuWindow() {
        List<Dict> dict = initDatas();
        // 获取自定义布局文件options.xml的视图
        View loginwindow = getLayoutInflater().inflate(R.layout.options, null);
        // While the popup shows, listView points at the popup's list. handleMessage, or closing
        // the popup, points it back at the result list.
        listView = (ListView) loginwindow.findViewById(R.id.list);
        optionsAdapter = new OptionsAdapter(this, handler,dict);
        listView.setAdapter(optionsAdapter);
        // 100 px per row plus 100; e.g. three filters plus the placeholder give 4*100+100 = 500.
        phight = listView.getCount() * 100+100;
        // 创建PopupWindow实例
        selectPopupWindow = new PopupWindow(loginwindow,pwidth, phight,true);

        // 点击外部区域时关闭; closing without a choice points listView back at the result list.
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                listView = (ListView) findViewById(R.id.filter_list_f);
            }
        });
		// A background drawable lets outside touches and Back dismiss the popup on older Android
		// versions.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

    }
    /**
     * 显示popupWindow
     * */
    public void popupWindwShowing() {
        // 将selectPopupWindow作为parent的下拉框显示，并指定selectPopupWindow在Y方向上向上偏移3pix
        selectPopupWindow.showAsDropDown(parent, 0,-3);
    }

    /**
     * 隐藏popupWindow
     * */
    public void dismiss() {
        selectPopupWindow.dismiss();
    }
    /**
     * 响应PopupWindow选项的点击事件，触发后的具体操作
     * */
    @SuppressWarnings("null")
	public boolean handleMessage(Message message) {
        Bundle data = message.getData();
        switch (message.what) {
        // 如果点击的是pop列表项，则将该列表项的内容设置为et输入框的值，并隐藏popupwindow
        case 1:
        		// listView still points at the popup list here, so this empties the popup, not the
        		// results.
        		listView.setAdapter(null);
                int selIndex = data.getInt("selIndex");
                et.setText(datas.get(selIndex).toString());
                listView = (ListView) this.findViewById(R.id.filter_list_f);
                // A choice of the placeholder gives id 0; the query still runs, but the list is
                // then left empty.
                eno = datas.get(selIndex).getId().toString();
                alert =  ProgressDialog.show(this, "提示", "等待加载...", true);
              //重新查询
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	// Clearing the adapter makes getDateInfo build a fresh one for page 1
                    	// instead of appending to the old filter's rows.
                    	adapter = null ;
                    	// The new filter's page 1 loads below, so "more" goes on from page 2.
                    	cont = 2;
                    	// On older Android versions a footer must be added before setAdapter, so
                    	// this comes before findfiltertlist attaches the adapter. A list that
                    	// already has it from an earlier choice keeps that one.
                    	if (listView.getFooterViewsCount() == 0) {
                    		listView.addFooterView(loadMoreView);
                    	}
                    	FilterRequestActivity.this.findfiltertlist(eno);
                    	// Compares the shown text with the placeholder to decide between an empty
                    	// list and the new results.
                    	if("--选择过滤器--".equals(et.getText().toString()))
                    		listView.setAdapter(null);
                    	else
                    		FilterRequestActivity.this.listView.setAdapter(adapter);
                    	alert.dismiss();
                    }
                }, 80);
                // Runs before the posted load, so the popup closes first.
                this.dismiss();
        break;
        // 响应删除按钮的点击事件
        case 2:
                // Removing from datas shifts later indices down, matching the adapter's view of
                // the same list.
                int delIndex = data.getInt("delIndex");
                datas.remove(delIndex);
                // 通知optionsAdapter 数据集更新
                optionsAdapter.notifyDataSetChanged();
                break;
        }
        // Returning false marks the message as not fully handled by this callback.
        return false;
    }

    /**
     * Loads page 1 for the given filter id; an empty or null reply leaves the list and footer as
     * they were.
     */
    private void findfiltertlist(String eno){
    	     appInfo = (AppInfo)this.getApplication();	
    	     String jsoq = new RequestService().findPagerRequestByCustomFilter(appInfo,eno,1,FilterRequestActivity.this);
    	    try
    	   {
				if (jsoq != null && !"".equals(jsoq)) 
				{
					int  len = FilterRequestActivity.this.getDateInfo(jsoq,false);
					// Ten rows are treated as a full page, so more may follow; e.g. 10 of 25 shows
					// "更多(10/25)".
					if(10 == len)
					{
						loadMoreView.setVisibility(View.VISIBLE);
						loadMoreButton.setText("更多("+len+"/"+pageDto.getTotalSize()+")");
					}
					else
					{
						loadMoreView.setVisibility(View.GONE);
						Toast.makeText(FilterRequestActivity.this, "数据全部加载完!",Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    
    /**
     * Parses one page reply, stores totalSize in pageDto and returns the row count; rows are
     * appended to the existing adapter, or gathered into a new one when there is none.
     */
    public int getDateInfo(String jsoq ,boolean isApapter) throws JSONException
    {
    	 String title = null;
    	 String flag = null;
    	 long  status;
    	 List<RequestDTO> news = new ArrayList<RequestDTO>();
         JSONObject jsonObject = new JSONObject(jsoq);
         pageDto.setTotalSize(jsonObject.getInt("totalSize"));
         JSONArray jsonArray = jsonObject.getJSONArray("data");
         // Clears earlier rows only when asked to and an adapter exists.
         if(adapter!=null && isApapter==true)
             adapter.delItem();
         int len = jsonArray.length();
			for (int i = 0; i < len; i++) 
			{
				JSONObject jsonObject2 =(JSONObject) jsonArray.opt(i);
				RequestDTO items = new RequestDTO();
				// Titles over 12 characters keep 12 plus "..."; e.g. a 15-character title shows
				// its first 12 and the dots.
				int co =jsonObject2.getString("etitle").length();
				int  st = jsonObject2.getString("statusName").length();
				if(co>12)
					title = jsonObject2.getString("etitle").substring(0,12)+"...";	
				else
					title = jsonObject2.getString("etitle");
				
				items.setEtitle(title);
				items.setRequestCode(jsonObject2.getString("requestCode"));
				// createdOn must hold at least 16 characters, or substring throws.
				items.setCreatedOn(jsonObject2.getString("createdOn").substring(0,16));
				// Status names over 10 characters are cut the same way to 10 plus "...".
				if(st>10)
					flag = jsonObject2.getString("statusName").substring(0,10)+"...";
				else	
					flag = jsonObject2.getString("statusName");
				items.setStatusName(flag);
				status = jsonObject2.getLong("eno");
				items.setEno(status);
				if(adapter!=null)
				{
					adapter.addNewsItem(items);//新增数据
					// Setting the adapter again after each row refreshes the list.
					listView.setAdapter(adapter);//更新数据
			    }
				else 
					news.add(items);
			}
		  // An empty page with no adapter leaves adapter null, which makes onScrollStateChanged
		  // ignore scrolling.
		  if(news.size()>0)
				adapter = new PaginationAdapter(news);
    	return len;
    }
    //加载数据
    private 	 int     cont = 2;
    private PageDTO pageDto = new PageDTO();
    /**
     * Fetches page cont and appends it; cont advances only when a full page of ten arrives, so a
     * short last page is not asked for again.
     */
    private void loadMoreData() 
    {
    	    appInfo = (AppInfo)this.getApplication();	
   	        String jsoq = new RequestService().findPagerRequestByCustomFilter(appInfo,eno,cont,FilterRequestActivity.this);
		    if (jsoq != null) 
		    {
		    	try 
		    	{
		    		int   len = FilterRequestActivity.this.getDateInfo(jsoq, false);
		    		if(10 == len)
		    		{
		    			cont++;
		    			loadMoreView.setVisibility(View.VISIBLE);
		    			// The callers overwrite this text right after with (cont-1)*10.
		    			loadMoreButton.setText("更多("+cont*len+"/"+pageDto.getTotalSize()+")");
		    		}
		    		else
		    		{
		    			loadMoreView.setVisibility(View.GONE);
		    			Toast.makeText(FilterRequestActivity.this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
		    		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		   }
     }
	private int  visibleLastIndex = 0;//最后的可视项索引
	private int  visibleItemCount;// 当前窗口可见项总数
	@Override
	public void onScroll(AbsListView view, 
			int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{
		this.visibleItemCount = visibleItemCount;
		// Index of the last visible position, counting the footer; onScrollStateChanged compares
		// it with the footer's position.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		 // totalItemCount includes the footer. This fires once, when the list holds the server's
		 // total rows plus the footer.
		 if(totalItemCount == pageDto.getTotalSize() + 1 && loadMoreView.getVisibility() == View.VISIBLE)
		 {
			 loadMoreView.setVisibility(View.GONE);
			 Toast.makeText(FilterRequestActivity.this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
		 } 
	}
	@Override
	@SuppressWarnings("unused")
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// 尚无数据时不加载更多
		if (adapter == null) {
			return;
		}
		// The footer sits one past the last row, at position adapter.getCount().
		int itemsLastIndex = adapter.getCount()-1; //数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;//加上底部的loadMoreButton 
		// Loads only once scrolling stops with the footer in view and visible; e.g. 10 rows put
		// the footer at 10, so visibleLastIndex 10 triggers.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex >= lastIndex 
				&& loadMoreView.getVisibility() == View.VISIBLE)
		{
			// Hidden before loading so the same scroll cannot fire again; loadMoreData shows it
			// again if a full page came back.
			loadMoreView.setVisibility(View.GONE);
		    loadMoreData();//增加数据
			adapter.notifyDataSetChanged();//通知适配器更新数据
			loadMoreButton.setText("更多("+(cont-1)*10+"/"+pageDto.getTotalSize()+")");
			// Same arithmetic as the button path but three rows further back; e.g. cont 3 gives
			// 20-13=7.
			int thisCount = (cont-1)*10-13; 
			listView.setSelection(thisCount);
		}
	}
    //======================数据显示部分==================================
	class PaginationAdapter extends BaseAdapter
	{
		List<RequestDTO> newsItems;
		public PaginationAdapter(List<RequestDTO> newsitems) 
		{
			this.newsItems = newsitems;			
		}		
		public void delItem() 
		{
	        this.newsItems.clear();
	    }
		@Override
		public int getCount() 
		{
			return newsItems.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return newsItems.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		/**
		 * Reuses the recycled view when given one and refills each field for the position.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) 
		{
			if (null == view) 
				view = getLayoutInflater().inflate(R.layout.activity_handle_itsms, null);		
			Drawable myImage = getResources().getDrawable(R.drawable.hdit);
	        handleItemImage = (ImageView)view.findViewById(R.id.handleItemImage);
	        handleItemImage.setImageDrawable(myImage);
			TextView handle_ItemTitle = (TextView) view.findViewById(R.id.handle_ItemTitle);
			handle_ItemTitle.setText(newsItems.get(position).getEtitle());
			TextView handle_ItemNum = (TextView) view.findViewById(R.id.handle_ItemNum);
			handle_ItemNum.setText(newsItems.get(position).getRequestCode());
			TextView handle_ItemDate = (TextView) view.findViewById(R.id.handle_ItemDate);
			handle_ItemDate.setText(newsItems.get(position).getCreatedOn().substring(0, 16));
			TextView handle_ItemStart = (TextView) view.findViewById(R.id.handle_ItemStart);
			handle_ItemStart.setText(newsItems.get(position).getStatusName());	
			// The row's eno goes into a hidden text view that tap and context-menu handlers read
			// back; the activity field is overwritten by each row drawn.
			handle_eno = (TextView) view.findViewById(R.id.handle_eno);
			if(newsItems.get(position).getEno()!=null)
				handle_eno.setText(newsItems.get(position).getEno().toString());		 
			return view;
		}	
		public void addNewsItem(RequestDTO newsitem)
		{
			newsItems.add(newsitem);
		}
	}
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) 
	    {
			// Menu handling is passed to MenuUtil; returning false lets normal processing
			// continue.
			new MenuUtil().onOptionsMenu(item,this);
	        return false;
	    }
	 @Override
	 public void onBackPressed() {
		finish();
	}
	 
//注销广播
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Pairs with the receiver obtained in onCreate; unregisterReceiver throws if that
	        // receiver was never registered with this activity.
	        unregisterReceiver(intentReceiver);//注销广播
	    }
	
}
