/*
 * Stand-in for a callback interface inside the push SDK, with the three methods that
 * com.igexin.b.a.b.a.a.g implements.
 */
package com.igexin.b.a.b.a.a.a;

import com.igexin.b.a.b.a.a.k;
import com.igexin.b.a.b.e;

public interface c {

	void a(k k);

	void a(e e);

	void a(Exception e);
}
