/*
 * Supplies rows of pending tasks to a list view and opens a task's detail screen when a row is
 * tapped. Callers fill it through setData or addData, and each of these calls notifyDataSetChanged
 * so the list redraws. getView reuses recycled rows by caching their child views in a HoldChild
 * stored as the row's tag. onItemClick reads the same backing list by position, so the adapter
 * must also be registered as the list's item-click listener for taps to do anything.
 */
package com.lantavio.itsm.android.request.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.itsm.android.request.activity.DetailRequestActivity;
import com.lantavio.itsm.android.request.dto.WaitTask;

import java.util.ArrayList;

/**
 * 处理请求
 */
public class WaitTaskAdpter extends BaseAdapter implements AdapterView.OnItemClickListener {
	//adpter数据源
	private ArrayList<WaitTask> datas = new ArrayList<WaitTask>();
	/**
	 * Context used both to load the row icon and to start the detail activity.
	 */
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	public WaitTaskAdpter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later addData or clear calls change
	 * that same list.
	 */
	public void setData(ArrayList<WaitTask> allDatas) {
		this.datas = allDatas;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends the items one by one to the end of the current list, then refreshes once; an empty
	 * argument only triggers a redraw.
	 */
	public void addData(ArrayList<WaitTask> allDatas) {
		for (int i = 0; i < allDatas.size(); i++) {
			this.datas.add(allDatas.get(i));
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public WaitTask getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed and the row is returned as it stands, so one bad
		// item does not stop the rest of the list from drawing.
		try {
			// A fresh row is inflated only when the list offers no recycled view; recycled rows
			// already carry their HoldChild in the tag read below.
			if (convertView == null) {
				HoldChild hc = new HoldChild();
				convertView = mLayoutInflater.inflate(R.layout.activity_handle_itsms, null);
				hc.handleItemImage = (ImageView) convertView.findViewById(R.id.handleItemImage);
				hc.handle_ItemNum = (TextView) convertView.findViewById(R.id.handle_ItemNum);
				hc.handle_ItemTitle = (TextView) convertView.findViewById(R.id.handle_ItemTitle);
				hc.handle_ItemDate = (TextView) convertView.findViewById(R.id.handle_ItemDate);
				hc.handle_ItemStart = (TextView) convertView.findViewById(R.id.handle_ItemStart);
				hc.handle_eno= (TextView) convertView.findViewById(R.id.handle_eno);
				convertView.setTag(hc);
			}
			HoldChild hc = (HoldChild) convertView.getTag();
			WaitTask p = getItem(position);
			Drawable myImage = mContext.getResources().getDrawable(R.drawable.hdit);
			hc.handleItemImage.setImageDrawable(myImage);
			hc.handle_ItemTitle.setText(p.variablesetitle);
			hc.handle_eno.setText(p.variableseno);
			hc.handle_ItemDate.setText(p.createTime);
			hc.handle_ItemStart.setText(p.activityName);
			
		}		
		 catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/*
	 * 简单数据显示
	 */
	private class HoldChild {
		ImageView handleItemImage;
		TextView handle_ItemNum;
		TextView handle_ItemTitle;
		TextView handle_ItemDate;
		TextView handle_ItemStart;
		TextView handle_eno;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WaitTask p = getItem(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The detail screen receives the task's eno under the key "JsonDet" and its executionId,
		// plus two fixed marker values that identify this caller.
		bundle.putString("JsonDet", p.variableseno);
		bundle.putString("ForClass", "WaitTaskActivity");
		bundle.putString("wait_tag", "wait_tag");
		bundle.putString("executionId", p.executionId);
		intent.setClass(mContext, DetailRequestActivity.class);
		mContext.startActivity(intent.putExtras(bundle));
	}
}
