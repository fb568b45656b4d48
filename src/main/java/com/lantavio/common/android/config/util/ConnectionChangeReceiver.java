/*
 * Shows a short toast whenever a broadcast arrives and ConnectionDetector finds no connected
 * network. The check uses the context kept at construction, not the one onReceive receives.
 */
package com.lantavio.common.android.config.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 网络广播监听: 网络断开时提示
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	private Context context;

	public ConnectionChangeReceiver(Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!new ConnectionDetector(this.context).isConnectingToInternet()) {
			Toast.makeText(this.context, "网络连接失败!", Toast.LENGTH_SHORT).show();
		}
	}
}
