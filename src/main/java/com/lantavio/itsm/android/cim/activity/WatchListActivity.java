/*
 * Shows the current values of one monitoring point as rows of label and value. onCreate fetches a
 * DataDTO through WatchListController for the "id" extra. It then builds one horizontal row per
 * key from the label and value maps and stacks the rows in the viewWatchlistMonitor
 * RelativeLayout. A ConnectionChangeReceiver is registered in onCreate and unregistered in
 * onDestroy, and the title back button and the back key finish the activity.
 */
package com.lantavio.itsm.android.cim.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.cim.dto.DataDTO;

public class WatchListActivity extends Activity{
	private ConnectionChangeReceiver intentReceiver;
	private AppInfo appInfo;
	public Button btn_title_back;
	public TextView tv_headerTitle;
	private RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchlist_info);
		
		appInfo = (AppInfo) getApplication();
		AppActivitys.getInstance().addActivity(this);
		
		this.intentReceiver = new ConnectionChangeReceiver(getApplicationContext());
		IntentFilter intentFilter = new IntentFilter();

		layout = (RelativeLayout)findViewById(R.id.viewWatchlistMonitor); 
		RequestButton();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(this.intentReceiver, intentFilter);
		
		// The bundle is passed unchanged to the service, which reads its "id" string.
		Bundle bundles = this.getIntent().getExtras();
		
		//监控点详情
		WatchListController ciInfoScanController = new WatchListController();
		DataDTO datadto = ciInfoScanController.getMonitoringDataPoint(appInfo, bundles,this);
		if(datadto != null){
			// Rows are built only when keys and a non-empty value map are present, so the empty
			// DataDTO returned when no reply arrives shows nothing.
			if(datadto.getKey() != null && datadto.getRrpdata()!= null && datadto.getRrpdata().size() > 0){
				// Row numbering starts at 1 and every view id derives from it: for i = 1 the row
				// layout and the value text get id 11 and the label gets id 1, and for i = 2 they
				// get 12 and 2.
				int i =1;
				RelativeLayout.LayoutParams relativeParams = null;
				
				// Keys come from a HashSet, so rows appear in the set's iteration order, not in
				// the order the server listed them.
				for (String str : datadto.getKey()) {
					relativeParams = new RelativeLayout.LayoutParams(  
	    					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  

					LinearLayout lLayout = new LinearLayout(WatchListActivity.this);  
	    			lLayout.setId(i+10);  
	    			lLayout.setOrientation(LinearLayout.HORIZONTAL);  
	    			LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(      
	    			    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    			lLayout.setLayoutParams(lLayoutlayoutParams);
					
	    			// 监控点文本信息
	    			TextView tv = new TextView(WatchListActivity.this);  
	    			tv.setId(i);
	    			tv.setText(datadto.getLable().get(str)+": ");
	   				// 监控点数据
	   				TextView tv_num = new TextView(WatchListActivity.this);   
	   				tv_num.setId(i+10);
	   				tv_num.setText(datadto.getRrpdata().get(str));
	   				// 布局设置
	    			LinearLayout.LayoutParams layoutParams_txt = new LinearLayout.LayoutParams(  
	    					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
	    				// One LayoutParams instance is shared by both text views, and each wraps
	    				// its content.
	    				tv.setLayoutParams(layoutParams_txt);  
	    			tv_num.setLayoutParams(layoutParams_txt);
	    			// 东西加入容器
	    			lLayout.addView(tv);  
	    			lLayout.addView(tv_num);  
	    			// 位置布局
	    			if (i > 0) {
	    				// Anchors this row below the child with id i + 9; for i = 2 that is the
	    				// first row's layout (id 11), while for i = 1 no row layout has id 10, so
	    				// the first row is not placed below another row.
	    				relativeParams.addRule(RelativeLayout.BELOW, i + 10 - 1);  
	    			}  
	    			// 加入整体布局
	    			layout.addView(lLayout, relativeParams);
	    			  
					i++;
	    			  
				}
			}
		}
	}
	
	public void RequestButton(){
		
		btn_title_back =(Button)findViewById(R.id.btn_title_back);
		tv_headerTitle =(TextView)findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("监控点数据");
		btn_title_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish(); 
			}
		});
		
	}
	
    @Override
    public void onBackPressed() { 
    	back();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ci_info_scan, menu);
		return true;
	}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
		unregisterReceiver(this.intentReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		MenuUtil menuObj = new MenuUtil();
		menuObj.onOptionsMenu(item,this);
		// Always returns false after MenuUtil has handled the item.
		return false;
	}
	
    public void back(){
    	finish();
    }

}
