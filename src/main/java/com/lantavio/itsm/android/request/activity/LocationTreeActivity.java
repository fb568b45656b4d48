/*
 * Shows a location tree as an indented list and returns the chosen node to the caller. The
 * controller shows a progress dialog and later calls initialData, which fills mPdfOutlinesCount
 * with the top level before the adapter is attached. A tap on a row fetches or reuses its
 * children, caches them in mPdfOutlines and splices them into the visible list under the row. A
 * long press ends the activity with the row's title and id. The adapter reads mPdfOutlinesCount
 * itself, so each change to that list is followed by notifyDataSetChanged.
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

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.CategoryTreeViewDTO;
import com.lantavio.itsm.android.request.dto.PDFOutlineElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationTreeActivity extends ListActivity {
	private AppInfo appInfo;
	/**
	 * Static, so each onCreate overwrites it for every instance; it holds the caller's
	 * "reqest.Edit" extra and picks the result code on long press.
	 */
	public static String SER_KEY = "ClassifyTreeActivity";
	private ConnectionChangeReceiver intentReceiver;
	/**
	 * Rows currently shown, in display order; the adapter holds this same list, so index i here is
	 * list position i.
	 */
	public ArrayList<PDFOutlineElement> mPdfOutlinesCount = new ArrayList<PDFOutlineElement>();
	/**
	 * Every child node fetched so far, kept so rows can be spliced back in from here.
	 */
	public ArrayList<PDFOutlineElement> mPdfOutlines = new ArrayList<PDFOutlineElement>();
	public TreeViewAdapter treeViewAdapter = null;
	public Handler handler = new Handler();
	public List<CategoryTreeViewDTO> list2 = new ArrayList<CategoryTreeViewDTO>();
	/**
	 * Built before onCreate runs; until initAttribute it only keeps the activity reference.
	 */
	private LocationTreeController locationTreeController = new LocationTreeController(this);
	private int boos = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appInfo = (AppInfo) this.getApplication();
		AppActivitys.getInstance().addActivity(this);
		intentReceiver = new InternetReceiver().intentReceiver(this);
		
		// Must exist before initAttribute, since the controller's delayed run attaches this
		// adapter.
		treeViewAdapter = new TreeViewAdapter(this,R.layout.activity_classify_tree, mPdfOutlinesCount);
		SER_KEY = (String)getIntent().getSerializableExtra("reqest.Edit");
		
		// Shows the loading dialog and schedules initialData; the list stays empty until then.
		locationTreeController.initAttribute(appInfo);

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					int location, long arg3) {
				// Title and id are read back from the row's views, which getView filled from the
				// element at this position.
				TextView text = (TextView) view.findViewById(R.id.classifyText);
				TextView textHide = (TextView) view.findViewById(R.id.textHide);
				Bundle b = new Bundle();
				b.putString("className", text.getText().toString());
				b.putString("classId", textHide.getText().toString());
				Intent intent = new Intent();
				intent.putExtras(b);
				// Result 111 when the caller passed no usable key (null, empty or the text
				// "null"), 222 otherwise, so the caller can tell the two cases apart.
				if ("null".equals(SER_KEY) || SER_KEY == null || "".equals(SER_KEY)) {
					LocationTreeActivity.this.setResult(111, intent);
				} else {
					LocationTreeActivity.this.setResult(222, intent);
				}
				finish();
				// Consumed, so the row's click does not also expand it.
				return true;
			}
		});
	}
	

	/**
	 * Fetches the top level with parent id "0", whose reply is an object holding a "children"
	 * array, and appends a fixed row with id "000" and then one level-0 row per entry. A null
	 * reply adds no rows at all; a parse error stops at the failing entry and keeps the rows
	 * already added.
	 */
	public void initialData(){
		PostDto requestEcategory = locationTreeController
				.getRequestEcategory(appInfo,"0");
		String strJSON = requestEcategory.getStrJSON();
		try {
			if (strJSON != null) {
				JSONObject object = new JSONObject(requestEcategory.getStrJSON());
				JSONArray array = object.getJSONArray("children");
				PDFOutlineElement el = new PDFOutlineElement("000", "-- 长按选择位置 --",false, false, "000", 0, false);
			
				mPdfOutlinesCount.add(el);

				for (int m = 0; m < array.length(); m++) {
					JSONObject opt = (JSONObject)array.opt(m);
					JSONObject jsonAttr = opt.getJSONObject("attr");
					CategoryTreeViewDTO dt = new CategoryTreeViewDTO();
					dt.setId(jsonAttr.getLong("id"));
					dt.setCname(jsonAttr.getString("cname"));
					dt.setParentEvent(jsonAttr.getLong("eventId"));
					// Only the "state" field decides the element's flags; the other fields are
					// copied the same way in both branches.
					if ("closed".equals(opt.getString("state"))) {
						PDFOutlineElement pdfOutlineElement = new PDFOutlineElement(
								dt.getId().toString(), dt.getCname(),
								false, true, dt.getParentEvent().toString(),
								0, false);
						mPdfOutlinesCount.add(pdfOutlineElement);
					} else {
						PDFOutlineElement pdfOutlineElement = new PDFOutlineElement(
								dt.getId().toString(), dt.getCname(),
								false, false, dt.getParentEvent()
										.toString(), 0, false);
						mPdfOutlinesCount.add(pdfOutlineElement);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
//		请求网络获得二级目录
		TextView view = (TextView) v.findViewById(R.id.classifyText);
		TextView textHide = (TextView) v.findViewById(R.id.textHide);

		// Rows built with the children flag request their children again on every tap. If the
		// children already show, they are gathered into mDeleteLine below, inserted again, and
		// then removed by removeAll.
		if (mPdfOutlinesCount.get(position).isMhasChild()) {
			mPdfOutlinesCount.get(position).setExpanded(false);						       
			PostDto requestEcategory = locationTreeController
									.getRequestEcategory(appInfo,textHide.getText().toString());
			try {
				// Unlike the top level, the child reply is a bare JSON array.
				JSONArray children = new JSONArray(requestEcategory.getStrJSON());
				for (int i = 0; i < children.length(); i++) {
					CategoryTreeViewDTO dt = new CategoryTreeViewDTO();
					JSONObject obj = (JSONObject)children.get(i);
					JSONObject jsonAttr = obj.getJSONObject("attr");
					dt.setId(jsonAttr.optLong("id"));
					dt.setCname(jsonAttr.getString("cname"));
					dt.setParentEvent(jsonAttr.getLong("eventId"));
					// Children are created at level 2, but the splice below resets each one to its
					// parent's level plus one.
					if ("closed".equals(obj.getString("state"))) {
						PDFOutlineElement pdfOutlineElement = new PDFOutlineElement(
								dt.getId().toString(), dt.getCname(),
								true, true, dt.getParentEvent().toString(),
								2, false);
						// contains stops a child seen on an earlier tap from being cached twice.
						if (!mPdfOutlines.contains(pdfOutlineElement)) {
							mPdfOutlines.add(pdfOutlineElement);
						}
					} else {
						PDFOutlineElement pdfOutlineElement = new PDFOutlineElement(
								dt.getId().toString(), dt.getCname(),
								false, false, dt.getParentEvent()
										.toString(), 2, false);
						if (!mPdfOutlines.contains(pdfOutlineElement)) {
							mPdfOutlines.add(pdfOutlineElement);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			PDFOutlineElement element = mPdfOutlinesCount.get(position);
			int level = mPdfOutlinesCount.get(position).getLevel();
			ArrayList<PDFOutlineElement> mDeleteLine = new ArrayList<PDFOutlineElement>();
			// Collects the rows right below the clicked one that are deeper than it and stops at
			// the first row at its level or above. For example, a level-0 row at position 3, with
			// rows 4 and 5 at level 1 and row 6 at level 0, collects rows 4 and 5.
			for (int i = position + 1; i < mPdfOutlinesCount.size()
					&& element.getLevel() < mPdfOutlinesCount.get(i).getLevel(); i++) {
				mDeleteLine.add(mPdfOutlinesCount.get(i));
			}

			Iterator<PDFOutlineElement> it2 = mPdfOutlines.iterator();
			// n counts the matches, so each goes below the one before and the children keep
			// their order.
			int n = 1;
			while (it2.hasNext()) {
				PDFOutlineElement pdfOutlineElement = it2.next();
				// The cache is scanned in insertion order, and each entry whose parent id matches
				// is inserted.
				String elementId = mPdfOutlinesCount.get(position).getId();
				if (pdfOutlineElement.getParent().equals(
						elementId)) {
					pdfOutlineElement.setLevel(level + 1);
					pdfOutlineElement.setExpanded(false);
					mPdfOutlinesCount.add(position + n,
							pdfOutlineElement);
					n++;
				}
			}
			// Runs after the insertion, so every row equal to a collected one is removed wherever
			// it now sits.
			mPdfOutlinesCount.removeAll(mDeleteLine);
			treeViewAdapter.notifyDataSetChanged();
		} else {
			// Rows without the children flag send no request; any cached entries whose parent is
			// this row are inserted below it.
			boos  = 2;
			mPdfOutlinesCount.get(position).setExpanded(true);
			Iterator<PDFOutlineElement> it = mPdfOutlines.iterator();
			int level = mPdfOutlinesCount.get(position).getLevel();
			int n = 1;
			while (it.hasNext()) {
				PDFOutlineElement pdfOutlineElement = it.next();
				String elementId = mPdfOutlinesCount.get(position).getId();
				if (pdfOutlineElement.getParent().equals(
						elementId)) {
					pdfOutlineElement.setLevel(level + 1);
					pdfOutlineElement.setExpanded(false);
					mPdfOutlinesCount.add(position + n,
							pdfOutlineElement);
					n++;
				}
			}
			treeViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the receiver obtained in onCreate.
		unregisterReceiver(intentReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.classify_tree, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuUtil menuUtil = new MenuUtil();
		menuUtil.onOptionsMenu(item, LocationTreeActivity.this);
		// The menu work goes to MenuUtil; returning false leaves the item to the framework's
		// default handling.
		return false;
	}

	/**
	 * Wraps the activity's visible row list by reference; the base ArrayAdapter gets no items, so
	 * getCount and getView read mfilelist instead.
	 */
	public class TreeViewAdapter extends ArrayAdapter<Object> {
		private LayoutInflater mInflater;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		private List<PDFOutlineElement> mfilelist;
		
		class ViewHolder {
			TextView text;
			ImageView icon;
			TextView textHide;
		}

		public TreeViewAdapter(Context context, int textViewResourceId,
				List<PDFOutlineElement> objects) {
			super(context, textViewResourceId);
			mInflater = LayoutInflater.from(context);
			this.mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.hdit);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.hdit);
		}

		@Override
		public int getCount() {
			return mfilelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the element; the activity's click handlers index
			// mPdfOutlinesCount directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, final View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = mInflater.inflate(R.layout.activity_classify_tree, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(R.id.classifyText);
			holder.icon = (ImageView) view.findViewById(R.id.classifyIcon);
			holder.textHide = (TextView) view.findViewById(R.id.textHide);
			view.setTag(holder);

			int level;
			String elementId;
			level = mfilelist.get(position).getLevel();
			elementId = mfilelist.get(position).getId();
			// Indents by level: level 0 gets 25 px of left padding, a level-1 child 50 and a
			// level-2 grandchild 75.
			holder.icon.setPadding(25 * (level + 1),
					holder.icon.getPaddingTop(), 0,
					holder.icon.getPaddingBottom());

			holder.text.setText(mfilelist.get(position).getOutlineTitle());
			holder.textHide.setText(elementId);
			// The expanded flag is read from mPdfOutlinesCount, which is the same list as
			// mfilelist.
			if (mfilelist.get(position).isMhasChild()
					&& !LocationTreeActivity.this.mPdfOutlinesCount.get(position)
							.isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild()
					&& LocationTreeActivity.this.mPdfOutlinesCount.get(position)
							.isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(position).isMhasChild()) {
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}
}
