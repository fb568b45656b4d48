/*
 * Shows a category tree in a list, lets the user open nodes one level at a time, and returns the
 * long-pressed category to the caller. onCreate builds TreeViewAdapter over mPdfOutlinesCount,
 * which holds the rows currently visible, and hands loading to ClassifyTreeController. The
 * controller's delayed run() calls initialData to fill the root rows and then attaches the
 * adapter. A tap on a row with children fetches them into mPdfOutlines, the store of fetched
 * children, and splices the matching ones in under that row. A long press ends the screen with the
 * row's name and id; the adapter reads the same list, so taps finish with notifyDataSetChanged.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.util.VerifyUtil;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.CategoryTreeViewDTO;
import com.lantavio.itsm.android.request.dto.PDFOutlineElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyTreeActivity extends ListActivity 
{	
	/**
	 * Static, so each onCreate overwrites it with the "reqest.Edit" extra for all instances; it is
	 * only read to pick the long-press result code.
	 */
	public static String SER_KEY = "ClassifyTreeActivity";
	/***初始化关联属性*/
	private AppInfo appInfo;
	// 需要动态加载的分业 Bean
	public ArrayList<PDFOutlineElement> mPdfOutlinesCount = new ArrayList<PDFOutlineElement>();
	/**
	 * Children fetched by taps, kept across taps; rows are copied from here into mPdfOutlinesCount
	 * by parent id, and contains() keeps an equal element from being added twice.
	 */
	public ArrayList<PDFOutlineElement> mPdfOutlines = new ArrayList<PDFOutlineElement>();
	public TreeViewAdapter treeViewAdapter = null;
	public Handler handler = new Handler();
	//长按提示 值
	static final String LIST_LONGCLICK_TIP = "000";
	public List<CategoryTreeViewDTO> list2 = new ArrayList<CategoryTreeViewDTO>();
	/**Controller关联属性*/
	private ClassifyTreeController classifyTreeController = new ClassifyTreeController(this);
	/**网络监听*/
	private ConnectionChangeReceiver intentReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		/**设置AndroidManifest.xml 中Application android:name*/
		appInfo = (AppInfo)getApplication();
		/*Activity管理集合中添加 当前Activity */
		AppActivitys.getInstance().addActivity(this);
		/**注册网络监听*/
		intentReceiver = new InternetReceiver().intentReceiver(ClassifyTreeActivity.this);
		// Created before initAttribute because the controller's run() attaches this adapter; it
		// wraps mPdfOutlinesCount itself, so rows added later show without a new adapter.
		treeViewAdapter = new TreeViewAdapter(this,R.layout.activity_classify_tree, mPdfOutlinesCount);
		// 获取事件服类型
		SER_KEY = (String)getIntent().getSerializableExtra("reqest.Edit");
		classifyTreeController.initAttribute(appInfo);
		/*listView 长按监听事件*/
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2,long arg3) 
			{
				 // The hidden TextView holds the category id that getView wrote, so the id is read
				 // from the row view rather than from the list.
				 TextView className = (TextView)view.findViewById(R.id.classifyText);
				 TextView classId = (TextView)view.findViewById(R.id.textHide);
				 String classNameValue = className.getText().toString();
				 String classIdValue = classId.getText().toString();
				if (check(classIdValue))
				{
					 Bundle bundle = new Bundle();
					 bundle.putString("className", classNameValue);
					 bundle.putString("classId", classIdValue);
					 Intent intent = new Intent();
					 intent.putExtras(bundle);
					// Example: an extra of "5" gives 222; null, "" or the text "null" gives 111.
					if (!"null".equals(SER_KEY) && SER_KEY != null && !"".equals(SER_KEY)) {
						// 222 添加 修改返回码值
						setResult(222, intent);
					} else {//111 添加 创建时 返回值
						setResult(111, intent);
					}
					finish();
				} 
			   // Returning true consumes the press, so onListItemClick does not also fire for it.
			   return true;
			}
		});
	}
	
	/**
	 * Fetches the root categories (parent id "0"), parses the "children" array of the returned
	 * object and appends one level-0 row per node, after a leading hint row with id "000" that
	 * check() refuses. It runs from the controller before the adapter is attached, so it does not
	 * notify. A null response adds nothing; on a parse error the exception is only printed and
	 * rows appended so far stay.
	 */
	public void initialData() 
	{
		PostDto entity = classifyTreeController.getRequestEcategory(appInfo, "0");
		String JObject = entity.getStrJSON();
		JSONArray json;
		JSONObject json3;
		try
		{
			if (JObject != null) 
			{
				json3 = new JSONObject(entity.getStrJSON());
				json = json3.getJSONArray("children");
				/**初始第一个 长按xxx*/
				PDFOutlineElement outElment = new PDFOutlineElement(LIST_LONGCLICK_TIP, "-- 长按选择分类 --", false, false, LIST_LONGCLICK_TIP, 0, false);
				mPdfOutlinesCount.add(outElment) ;
				for (int i = 0; i < json.length(); i++) 
				{
					// 获取JSONArray中的第i个对象
					JSONObject tmpObj = (JSONObject) json.opt(i);
					JSONObject temp = tmpObj.getJSONObject("attr");
					CategoryTreeViewDTO dt = new CategoryTreeViewDTO();
					dt.setId(temp.getLong("id"));
					dt.setCname(temp.getString("cname"));
					dt.setParentEvent(temp.getLong("eventId"));
					// Nodes whose "state" is "closed" get true as the fourth constructor argument,
					// others false.
					if ("closed".equals(tmpObj.getString("state")))
					{
						PDFOutlineElement outElement = new PDFOutlineElement(dt.getId().toString(), dt.getCname(),
								false, true, dt.getParentEvent().toString(), 0, false);
						mPdfOutlinesCount.add(outElement);
					} else
					{
						PDFOutlineElement outElement = new PDFOutlineElement(dt.getId().toString(), dt.getCname(),
								false, false, dt.getParentEvent().toString(), 0, false);
						mPdfOutlinesCount.add(outElement);
					}
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	int boos = 0;
	/**
	 * A tap on a row with children reloads its children from the service and splices them in after
	 * it; any other row only has its expanded flag set and any cached children with its id
	 * inserted.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		 TextView classId = (TextView)v.findViewById(R.id.textHide);
		if (mPdfOutlinesCount.get(position).isMhasChild()) 
		{
			mPdfOutlinesCount.get(position).setExpanded(false);
			PostDto entity = classifyTreeController.getRequestEcategory(appInfo,classId.getText().toString());
			try 
			{
				// Unlike initialData, the child response is parsed as a bare JSON array; on
				// failure a toast is shown and the splice below still runs with whatever
				// mPdfOutlines already holds.
				JSONArray arr = new JSONArray(entity.getStrJSON());
				for (int i = 0; i < arr.length(); i++)
				{
					CategoryTreeViewDTO dt = new CategoryTreeViewDTO();
					JSONObject temp = (JSONObject) arr.get(i);
					JSONObject temp2 = temp.getJSONObject("attr");
					dt.setId(temp2.optLong("id"));
					dt.setCname(temp2.getString("cname"));
					dt.setParentEvent(temp2.getLong("eventId"));
					if ("closed".equals(temp.getString("state"))) 
					{
						PDFOutlineElement outlineElement = new PDFOutlineElement(dt.getId().toString(), dt.getCname(), true,
								true, dt.getParentEvent().toString(), 2, false);
						if (!mPdfOutlines.contains(outlineElement))
						{
							mPdfOutlines.add(outlineElement);
						}
					} else 
					{
						PDFOutlineElement outlineElement = new PDFOutlineElement(dt.getId().toString(), dt.getCname(), false,
								false, dt.getParentEvent().toString(), 2, false);
						if (!mPdfOutlines.contains(outlineElement))
						{
							mPdfOutlines.add(outlineElement);
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(this, "获取数据失败!", Toast.LENGTH_SHORT).show();
			}
			
			PDFOutlineElement element = mPdfOutlinesCount.get(position);
			ArrayList<PDFOutlineElement> temp = new ArrayList<PDFOutlineElement>();
			// Gathers the rows right after the tapped one that are deeper, stopping at the first
			// row at the same or a shallower level; e.g. tapped level 0 followed by levels 1, 1, 0
			// gathers the two level-1 rows.
			for (int i = position + 1; i < mPdfOutlinesCount.size(); ++i) 
			{
				if (element.getLevel() < mPdfOutlinesCount.get(i).getLevel()) 
				{
					temp.add(mPdfOutlinesCount.get(i));
				} else
				{
					break;
				}
			}
			Integer level = mPdfOutlinesCount.get(position).getLevel();
			for (PDFOutlineElement pdfOutElement : mPdfOutlines) 
			{
				if (pdfOutElement.getParent().equals(mPdfOutlinesCount.get(position).getId())) 
				{
					pdfOutElement.setLevel(level + 1);
					pdfOutElement.setExpanded(false);
					// Each match is inserted at position + 1, so children appear in reverse order
					// of mPdfOutlines: A then B yields row, B, A. Children are built with level 2
					// but are given the tapped row's level plus one here.
					mPdfOutlinesCount.add(position + 1, pdfOutElement);
				}else 
				{
					continue;
				}
			}
			// Runs after the inserts, and removeAll drops every row equal to an element of temp,
			// including re-inserted children that compare equal to it.
			mPdfOutlinesCount.removeAll(temp);
			treeViewAdapter.notifyDataSetChanged();
		}else
		{
			boos = 2;
			mPdfOutlinesCount.get(position).setExpanded(true);
			Integer level = mPdfOutlinesCount.get(position).getLevel();
			for (PDFOutlineElement pdfOutElement : mPdfOutlines) {
				if (pdfOutElement.getParent().equals(mPdfOutlinesCount.get(position).getId())){
					pdfOutElement.setLevel(level + 1);
					pdfOutElement.setExpanded(false);
					mPdfOutlinesCount.add(position + 1, pdfOutElement);
				}else 
				{
					continue;
				}
			}
			treeViewAdapter.notifyDataSetChanged();
		}
	}
	/**检查*/
	private boolean check(String classId) 
	{
		//长按提示，不能关闭
		if (!VerifyUtil.hasText(classId) || classId.equals(LIST_LONGCLICK_TIP)) {
			// Both the long-press handler and getView use this, so the hint row can't be chosen
			// and is shown greyed.
			return false;
		}
		return true;
	}
	@Override
	public void onBackPressed() {
		finish();// 使按键和Activity结束相关联
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the receiver obtained in onCreate; it runs on every destroy, so onCreate must
		// have set intentReceiver.
		unregisterReceiver(intentReceiver);// 解除监听器注册
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.classify_tree, menu);
		return true;
	}

	//menu 的监听事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new MenuUtil().onOptionsMenu(item, this);
		// Returns false after MenuUtil has handled the item.
		return false;
	}

	/**
	 * Uses the given list directly rather than ArrayAdapter's own storage: the super constructor
	 * gets no objects, so getCount must be overridden for rows to appear. getView reads both
	 * mfilelist and mPdfOutlinesCount, which are the same list here.
	 */
	public class TreeViewAdapter extends ArrayAdapter<Object> 
	{
		private LayoutInflater mInflater;
		private List<PDFOutlineElement> mfilelist;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		public TreeViewAdapter(Context context, int textViewResourceId,
				List<PDFOutlineElement> objects)
		{
			super(context, textViewResourceId);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.hdit);
			// Both icons decode the same drawable, so expanded and collapsed rows look alike;
			// leaves differ only by having the icon hidden.
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.hdit);

		}

		public int getCount() 
		{
			return mfilelist.size();

		}

		public Object getItem(int position) 
		{
			// Returns the index, not the element.
			return position;

		}

		public long getItemId(int position) 
		{
			return position;

		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on every call; convertView is not reused.
			View view = mInflater.inflate(R.layout.activity_classify_tree, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(R.id.classifyText);
			holder.icon = (ImageView) view.findViewById(R.id.classifyIcon);
			holder.textHide = (TextView) view.findViewById(R.id.textHide);
			view.setTag(holder);
			Integer level = mfilelist.get(position).getLevel();
			String id = mfilelist.get(position).getId();
			// Indents 25 px per level plus one: level 0 gets 25, level 1 gets 50.
			holder.icon.setPadding(25 * (level + 1), holder.icon.getPaddingTop(),
					0, holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getOutlineTitle());
			holder.textHide.setText(id);
			if (mfilelist.get(position).isMhasChild()
					&& !mPdfOutlinesCount.get(position).isExpanded()) 
			{
				holder.icon.setImageBitmap(mIconCollapse);
		
			} else if (mfilelist.get(position).isMhasChild()
					&& mPdfOutlinesCount.get(position).isExpanded()) 
			{
				holder.icon.setImageBitmap(mIconExpand);

			} else if (!mfilelist.get(position).isMhasChild()) 
			{
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			/*提示 不可关闭*/
			if (!check(id)) 
			{
				view.setBackgroundColor(getResources().getColor(R.color.notEnabled));
			}
			return view;
		}

		class ViewHolder {
			ImageView icon;
			TextView text;
			TextView textHide;
		}
	}
}
