/*
 * Lists configuration items page by page in a ListView with a search box and a "more" footer. The
 * activity owns the views and the shared paging state. MyCompanyController, built with a reference
 * to this activity, handles taps and typing, calls the service and hands results back through
 * initializeAdapter for the first load and loadMoreData for searches and later pages. Tapping a
 * row opens ViewMonitorActivity with that row's cino as the "id" extra. The search box stays
 * unfocusable until touched, so the keyboard does not open on launch.
 */
package com.lantavio.itsm.android.cim.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.lantavio.itsm.android.cim.dto.CIScanDTO;
import com.lantavio.itsm.android.request.dto.PageDTO;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyCompanyActivity extends Activity implements AbsListView.OnScrollListener {
	protected static final String TAG = "MyCompanyActivity";
	private AppInfo appInfo;
	public ImageView handleItemImage;
	private TextView handle_eno;
	public PageDTO pageDto= new PageDTO();
	public ListView listView;
	public Button btn_title_back;
	public Button btn_title_popmenu;
	public PaginationAdapter adapter;
	public Button loadMoreButton;
	public View loadMoreView;


	/**
	 * Stays 0 in this class, so the footer first reads 更多(10/0) until a page has been loaded.
	 */
	public int countMyCompany;
	private MyCompanyController myCompanyController = new MyCompanyController(this);
	private CIScanDTO dto= new CIScanDTO();
	private int datasize=38;
	private ConnectionChangeReceiver intentReceiver;
	private TextView tv_headerTitle;

	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private int visibleItemCount;
	public EditText et;
	
	private int cliake = 1;
	public ImageView seach_left_re;
	public ImageView seach_left_se;
	
	
	/**
	 * Page counter bumped by loadMoreData on each full page and reset to 2 by the search setup and
	 * the reset button; the controller tracks the page it actually requests in its own cont.
	 */
	private int cont=2;
	/**
	 * The first touch makes the search box focusable and focused; returning false still lets the
	 * EditText handle that touch for cursor and keyboard.
	 */
	private  View.OnTouchListener mSearchEditTextOnClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
			et.setFocusableInTouchMode(true);
			et.setFocusable(true);
			et.requestFocus();
            return false;
        }
    };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycompanyci);
		tv_headerTitle =(TextView) this.findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("配置项列表");
		appInfo= ((AppInfo) this.getApplication());
		AppActivitys.getInstance().addActivity(this);

		listView = (ListView) this.findViewById(R.id.myCompanylist);
		// Inflated without a parent; the controller adds it as the list footer in its first run.
		loadMoreView =getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		// Shows a progress dialog and schedules the first load 80 ms later on the main thread, so
		// it runs only after onCreate has wired the views below.
		myCompanyController.initAttribute(appInfo);
		intentReceiver=new InternetReceiver().intentReceiver(this);
		//返回按钮
		btn_title_back= (Button)this.findViewById(R.id.btn_title_back);
		btn_title_back.setOnClickListener(myCompanyController);
		btn_title_popmenu = (Button) this.findViewById(R.id.btn_title_popmenu);
		btn_title_popmenu.setOnClickListener(myCompanyController);

		loadMoreButton.setText("更多(10/" + countMyCompany + ")");
		loadMoreButton.setOnClickListener(myCompanyController);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// getView writes each item's cino into this view, so the id sent on is the cino;
				// for an item whose cino is null, a recycled row keeps whatever text it last held.
				handle_eno =(TextView)view.findViewById(R.id.handle_eno);// 获取得到数据的id
				//将id发到详细页面
				Intent monitor = new Intent(MyCompanyActivity.this,ViewMonitorActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", handle_eno.getText().toString());
				monitor.putExtras(bundle);
				MyCompanyActivity.this.startActivity(monitor);
			}
		});
		getAutoCompleteEditText();
		bindImageViews();
	}

	/**
	 * Sets both counters back to 2 and prepares the search box: focus is cleared and disabled
	 * until the touch listener restores it, and every text change goes to the controller's delayed
	 * search.
	 */
	public void getAutoCompleteEditText(){
		cliake = 2;
		cont = 2;
		et = (EditText) this.findViewById(R.id.search_text);
		et.setOnTouchListener( mSearchEditTextOnClickListener );
		et.clearFocus();
		et.setFocusable(false);
		et.addTextChangedListener(myCompanyController);
	}

	public void bindImageViews(){
		seach_left_se =(ImageView) this.findViewById(R.id.seach_left_se);
		seach_left_re =(ImageView) this.findViewById(R.id.seach_left_re);
		
		//重置按钮
		seach_left_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cliake = 1;
				cont = 2;
				et.setText("");
			}
		});
		seach_left_se.setOnClickListener(myCompanyController);
	}

	/**
	 * Rebuilds the adapter over the returned list whenever that list is non-empty. A page size of
	 * exactly 10 is taken to mean more may follow: the footer stays and shows the loaded count
	 * over the total, so 20 items of 35 gives 更多(20/35). Any other size hides the footer and
	 * toasts that everything is loaded. The total comes from the pageDto field, which the
	 * controller has just set to this same object.
	 */
	public void loadMoreData(PageDTO pageDtos){
		if (pageDtos != null && pageDtos.getcIdata()!=null) {

			if (pageDtos.getcIdata().size() > 0) {
				adapter = new PaginationAdapter(
						pageDtos.getcIdata());
				listView.setAdapter(adapter);
			}

			if (pageDtos.getPageSize() == 10) {
				++cont;
				loadMoreView.setVisibility(View.VISIBLE);
				loadMoreButton.setText("更多("+pageDtos.getcIdata().size()+"/"+pageDto.getTotalSize()+")");
			} else {
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(MyCompanyActivity.this, "数据全部加载完!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.handle_request_, menu);
		return true;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(intentReceiver);
	}
	
	@Override
	public void onBackPressed() {
		this.finish();

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil mu = new MenuUtil();
		mu.onOptionsMenu(item, this);
		return false;

	}

	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	/**
	 * Handles the first load. With a full page of 10 it shows the footer and selects row size
	 * minus 10, which is 0 for the first 10 items. A null result or null list hides the footer and
	 * toasts that the user lacks permission or there is no data.
	 */
	public void initializeAdapter(PageDTO pageDtos) {
		if (pageDtos != null && pageDtos.getcIdata()!=null) {

			if(pageDtos.getPageSize()==10){
				loadMoreView.setVisibility(View.VISIBLE);
				loadMoreButton.setText("更多("+pageDtos.getcIdata().size()+"/"+pageDtos.getTotalSize()+")");
				int selection=pageDtos.getcIdata().size()-10;
				listView.setSelection(selection);
			}else{
				loadMoreView.setVisibility(View.GONE);
				Toast.makeText(MyCompanyActivity.this, "数据全部加载完!",Toast.LENGTH_SHORT).show();
			}

			if(pageDtos.getcIdata().size()>0){
				adapter = new PaginationAdapter(pageDtos.getcIdata());
				listView.setAdapter(adapter);
			}
		}else{
			loadMoreView.setVisibility(View.GONE);
			Toast.makeText(this, "当前用户无权限查看或无相应数据", Toast.LENGTH_SHORT).show();
		}
	}

	
/**
 * Holds the list it is given by reference, so when the controller clears the page data, this
 * adapter's rows are emptied too.
 */
class PaginationAdapter extends BaseAdapter {		
        
        List<CIScanDTO> newsItems;	

		public PaginationAdapter(List<CIScanDTO> newsitems) {
			this.newsItems = newsitems;
		}
		
		public void delItem() {			
			newsItems.clear();			
		}
				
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.activity_handle_itsms, null);
			}
			Drawable myImage = MyCompanyActivity.this.getResources().getDrawable(R.drawable.hdit);
			// This activity field is overwritten on every bound row, so it only refers to the last
			// row drawn.
			handleItemImage =(ImageView)convertView.findViewById(R.id.handleItemImage);
				handleItemImage.setImageDrawable(myImage);
			TextView handle_ItemTitle=(TextView)convertView.findViewById(R.id.handle_ItemTitle);
				handle_ItemTitle.setText(newsItems.get(position).getCiname());
			TextView handle_ItemNum=(TextView)convertView.findViewById(R.id.handle_ItemNum);
				handle_ItemNum.setText(newsItems.get(position).getCino());
			TextView handle_ItemDate=(TextView)convertView.findViewById(R.id.handle_ItemDate);
				handle_ItemDate.setText(newsItems.get(position).getCreateTime());
			TextView handle_ItemStart=(TextView)convertView.findViewById(R.id.handle_ItemStart);
				handle_ItemStart.setText(newsItems.get(position).getCategoryName());
				// handle_eno is reassigned per row as well; the item click reads it back from the
				// tapped view instead of using this field.
				handle_eno = (TextView)convertView.findViewById(R.id.handle_eno);
			if(newsItems.get(position).getCino()!=null){
				handle_eno.setText(newsItems.get(position).getCino().toString());
			}
			return convertView;
		}
		
		public void addNewsItem(CIScanDTO newsitem) {
			newsItems.add(newsitem);
		}
		public void addNewsList(List<CIScanDTO> list){
			this.newsItems=list;
		}
	}

}
