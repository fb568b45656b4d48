/*
 * Shows the "msg" extra of a received broadcast as a short toast, or a generic notice when that
 * extra has no text, then logs a separator line.
 */
package com.android.itsm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.itsm.util.VerifyUtil;

public class CrashReceive extends BroadcastReceiver{
	private final static String TAG = "CrashReceive";
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle data = intent.getExtras();
		String message = data.getString("msg");
		if (VerifyUtil.hasText(message)) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "发现异常", Toast.LENGTH_SHORT).show();
		}
		Log.e(TAG, "-------------------------------------------");
	}
}
