/*
 * Connects the push SDK, system notifications and the server's bind endpoint. The client id is
 * kept in the "cid" preferences file under key "cid": setClientId writes it, and getClientId reads
 * it back. bindClientId posts the id with the user name to KEY_CLIENT_URL, and unbindClientId
 * clears all notifications and posts only the id there. showNotice builds a notification whose tap
 * target depends on whether a user name is set. The shared AppInfo is obtained by casting the
 * application context.
 */
package com.lantavio.common.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.util.VerifyUtil;
import com.igexin.sdk.PushManager;
import com.lantavio.common.android.push.dto.PushMessageDTO;
import com.lantavio.common.android.util.httpClient.HttpConnectionPost;
import com.lantavio.common.android.util.sqlite.PushMessageDAO;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.home.TakeLoading;
import com.lantavio.itsm.android.request.activity.PushMessageActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

	/**
	 * 推送服务：
	 * 	1.查询服务是否正常运行
	 * 	2.服务器消息处理；
	 * 	3.发送客户端ID至服务器；
	 *	"/pages/noticeRule!pushUserBind.action"
	 * */
	public class PushService {
		
		private static final String TAG = PushService.class.getName();
		public static final String KEY_CLIENT_ID="cid";
		public static final String KEY_CLIENT_URL="/pages/noticeRule!pushUserBind.action";
		private static final String DEFAULT_TITLE="Ahoova";
		private static final String DEFAULT_CONTENT = "收到通知消息";
		/**
		 * One shared generator supplies every notification id.
		 */
		private static final Random RANDOM = new Random();
		
		/**
		 * Returns the state read before any change: if push was off, turnOnPush is called but
		 * false is still returned. Any SDK exception is logged and also yields false.
		 */
		public static boolean getServerStatus(Context context){
			boolean pass=false;
			//取状态，如果未开启则进行开启操作；
			//在推送相关的进程中进行初始化；
			try{
				PushManager pushManager = PushManager.getInstance();
				pass = pushManager.isPushTurnedOn(context);
				if(!pass)
					pushManager.turnOnPush(context);
				Log.e(TAG, PushReceiver.PUSH_TAG+"..........."+pushManager.getVersion(context));
			}catch (Exception e) {
				Log.e(TAG, PushReceiver.PUSH_TAG+e.getLocalizedMessage());
			}
			return pass;
		}
		
		
		/**
		 * The given service class is passed to the SDK's initialize. The client id read afterwards
		 * is stored only if non-null, so an id not yet assigned leaves the saved one untouched.
		 */
		public static void initPushService(Context context,Class demoPushService){
			//个推SDK；
			PushManager pushManager =PushManager.getInstance();
			boolean pass = pushManager.isPushTurnedOn(context);
			// Logs the state from before initialization.
			Log.e(TAG, PushReceiver.PUSH_TAG+"..........."+pass);
			pushManager.initialize(context, demoPushService);
			
			//保存到本地；用于注销操作；
			String cid = pushManager.getClientid(context);
			setClientId(context, cid);
		}
		
		
		/**
		 * 功能描述：消息提醒
		 * **/
		public static void showNotice(Context context,PushMessageDTO pushMsg){
			try {
				//标题：应用名称为空时使用默认标题；
				String ticker = context.getResources().getString(R.string.app_name);
				// An empty app name falls back to DEFAULT_TITLE.
				ticker = ticker!=null&&ticker.length()>0?ticker:DEFAULT_TITLE;
				NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The title and content getters receive the app name and DEFAULT_CONTENT as their
				// fallback arguments.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.logo1).setAutoCancel(true).setContentTitle(pushMsg.getTitle(ticker)+"").setContentText(pushMsg.getContent(DEFAULT_CONTENT)+"").setDefaults(Notification.DEFAULT_ALL);
				//通知跳转功能
				Intent intent = noticeIntent(context,pushMsg);
				//通过随机数生成器的方式生存通知ID；each notice's id is also its request code, so a new
				// notice leaves the older ones' PendingIntents in place.
				int noticeId = RANDOM.nextInt(100000) + 1;
				// With FLAG_CANCEL_CURRENT, if a random id repeats an earlier one, that earlier
				// PendingIntent is cancelled and replaced.
				PendingIntent pi = PendingIntent.getActivity(context, noticeId, intent,PendingIntent.FLAG_CANCEL_CURRENT);
				mBuilder.setContentIntent(pi);
				mNotifyManager.notify(noticeId, mBuilder.build());
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		
		/**
		 * Cancels every notification this app has posted, not only push ones.
		 */
		private static void cancelNotice(Context context){
			try {
				NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotifyManager.cancelAll();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		
		/**
		 * 获取主程序Activity的相关信息；
		 * 判断是否已经登录，如果登陆则直接跳转到通知页面，否则需要登陆；
		 * @param context
		 * @return
		 * **/
		private static Intent noticeIntent(Context context,PushMessageDTO pushMsg){
			AppInfo appInfo = getAppInfo(context);
			Intent toNotice;
			// A non-empty user name counts as logged in, so the message screen opens directly.
			if (VerifyUtil.hasText(appInfo.getUname())){
				toNotice = new Intent(context, PushMessageActivity.class);
			}else {
				toNotice = new Intent(context, TakeLoading.class);
				// Otherwise the loading screen opens, and the message screen's class name is
				// recorded as the target on the shared AppInfo.
				appInfo.setTargetIdentity(PushMessageActivity.class.getName());
			}
			return toNotice;
		}
		
		
		public static void bindClientId(Context context,String cid) {
			AppInfo appInfo = PushService.getAppInfo(context);
			if(appInfo!=null){
				// A null cid is replaced by the stored id, or by "" if none is stored.
				cid = cid==null?getClientId(context):cid;
				String messagePath = appInfo.getServieAddress() + KEY_CLIENT_URL;
				Map<String,String> parMap = new HashMap<String,String>();
				parMap.put("userName", appInfo.getUname());
				parMap.put("clientId", cid);
				Log.e(TAG, "bindClientId "+appInfo.getUname()+","+cid);
				try{
					// Post failures are only logged, so binding never interrupts the caller.
					new HttpConnectionPost().doPost(messagePath,parMap , appInfo,context);
				}catch (Exception e1) {
					Log.e(TAG, e1.getMessage());
				}
			}
		}
		
		
		public static void unbindClientId(AppInfo appInfo) {
			Context context = appInfo.getApplicationContext();
			//取消接收到的通知消息；
			cancelNotice(context);
			
			String cid = getClientId(context);
			if(appInfo!=null){
				// Without a stored id there is nothing to unbind, so no request is sent.
				if(cid!=null&&cid.length()>0){
					try{
						String messagePath = appInfo.getServieAddress() + KEY_CLIENT_URL;
						Map<String,String> parMap = new HashMap<String,String>();
						parMap.put("clientId", cid);
						new HttpConnectionPost().doPost(messagePath,parMap , appInfo,context);
					}catch (Exception e1) {
						Log.e(TAG, e1.getMessage());
						/*
						 * 服务端没有响应但是仍然可以正常向下执行；
						 * 此处记录：需要注意给用户相关提示，尽量不要影响主功能运行；
						 * */
						Toast.makeText(context, "无法连接到服务器，请检查网络及服务器地址设置,\n", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		
		
		/**
		 * 根据服务器的地址动态设置；
		 * @param context
		 * @return AppInfo
		 * */
		public static AppInfo getAppInfo(Context context){
			AppInfo appInfo = null;
			try{
				// If the application object is not an AppInfo, the cast throws, the exception is
				// logged, and null is returned.
				appInfo = (AppInfo)context.getApplicationContext();
			}catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return appInfo;
		}
		
		public static String getClientId(Context context ){
			String cid ="";
			if(context!=null){
				SharedPreferences preferences  = context.getSharedPreferences(KEY_CLIENT_ID,Context.MODE_PRIVATE);
				// Returns "" when the context is null or no id has been saved.
				cid = preferences.getString(KEY_CLIENT_ID, cid);
			}
			return cid;
		}
		public static void setClientId(Context context,String cid){
			if(context!=null&&cid!=null){
				SharedPreferences preferences  = context.getSharedPreferences(KEY_CLIENT_ID,Context.MODE_APPEND);
				// commit writes synchronously, so the id is readable as soon as this returns.
				preferences.edit().putString(KEY_CLIENT_ID, cid).commit();
			}
		}
		
		public static void savePushMessage(PushMessageDTO dto,Context context){
			try {
				// A new DAO is created for each save; any failure is logged and shown to the user
				// as a toast.
				PushMessageDAO dao = new  PushMessageDAO(context);
				dao.save(dto);
			}catch (Exception e) {
				Log.e(TAG, e.getMessage());
				String app = context.getResources().getString(R.string.app_name);
				Toast.makeText(context, app+"："+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
