/*
 * Shows a paged list of companies and returns the one tapped to the caller. onCreate wires the
 * list, adds a footer with a load-more button and hands first loading to CompanyController, which
 * also listens to the loadMoreCompany button. initializeAdapter installs a list of rows and swaps
 * in a message footer when that list is empty. Each press of the footer button fetches page cont,
 * appends rows to listV and rebuilds the adapter, hiding the footer once a page returns fewer than
 * ten rows. Tapping a row ends the screen with result code 0 and that company's fields.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.service.RequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CompanyActivity
 */
public class CompanyActivity extends Activity {
	
	protected static final String TAG = "CompanyActivity";
	// 获取公司列表按钮
	private Button loadMoreCompany;
	// 点击加载更多监听
	private Button loadMoreButton;
	private JSONObject job;
	private Handler handler = new Handler();
	/***初始化关联属性*/
	private AppInfo appInfo;
	private CompanyController companyController = new CompanyController(this);
	private SimpleAdapter simpleAdapter;
	private View loadMoreView;
	private ListView companyList;
	/**
	 * Next page to request, starting at 2 and raised only after a page of at least ten rows.
	 */
	private int cont = 2;
	private TextView load_msg;
	private ArrayList<Map<String, Object>> listV = new ArrayList<Map<String, Object>>();
	/**网络监听*/
	private ConnectionChangeReceiver intentReceiver;
	public Button getLoadMoreCompany() {
		return loadMoreCompany;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company);
		/*Activity管理集合中添加 当前Activity */
		AppActivitys.getInstance().addActivity(this);
		/**注册网络监听*/
		intentReceiver = new InternetReceiver().intentReceiver(CompanyActivity.this);
		companyList = (ListView) findViewById(R.id.companyList);
		/**设置AndroidManifest.xml 中Application android:name*/
		appInfo = (AppInfo)getApplication();
		companyController.initAttribute(appInfo);
		LayoutInflater inflater = getLayoutInflater();
		loadMoreView = inflater.inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		companyList.addFooterView(loadMoreView);
		loadMoreCompany = (Button)this.findViewById(R.id.loadMoreCompany);
		loadMoreCompany.setOnClickListener(companyController);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreButton.setText("加载中...");
				// The handler belongs to this thread, so the fetch runs here too; the 80 ms delay
				// lets the new label be drawn before loadMoreData runs, and notifyDataSetChanged
				// then acts on the adapter it just rebuilt.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMoreData();
						simpleAdapter.notifyDataSetChanged();
						loadMoreButton.setText("更多...");
					}
				}, 80);
			}
		});
		
		/*设置listView item监听*/
   		companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   			@SuppressWarnings("unchecked")
			@Override
   			public void onItemClick(AdapterView<?> parent, View view,
   					int position, long id) {
   				//获取控件item
   				HashMap<String, String> dataMap = (HashMap<String, String>)companyList.getItemAtPosition(position);
   				if (dataMap != null) {
   					//公司 Code
   					Bundle bundle = new Bundle();
        			bundle.putString("orgNo", dataMap.get("orgNo"));
        			bundle.putString("companyPhone", dataMap.get("companyPhone"));
        			bundle.putString("companyName", dataMap.get("companyName"));
        			// companyName may be truncated, company holds the full orgName, and
        			// companyPhone includes its label prefix.
        			bundle.putString("company", dataMap.get("company"));
        			Intent intent = new Intent();
        			intent.putExtras(bundle);
           			setResult(0, intent);
           			finish();
   				}
   			}
		});
	}
	
	public void initializeAdapter(ArrayList<Map<String, Object>> listItems) {
		// Keeps the caller's list itself, so later loadMoreData appends go into that same list.
		listV = listItems;
		simpleAdapter = new SimpleAdapter(
				this,
				listV,
				R.layout.activity_company_itsms,
				new String[] {"companyName", "companyPhone", "companyAddress","orgNo" },
				new int[] { R.id.companyName, R.id.companyPhone,
						R.id.companyAddress ,R.id.orgNo});
		companyList.setAdapter(simpleAdapter);
		// With no rows, the button footer is hidden and a second footer is added that shows
		// load_msg with its button hidden; loadMoreButton then points at that hidden button, which
		// has no click listener.
		if (listV.size() == 0) {
			loadMoreView.setVisibility(View.GONE);
			loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
			load_msg = (TextView) loadMoreView.findViewById(R.id.load_msg);
			loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
			load_msg.setVisibility(View.VISIBLE);
			loadMoreButton.setVisibility(View.GONE);
			companyList.addFooterView(loadMoreView);
		}
	}

	/**
	 * Fetches page cont, appends one row map per entry to listV, then always builds a fresh
	 * adapter over listV, even when the response is null.
	 */
	private void loadMoreData() {
		String pageCont = String.valueOf(cont);
		String resultJSON = new RequestService().findMySupportITSOPUserPager(appInfo, null, pageCont,
				null, null,this);
		if (resultJSON != null) {
			try {
				job = new JSONObject(resultJSON);
				JSONArray ja = job.getJSONArray("data");
				int leng = ja.length();
				// Ten or more rows means more may follow, so cont advances; fewer means this was
				// the last page.
				if (10 <= leng) {
					cont++;
					for (int i = 0; i < leng; i++) {
						JSONObject jo = (JSONObject) ja.get(i);
						String orgname = jo.getString("orgName");
						String address = "地址: " + jo.getString("address");
						Map<String, Object> map = new HashMap<String, Object>();
						// 公司名称
						if (orgname.length() > 17) {
							String s = orgname.substring(0, 12) + "...";
							map.put("companyName", s);
						} else {
							map.put("companyName", orgname);
						}
						// 公司电话
						map.put("companyPhone", "电话: " + jo.getString("officePhone"));
						// 公司地址
						if (address.length() > 17) {
							String s = address.substring(0, 12) + "...";
							map.put("companyAddress", s);
						} else {
							map.put("companyAddress", address);
						}
						// 公司code
						map.put("orgNo", jo.getString("orgNo"));
						map.put("company", orgname);
						listV.add(map);
					}
				} else {
					// 确定新消息的总数为循环控制值
					for (int i = 0; i < leng; i++) {
						JSONObject jo = (JSONObject) ja.get(i);
						String orgname = jo.getString("orgName");
						String address = "地址: " + jo.getString("address");
						Map<String, Object> map = new HashMap<String, Object>();
						// 公司名称
						if (orgname.length() > 17) {
							String s = orgname.substring(0, 12) + "...";
							map.put("companyName", s);
						} else {
							map.put("companyName", orgname);
						}
						// 公司电话
						map.put("companyPhone", "电话: " + jo.getString("officePhone"));
						// 公司地址
						if (address.length() > 17) {
							String s = address.substring(0, 12) + "...";
							map.put("companyAddress", s);
						} else {
							map.put("companyAddress", address);
						}
						// 公司code
						map.put("orgNo", jo.getString("orgNo"));
						map.put("company", orgname);
						listV.add(map);
					}// for end
					// Hiding the footer ends further paging; cont is left unchanged.
					loadMoreView.setVisibility(View.GONE);
					Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "获取数据失败!", Toast.LENGTH_SHORT).show();
			}
		}
		simpleAdapter = new SimpleAdapter(this, listV,
				R.layout.activity_company_itsms, new String[] { "companyName",
						"companyPhone", "companyAddress", "orgNo" }, new int[] {
						R.id.companyName, R.id.companyPhone, R.id.companyAddress,R.id.orgNo});
		companyList.setAdapter(simpleAdapter);
	}

	@Override
	public void onBackPressed() {
		finish();// 使按键和Activity结束相关联
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the receiver obtained in onCreate, so onCreate must have set intentReceiver.
		unregisterReceiver(intentReceiver);// 解除监听器注册
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.company, menu);
		return true;
	}
	//menu 的监听事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new MenuUtil().onOptionsMenu(item, this);
		// Returns false after MenuUtil has handled the item.
		return false;
		
	}
}
