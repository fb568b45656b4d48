/*
 * Stand-in for the push SDK's PushManager (the push cloud and its SDK can't be had here). It keeps
 * push on or off and one client id per installation, and hands the id to the app the way the SDK
 * does: a broadcast with "action" 10002 and "clientid" to the app's push receiver. deliver() plays
 * the push cloud's part: a broadcast with "action" 10001 and the payload bytes.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	/** The action the app's push receiver listens to. */
	public static final String ACTION = "com.igexin.sdk.action.itsm";
	private static final String PREFS = "push_stand_in";
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class service) {
		context.startService(new Intent(context, service));
		turnOnPush(context);
		SharedPreferences prefs = prefs(context);
		if (prefs.getString("clientid", null) == null) {
			prefs.edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		Intent intent = broadcast(context, 10002);
		intent.putExtra("clientid", getClientid(context));
		context.sendBroadcast(intent);
	}

	public boolean isPushTurnedOn(Context context) {
		return prefs(context).getBoolean("on", false);
	}

	public void turnOnPush(Context context) {
		prefs(context).edit().putBoolean("on", true).commit();
	}

	/**
	 * This stub always returns a fixed string, whereas the push SDK's getVersion reports the SDK's
	 * own version.
	 */
	public String getVersion(Context context) {
		return "stand-in";
	}

	public String getClientid(Context context) {
		return prefs(context).getString("clientid", null);
	}

	/** Delivers a pass-through message, as the push cloud does for a bound client. */
	public void deliver(Context context, byte[] payload) {
		Intent intent = broadcast(context, 10001);
		intent.putExtra("payload", payload);
		context.sendBroadcast(intent);
	}

	private static Intent broadcast(Context context, int action) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", action);
		return intent;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
