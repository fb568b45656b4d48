/*
 * Stand-in for a class inside the push SDK, with only the members that
 * com.igexin.b.a.b.a.a.g uses: it lets that file compile as it stands.
 */
package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;

public class d {

	static final String e_2 = "d";

	final Handler o = new Handler(Looper.getMainLooper());

	void b() {
	}

	static void access$800(d owner, k k) {
	}
}
