/*
 * Creates a ConnectionChangeReceiver on the application context and registers it on the given
 * activity for connectivity-change and user-present broadcasts. It returns the receiver so the
 * caller can unregister that same instance.
 */
package com.lantavio.common.android.config.util;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 注册网络广播监听; 调用者在onDestroy中取消注册
 */
public class InternetReceiver {

	public ConnectionChangeReceiver intentReceiver(Activity activity) {
		ConnectionChangeReceiver receiver = new ConnectionChangeReceiver(activity.getApplicationContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		activity.registerReceiver(receiver, filter);
		return receiver;
	}
}
