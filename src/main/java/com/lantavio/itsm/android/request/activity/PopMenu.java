/*
 * Wraps a focusable popup holding a list that can also be dismissed by an outside touch. Items
 * arrive through addItems as label and key pairs, and a tap dismisses the popup before passing the
 * tapped position's key to the listener.
 */
package com.lantavio.itsm.android.request.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.itsm.R;

/**
 * 下拉操作菜单: shows labels and hands the key of the chosen one to its listener.
 */
public class PopMenu {

	public interface OnItemClickListener {
		void onItemClick(String key);
	}

	private PopupWindow popupWindow;
	private ArrayAdapter<String> adapter;
	/**
	 * Starts empty so the first addItems has an array to copy from; each call replaces it with a
	 * longer copy.
	 */
	private String[] keys = new String[0];
	private OnItemClickListener listener;

	public PopMenu(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(context, R.layout.pomenu_item, R.id.textView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				if (listener != null) {
					// Indexing keys by adapter position holds only if labels and keys had the same
					// length in every addItems call.
					listener.onItemClick(keys[position]);
				}
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/**
	 * labels and keys are parallel: the item at a position shows its label and reports its key.
	 */
	public void addItems(String[] labels, String[] keys) {
		// Appends rather than replaces: after calls with 2 and then 3 pairs, keys has 5 entries in
		// call order, matching the adapter's 5 labels.
		String[] all = new String[this.keys.length + keys.length];
		System.arraycopy(this.keys, 0, all, 0, this.keys.length);
		System.arraycopy(keys, 0, all, this.keys.length, keys.length);
		this.keys = all;
		for (String label : labels) {
			adapter.add(label);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View anchor) {
		// The listener is read at tap time, so it may be set before or after showing.
		popupWindow.showAsDropDown(anchor);
	}
}
