/*
 * Lists Dict entries by their toString text and turns touches on each row into handler messages
 * that carry the row's position, which the handler's owner maps back to the list. The list is held
 * by reference, so later changes show once the adapter is notified.
 */
package com.lantavio.itsm.android.request.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.itsm.android.request.dto.Dict;

import java.util.List;

/**
 * 过滤器下拉列表: a tap on a row sends what=1 with "selIndex", a long press sends what=2 with
 * "delIndex" to the handler.
 */
public class OptionsAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private List<Dict> list;

	public OptionsAdapter(Context context, Handler handler, List<Dict> list) {
		this.context = context;
		this.handler = handler;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated without a parent and reused when convertView is given. Listeners
			// are set on every call, so a reused row reports its new position.
			convertView = LayoutInflater.from(context).inflate(R.layout.option_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.item_text);
		text.setText(list.get(position).toString());
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(1, "selIndex", position);
			}
		});
		text.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				send(2, "delIndex", position);
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		return convertView;
	}

	private void send(int what, String key, int position) {
		// obtainMessage makes this handler the target, so the message is delivered on that
		// handler's thread.
		Message message = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(key, position);
		message.setData(data);
		handler.sendMessage(message);
	}
}
