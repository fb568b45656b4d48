/*
 * Holds a caller-supplied list of RequestDTO items for a list view and uses each item's position
 * as its id.
 */
package com.lantavio.itsm.android.request.service;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantavio.itsm.android.request.dto.RequestDTO;

import java.util.List;

/**
 * 分页适配器
 * 
 */
public class PaginationAdapter extends BaseAdapter {
	List<RequestDTO> newsRequestItems;

	/**
	 * The caller's list is kept as is, so addNewsItem and delItem change that same list; neither
	 * calls notifyDataSetChanged, so callers must refresh the view themselves.
	 */
	public PaginationAdapter(List<RequestDTO> newsitems) {
		this.newsRequestItems = newsitems;
	}

	@Override
	public int getCount() {
		return this.newsRequestItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.newsRequestItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addNewsItem(RequestDTO newsitem) {
		this.newsRequestItems.add(newsitem);
	}
	public void delItem() {
		this.newsRequestItems.clear();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
