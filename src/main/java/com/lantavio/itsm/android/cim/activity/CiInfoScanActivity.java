/*
 * Shows the details of one configuration item found from a scanned code passed in the launching
 * intent. onCreate registers a connectivity receiver that onDestroy unregisters, binds nine text
 * views, then asks CiInfoScanController to look the item up by the scanned value and, failing
 * that, by id. When an item with a nonzero id comes back, its fields fill the views. When the id
 * is still null or 0, a toast names the scanned text and back() finishes the activity.
 */
package com.lantavio.itsm.android.cim.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.cim.dto.CIScanDTO;

public class CiInfoScanActivity extends Activity {
	private AppInfo appInfo;
	private TextView ci_cino;
	private TextView ci_ciname;
	private TextView ci_buyDate;
	private TextView ci_warningDate;
	private TextView ci_netWork_ip;
	private TextView ci_netWork_mac;
	private TextView ci_owner;
	private TextView ci_CDI;
	private TextView ci_computerSystem_name;
	private ConnectionChangeReceiver intentReceiver;
	/**
	 * Order matters here: the layout must be set before findViewById, and the receiver registered
	 * below is released only in onDestroy, so every created instance needs its matching destroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ci_info_scan);
		AppActivitys.getInstance().addActivity(this);
		intentReceiver = new ConnectionChangeReceiver(getApplicationContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.intent.action.USER_PRESENT");
		this.registerReceiver(intentReceiver, filter);
		// The application object is expected to be an AppInfo; both lookups receive it together
		// with the extras.
		this.appInfo= ((AppInfo) this.getApplication());
		ci_cino=(TextView)this.findViewById(R.id.ci_cino);
		ci_ciname=(TextView)this.findViewById(R.id.ci_ciname);
		ci_buyDate=(TextView)this.findViewById(R.id.ci_buyDate);
		ci_warningDate=(TextView)this.findViewById(R.id.ci_warningDate);
		ci_netWork_ip=(TextView)this.findViewById(R.id.ci_netWork_ip);
		ci_netWork_mac=(TextView)this.findViewById(R.id.ci_netWork_mac);
		ci_owner=(TextView)this.findViewById(R.id.ci_owner);
		ci_CDI=(TextView)this.findViewById(R.id.ci_CDI);
		ci_computerSystem_name=(TextView)this.findViewById(R.id.ci_computerSystem_name);
		Resources res =getResources();
		Bundle extras = this.getIntent().getExtras();
		 // The "result" extra carries the scanned text; here it only feeds the not-found toast,
		 // while the lookups are handed the whole extras bundle.
		 String ciStr=extras.getString("result");
		 ciStr.split("\\n");
		if (extras != null) {
			CiInfoScanController ciInfoScanController =new CiInfoScanController();
		      CIScanDTO ciscanDTO=ciInfoScanController.showScanCIInfo(this.appInfo, extras, this);
		       // fall back to a lookup by id when the scanned number gives no result
		       if(ciscanDTO==null || ciscanDTO.getCiId()==null || ciscanDTO.getCiId()==0){
		    	   ciscanDTO=ciInfoScanController.showScanCIInfoById(this.appInfo, extras, this);
		       }
		     if(ciscanDTO!=null){

				 try {
	        	   if(ciscanDTO.getCiId() == null || ciscanDTO.getCiId()==0){
						// The ${cino} placeholder in the string resource is replaced with the raw
						// scanned text.
						Toast.makeText(CiInfoScanActivity.this, res.getString(R.string.notic_acimain_no_info).replace("${cino}", ciStr), Toast.LENGTH_SHORT).show();
						back();
				 }
	        	   ci_cino.setText(ciscanDTO.getCino());
					ci_ciname.setText(ciscanDTO.getCiname());
					ci_buyDate.setText(ciscanDTO.getBuyDate());
					ci_warningDate.setText(ciscanDTO.getElapsedTime());
					ci_netWork_ip.setText(ciscanDTO.getNetWork_ip());
					ci_netWork_mac.setText(ciscanDTO.getNetWork_mac());
					ci_owner.setText(ciscanDTO.getOwner());
					ci_CDI.setText(ciscanDTO.getCDI());
					ci_computerSystem_name.setText(ciscanDTO.getComputerSystem_name());
				 }catch (Exception e){
					 e.printStackTrace();
				 }
		     }
		}
	}
	@Override
	public void onBackPressed() {
		back();
	}
	/**
	 * Single exit path, shared by the Back key and the not-found case.
	 */
	public void back() {
		this.finish();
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
		// Releases the receiver registered in onCreate; left registered, it would outlive the
		// activity and Android reports it as leaked.
		this.unregisterReceiver(intentReceiver);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil mu = new MenuUtil();
		mu.onOptionsMenu(item, this);
		// Returning false leaves the item unconsumed, so normal menu processing continues after
		// MenuUtil has handled it.
		return false;
	}
}
