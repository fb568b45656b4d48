/*
 * Stand-in for the push SDK's log class, with the one method that
 * com.igexin.b.a.b.a.a.g calls.
 */
package com.igexin.b.a.c;

import android.util.Log;

public class a {

	public static void b(String message) {
		Log.d("igexin", message);
	}
}
