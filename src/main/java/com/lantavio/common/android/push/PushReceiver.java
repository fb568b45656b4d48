/*
 * Handles broadcasts from the push SDK, choosing the branch by the integer "action" extra. A
 * pass-through message arrives as a byte payload holding JSON, which becomes a PushMessageDTO. The
 * DTO is tagged with the stored user name, then handed to PushService to be shown as a
 * notification and saved. A client-id broadcast stores the id and then sends it to the server.
 * Other actions are only logged.
 */
package com.lantavio.common.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.itsm.R;
import com.google.gson.Gson;
import com.lantavio.common.android.push.dto.PushMessageDTO;

	public class PushReceiver extends BroadcastReceiver {
		public static final String PUSH_TAG = "PushReceiver:";
	    private static final String TAG = PushReceiver.class.getName();
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int action = bundle.getInt("action");
			switch (action) {
				// 个推：透传消息
				case 10001:
					//拼接app信息
					String app = context.getResources().getString(R.string.app_name);
					Toast.makeText(context, app+" "+"收到服务器消息，请注意查收！", Toast.LENGTH_SHORT).show();
					// 获取透传（payload）数据
					byte[] payload = bundle.getByteArray("payload");
					if (payload != null) {
						// The bytes are decoded with the platform default charset.
						String data = new String(payload);
						/*
	        			 * 个推使用GSON处理数据传输；此处使用JSON数据接收；
	        			 */
						try {
							PushMessageDTO pushMessage = new Gson().fromJson(data,PushMessageDTO.class);
							// Reads the saved user name from the "ServiceAddress" preferences, so
							// the message's receiver is null if no one has logged in.
							String accept = context.getSharedPreferences("ServiceAddress",Context.MODE_APPEND).getString("uname", null);
							pushMessage.setAccept(accept);
							PushService.showNotice(context, pushMessage);
							//保存接收到的通知消息；
							PushService.savePushMessage(pushMessage,context);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
							Toast.makeText(context, app+":"+e.getMessage(), Toast.LENGTH_LONG).show();
						}
				}
				
				break;
			// 个推：获取clientid
			case 10002:
				String cid = bundle.getString("clientid");
				Log.e(TAG, PUSH_TAG+"（个推动作：clientid）................."+cid);
				// Stored first so that bindClientId can fall back to it: if cid is null,
				// setClientId skips the write and bindClientId then posts the previously saved id.
				PushService.setClientId(context, cid); 
				PushService.bindClientId(context, cid);
				break;
			default:
				break;
			}
			// Logged for every action, including unhandled ones.
			Log.e(TAG, PUSH_TAG+"（处理广播接收：个推动作）...."+action);
		}
	}
