/*
 * Lets the user pick an organisation from a tree shown as a flat, indented list, and returns the
 * pick to the calling screen. AgencyController calls initialData once to build the first rows, and
 * TreeViewAdapter draws mPdfOutlinesCount, the same list the click handler edits in place.
 * mPdfOutlines keeps every child row fetched so far. Tapping a row fetches that node's children
 * and splices them in one level deeper below it. Long-pressing a row that passes checkOrg returns
 * its name and id with result code 777 and closes the screen; rows that fail checkOrg are drawn
 * with the notEnabled colour.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgencyActivity extends ListActivity {

	protected static final int org = 555;       

	private AppInfo appInfo;
	/**
	 * Static, so every instance shares it; onCreate overwrites it with the "reqest.Edit" extra,
	 * which is null when the caller sent none.
	 */
	public static String AGENCY_KEY = "AgencyActivity";
	public ArrayList<Map<String, Object>> listV;
    /**
     * The rows currently shown, in display order. The adapter holds this same list, so changes
     * appear after notifyDataSetChanged.
     */
    public ArrayList<PDFOutlineElement> mPdfOutlinesCount = new ArrayList<PDFOutlineElement>();
    /**
     * Cache of child rows fetched by taps; rows are copied from here into the visible list by
     * matching their parent id.
     */
    public ArrayList<PDFOutlineElement> mPdfOutlines = new ArrayList<PDFOutlineElement>();
    public TreeViewAdapter treeViewAdapter = null;
    public ListView orgList;
	
	private AgencyController agencyController=new AgencyController(this);
	private ConnectionChangeReceiver intentReceiver;

	static final String LIST_LONGCLICK_TIP = "000";
	protected static final String TAG = "AgencyActivity";
	int boos=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appInfo = (AppInfo) getApplication();
		AppActivitys.getInstance().addActivity(this);								
		intentReceiver = new InternetReceiver().intentReceiver(this);  
		// The adapter is built over the empty visible list here; initialData fills it later from
		// the controller's delayed run().
		treeViewAdapter = new TreeViewAdapter(this,R.layout.activity_classify_tree, mPdfOutlinesCount);
		AGENCY_KEY =(String) this.getIntent().getSerializableExtra("reqest.Edit");
		// Starts the delayed load; the list adapter is attached by the controller, not here.
		agencyController.initAttribute(appInfo);		
		final ListView listView = getListView();
	    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(
					AdapterView<?> arg0,
					View view, int arg2,
					long arg3) {

				longClickEvent(arg0,view,arg2,arg3);
				// Returning false leaves the long press marked as not consumed.
				return false;
			}
	       
	    });  
	}
	
	// OnListItemLongClick
	private void longClickEvent(AdapterView<?> arg0, View view, int arg2, long arg3){

			// 读取所选条目的名称和编号
			TextView className=(TextView) view.findViewById(R.id.classifyText);
			final TextView classId = (TextView) view
					.findViewById(R.id.textHide);
			// The id is read back from the hidden textHide view, which getView sets to the row's
			// id.
			String classNameValue=className.getText().toString();
			String classIdValue=classId.getText().toString();
			if(checkOrg(classIdValue)){				
				Bundle bundle=new Bundle();
				bundle.putString("className",classNameValue );
				bundle.putString("classId", classIdValue);
				Intent intent=new Intent();
				intent.putExtras(bundle);
				// Result code 777 carries the picked name and id under "className" and "classId";
				// rows failing checkOrg do nothing.
				this.setResult(777, intent);
				finish();
				}
	}
	
	
	public void initialData() {
		
		// "0" asks the service for the top of the tree.
		PostDto dto=agencyController.getAgencyGroup(appInfo, "0");
		     String strJSON =dto.getStrJSON();
		    	  try {			        
		    		  // A null response adds nothing, which leaves only an empty list on screen.
		    		  if (null!=strJSON) {
		    			  JSONObject root = new JSONObject(dto.getStrJSON());
		      			JSONArray children = root.getJSONArray("children");
		      		 //增加长按选择提示
		 			PDFOutlineElement pdfOutlineElement = new PDFOutlineElement("000", "-- 长按选择数据 --", false, false,"000", 0, false);
		 			// The first row is a hint with id "000"; checkOrg rejects that id, so it can't
		 			// be picked.
		 			mPdfOutlinesCount.add(pdfOutlineElement);

		      		//取出root
		      			JSONObject root2 = (JSONObject) children.opt(0);
		      			// The root comes from the first element of "children" and is labelled from
		      			// its "data" field. optLong yields 0 for a missing number, so the id would
		      			// become "0".
		      			PDFOutlineElement pdfOutlineElementRoot = new PDFOutlineElement(root2.optLong("orgNo")+"", root2.opt("data")+"", false, false,root2.optLong("parentNo")+"", 0, false);
		      			mPdfOutlinesCount.add(pdfOutlineElementRoot);

		      			// Every row built here has level 0, so the root, its children and its
		      			// grandchildren all share the same indent at first.
		      			JSONArray root1 = root2.getJSONArray("children");
		      			for (int i = 0; i < root1.length(); i++) {
		      				JSONObject jsonObject = root1.getJSONObject(i);

		      				JSONObject jsonObjectAttr = jsonObject
		      						.getJSONObject("attr");
		      				
		      				PDFOutlineElement pdfOutlineElementOrg = new PDFOutlineElement(jsonObjectAttr.optLong("orgNo")+"", jsonObjectAttr.opt("orgName")+"", false, false,jsonObjectAttr.optLong("parentNo")+"", 0, false);
		          			mPdfOutlinesCount.add(pdfOutlineElementOrg);
		          			
		      				// Each first-level organisation is followed directly by its own
		      				// children, so the list reads parent, children, next parent.
		      				JSONArray childctemp = jsonObject.getJSONArray("children");
		      						for (int j = 0; j < childctemp.length(); j++) {
		      							
		      				JSONObject jsonObject1 = childctemp.getJSONObject(j);

		      				JSONObject jsonObjectAttr1 = jsonObject1
		      						.getJSONObject("attr");

		      				CategoryTreeViewDTO dt = new CategoryTreeViewDTO();
		      				dt.setId(jsonObjectAttr1.getLong("orgNo"));
		      				dt.setCname(jsonObjectAttr1.getString("orgName"));
		      				dt.setParentEvent(jsonObjectAttr1.getLong("parentNo"));

		      				// A "closed" state marks a node that has children not yet loaded; only
		      				// those rows are built with the child flag set.
		      				if ("closed".equals(jsonObject1.getString("state"))) {
		      			            PDFOutlineElement pdfOutlineElementOrg2 = new PDFOutlineElement( dt.getId().toString(),dt.getCname(),false, true,dt.getParentEvent().toString(), 0, false);
		      			            mPdfOutlinesCount.add(pdfOutlineElementOrg2);

		      				} else {
		      			            PDFOutlineElement pdfOutlineElementOrg2 = new PDFOutlineElement( dt.getId().toString(),dt.getCname(),false, false,dt.getParentEvent().toString(), 0, false);
		      			            mPdfOutlinesCount.add(pdfOutlineElementOrg2);

		      				}

		      			}

		      		}
		      			
				}
			
				
			} catch (Exception e) {
				// A parse error stops the build partway, and the rows added before it stay in the
				// list.
				e.printStackTrace();
			}

		     
	
		
		
	}

    // 点击事件
    protected void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
            
            // The node id comes from the row's hidden text, the same value getView wrote from the
            // element's id.
            final TextView classId = (TextView) v.findViewById(R.id.textHide);
            
            // Rows with the child flag fetch fresh children from the service; rows without it only
            // re-insert children already cached in mPdfOutlines.
            if (mPdfOutlinesCount.get(position).isMhasChild()) {
                    mPdfOutlinesCount.get(position).setExpanded(false);

                   // The response here is a bare JSON array of child nodes, not the object with
                   // "children" that initialData reads.
                   PostDto  dto=agencyController.getAgencyGroup(appInfo, classId.getText().toString());
                    		try {
                    			JSONArray arr = new JSONArray(
                    					dto.getStrJSON());
                    			for (int i = 0; i < arr.length(); i++) {

                    				CategoryTreeViewDTO dt = new CategoryTreeViewDTO();
                    				JSONObject temp =  (JSONObject) arr.get(i);
                    					                				
                    				JSONObject temp2 = temp
                    						.getJSONObject("attr");	

                    				dt.setId(temp2.optLong("orgNo"));
                    				dt.setCname(temp2.getString("orgName"));
                    				dt.setParentEvent(temp2.getLong("parentNo"));

                    				// Fetched children are built with level 2, but their level is
                    				// reset to the clicked row's level + 1 when they are inserted
                    				// below.
                    				if ("closed".equals(temp.getString("state"))) {
            			                  PDFOutlineElement pdfOutlineElementOrg2 = new PDFOutlineElement( dt.getId().toString(),dt.getCname(),true, true,dt.getParentEvent().toString(), 2, false);
            			                  // Children already cached (by PDFOutlineElement
            			                  // equality) are not added again.
            			                  if (!mPdfOutlines.contains(pdfOutlineElementOrg2))
            			                          mPdfOutlines.add(pdfOutlineElementOrg2);


                    				} else {
            			                  PDFOutlineElement pdfOutlineElementOrg2 = new PDFOutlineElement( dt.getId().toString(),dt.getCname(),false, false,dt.getParentEvent().toString(), 2, false);
            			                  if (!mPdfOutlines.contains(pdfOutlineElementOrg2))
            			                          mPdfOutlines.add(pdfOutlineElementOrg2);

                    				}
                    			

                    			}
                    		} catch (Exception e) {
                    			e.printStackTrace();
                    		}
               // Collects the rows below the clicked one until the first row whose level is not
               // deeper. For example, clicking a level-0 row at position 3, with level-1 rows at 4
               // and 5 and a level-0 row at 6, gives temp = rows 4 and 5.
               PDFOutlineElement clickPdfOutlineElement = (PDFOutlineElement)mPdfOutlinesCount.get(position);
               ArrayList<PDFOutlineElement> temp = new ArrayList<PDFOutlineElement>();
               for (int i = position+1; i < mPdfOutlinesCount.size(); i++) {
                       if(clickPdfOutlineElement.getLevel() >= ((PDFOutlineElement)mPdfOutlinesCount.get(i)).getLevel()){
                               break;
                       }
                       
                       temp.add(mPdfOutlinesCount.get(i));
               }
               // Cached children whose parent equals the clicked id are inserted at position+1,
               // position+2, and so on, so they keep the order they have in mPdfOutlines.
               int nextLevel = mPdfOutlinesCount.get(position).getLevel() + 1;
               int j = 1;
               for (PDFOutlineElement pdfOutElement : mPdfOutlines) {
                   if (pdfOutElement.getParent().equals(mPdfOutlinesCount.get(position).getId())) {
                           pdfOutElement.setLevel(nextLevel);
                           pdfOutElement.setExpanded(false);
                           mPdfOutlinesCount.add(position+(j++), pdfOutElement);
                   }
               }
               // removeAll runs after the insert and drops every list element equal to one in
               // temp, so any inserted child equal to a row that was already shown is removed too.
               mPdfOutlinesCount.removeAll(temp);
           } else {
               	// Only this branch writes boos.
               	boos=2;
               mPdfOutlinesCount.get(position).setExpanded(true);
               
               int nextLevel = mPdfOutlinesCount.get(position).getLevel() + 1;

                       int j=1;
                       // Inserts the same way as above, but with no fetch and no removal of the
                       // rows already below.
                       for (PDFOutlineElement pdfOutlineElement : mPdfOutlines) {
                               if (pdfOutlineElement.getParent().equals(mPdfOutlinesCount.get(position).getId())) {
                               	pdfOutlineElement.setLevel(nextLevel);
                               	pdfOutlineElement.setExpanded(false);
                               	mPdfOutlinesCount.add(position+(j++), pdfOutlineElement);
                               }
                       }

               
           }
          
           // 通知环境重绘
           treeViewAdapter.notifyDataSetChanged();
   }

	/**
	 * 自定义Adapter显示treeview形式
	 */
	public class TreeViewAdapter extends ArrayAdapter<Object> {

		/**
		 * A new view is inflated for every row instead of reusing convertView, so the ViewHolder
		 * tag is set but never read back.
		 */
		private LayoutInflater mInflater;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		private List<PDFOutlineElement> mfilelist;

		/**
		 * The objects list is kept in mfilelist instead of being passed to super, so getCount
		 * below supplies the row count.
		 */
		public TreeViewAdapter(Context context, int textViewResourceId, List<PDFOutlineElement> objects) {
			super(context, textViewResourceId);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(context.getResources(),R.drawable.hdit);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),R.drawable.hdit);
		}

		public int getCount() {
			return mfilelist.size();
		}

		/**
		 * Returns the position rather than the element; callers look rows up in mPdfOutlinesCount
		 * by position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// Viewholder模式
		class ViewHolder {
			ImageView icon;
			TextView text;
			TextView textHide;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.activity_classify_tree,
					null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.classifyText);
			holder.icon = (ImageView) convertView.findViewById(R.id.classifyIcon);
			holder.textHide = (TextView) convertView.findViewById(R.id.textHide);
			convertView.setTag(holder);

			int level = mfilelist.get(position).getLevel();
			String id = mfilelist.get(position).getId();

			// Indent grows 25 px per level: level 0 gets 25 px of left padding, level 1 gets 50.
			holder.icon.setPadding(25 * (level + 1), holder.icon.getPaddingTop(),0, holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getOutlineTitle());
			holder.textHide.setText(id);
			// The child flag is read from mfilelist and the expanded flag from mPdfOutlinesCount;
			// both are the same list given in onCreate. Rows without the child flag keep their
			// space but hide the icon.
			if (mfilelist.get(position).isMhasChild() && !mPdfOutlinesCount.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild() && mPdfOutlinesCount.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(position).isMhasChild()) {
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			// Rows that can't be picked by long press are shaded with the notEnabled colour.
			if(!checkOrg(id)){
          	 convertView.setBackgroundColor(getResources().getColor(R.color.notEnabled));
			}
			return convertView;
		}

	}
	// 返回键关闭页面
		@Override
		public void onBackPressed() {

			finish();

		}


	      
	      @Override
		protected void onDestroy() {
			super.onDestroy();
			// Removes the receiver obtained in onCreate.
			unregisterReceiver(intentReceiver); 
			
		}
	      
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.agency, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		MenuUtil mu = new MenuUtil();
		mu.onOptionsMenu(item, this);
		
		// The item is passed to MenuUtil, and false is returned after it.
		return false;
	}
	
	// 验证判断组织机构是否合法
	private boolean checkOrg(String classId){
		
		// A pickable id must have text (per VerifyUtil.hasText) and must be neither the hint row's
		// "000" nor "1".
		return VerifyUtil.hasText(classId)&&!classId.equals(LIST_LONGCLICK_TIP)&&!classId.equals("1");
	}
		
}
