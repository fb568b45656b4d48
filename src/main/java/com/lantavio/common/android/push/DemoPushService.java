/*
 * Refuses binding and returns START_STICKY from every start, so the system recreates it after
 * killing the process. It does no work of its own.
 */
package com.lantavio.common.android.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送服务: the Service class handed to PushManager.initialize, which keeps push running in the
 * app's process.
 */
public class DemoPushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
