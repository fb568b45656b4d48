/*
 * Lists the monitoring points of one device and opens the data screen for a tapped point. onCreate
 * fetches a DeviceDTO through ViewMonitorController for the "id" extra of the launching intent.
 * When the device has points, onCreate binds them to the list through the inner PaginationAdapter.
 * Each row's getView writes the point id into a handle_id view, and the item click listener reads
 * that text back and passes it as "id" to WatchListActivity. A ConnectionChangeReceiver is
 * registered in onCreate and unregistered in onDestroy, and the title back button and the back key
 * both finish the activity.
 */
package com.lantavio.itsm.android.cim.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.cim.dto.DeviceDTO;
import com.lantavio.itsm.android.cim.dto.MonitoringPointsDTO;

import java.util.List;

public class ViewMonitorActivity extends Activity{
	
	private ConnectionChangeReceiver intentReceiver;
	private AppInfo appInfo;
	private ListView viewMonitor;
	public PaginationAdapter adapter;
	public Button btn_title_back;
	public TextView tv_headerTitle;
	public ImageView handleImage;
	public TextView handle_name,handle_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// The no-title feature has to be requested before setContentView, because Android rejects
		// it afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor_info);
		appInfo = (AppInfo) getApplication();
		
		AppActivitys.getInstance().addActivity(this);
		
		this.intentReceiver = new ConnectionChangeReceiver(
				getApplicationContext());
		IntentFilter intentFilter = new IntentFilter();
		// RequestButton looks up views from the layout, so it must run after setContentView.
		RequestButton();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		// The receiver is kept in a field so that onDestroy can unregister the same instance.
		registerReceiver(this.intentReceiver, intentFilter);
		
		// The launching intent must carry extras holding an "id" string; the next line writes that
		// value back under the same key, which leaves the bundle as it was.
		Bundle bundles = this.getIntent().getExtras();
		bundles.putString("id", bundles.getString("id"));
		viewMonitor = (ListView) findViewById(R.id.viewMonitor);
		// 设备监控点
		ViewMonitorController ciInfoScanController = new ViewMonitorController();
		// The lookup returns its result directly, so the request finishes before the list is set
		// up; a null result means the post got no reply.
		DeviceDTO device = ciInfoScanController.findMonitoringCollectionPoint(appInfo, bundles,this);
		if(device != null){
			// With no points the adapter is never created, which leaves the list empty and the
			// adapter field null.
			if(device.getSubtree() != null && device.getSubtree().size() > 0){
				List<MonitoringPointsDTO> subtree = device.getSubtree();
				adapter = new PaginationAdapter(subtree);
				viewMonitor.setAdapter(adapter);
			}
		}
		
		viewMonitor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,long arg3) {
				// The id comes from the text of the tapped row's view, which getView filled from
				// the matching MonitoringPointsDTO.
				handle_id = (TextView) view.findViewById(R.id.handle_id);
				
				Intent it = new Intent(ViewMonitorActivity.this,WatchListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", handle_id.getText().toString());
				it.putExtras(bundle);
				startActivity(it);
			}

		});
		
	}
	
    @Override
    public void onBackPressed() { 
    	back();
    }
	
	public void RequestButton(){
		
		btn_title_back =(Button)findViewById(R.id.btn_title_back);
		tv_headerTitle =(TextView)findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("设备监控点");
		btn_title_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish(); 
			}
		});
		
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
	
	/**
	 * Wraps the given list itself, not a copy, so delItem and addNewsItem change the device's
	 * subtree list; none of these methods call notifyDataSetChanged, so the list view shows
	 * changes only after it is refreshed.
	 */
	class PaginationAdapter  extends BaseAdapter{
		
		List<MonitoringPointsDTO> subtree;
		
		public PaginationAdapter(List<MonitoringPointsDTO> subtree){
			this.subtree = subtree;
		}

		public void delItem(){
			this.subtree.clear();
		}
		
		public int getCount(){
			return subtree.size();
		}

		public Object getItem(int index){
			return subtree.get(index);
		}

		public long getItemId(int index){
			return index;
		}

		public View getView(final int index, View Nview, ViewGroup parent){
			// A recycled row is reused, and a new row is inflated only when the list view has none
			// to offer.
			if(Nview==null){
				LayoutInflater layoutInflater = getLayoutInflater();
				Nview =layoutInflater.inflate(R.layout.monitoringdetail,null);
			}
			
		    Drawable myImage = getResources().getDrawable(R.drawable.hdit);  
		    
		    
			handleImage = (ImageView) Nview.findViewById(R.id.handleImage); 
			handleImage.setImageDrawable(myImage);
			handle_name = (TextView)Nview.findViewById(R.id.handle_name); 
			handle_name.setText(subtree.get(index).getName());
			
			handle_id = (TextView)Nview.findViewById(R.id.handle_id); 
			handle_id.setText(subtree.get(index).getId().toString());

			return Nview;
		}

		//增加一条信息
		public void addNewsItem(MonitoringPointsDTO dto){
			this.subtree.add(dto);
		}

		//增加一个集合 
		public void addNewsList(List<MonitoringPointsDTO> n){
			// Replaces the list reference instead of appending, so later calls act on the new
			// list.
			this.subtree = n;
		}
	}
	
}
