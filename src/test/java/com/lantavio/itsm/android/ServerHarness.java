/*
 * Base class for the Robolectric tests. Before each test it starts an ItsmServer and saves its
 * address under ServiceAddress in the app's preferences; after each test it stops the server.
 * Subclasses reach the server's store through server and the application through app. Helpers sign
 * in the way the splash screen does, open activities to resumed, and drive the main looper while
 * other threads finish. They do this by sleeping and idling in bounded loops that fail the test
 * when time runs out.
 */
package com.lantavio.itsm.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.home.HomeActivity;
import com.lantavio.itsm.android.home.RequestMainActivity;
import com.lantavio.itsm.android.home.TakeLoading;

import itsm.server.ItsmServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs each test against a fresh ITSM server stand-in on a free loopback port, with the app's
 * ServiceAddress setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerHarness {

	protected ItsmServer server;
	protected AppInfo app;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, so tests never compete for one; address()
		// then gives the URL to use.
		server = new ItsmServer(0).start();
		app = (AppInfo) RuntimeEnvironment.getApplication();
		// commit writes synchronously, so screens opened afterwards read this address.
		prefs().edit().putString("ServiceAddress", server.address()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("ServiceAddress", Context.MODE_PRIVATE);
	}

	/** Adds to the stand-in's table a copy of the row whose key has the value, under the new id; answers the copy. */
	protected Map<String, Object> addCopy(String table, String key, Object value, long id) {
		// Copies the row so the new one does not share a map with the original; if find returns
		// null, the copy constructor throws.
		Map<String, Object> copy = new LinkedHashMap<String, Object>(server.store.find(table, key, value));
		copy.put(key, id);
		server.store.list(table).add(copy);
		return copy;
	}

	/** Signs in the way the splash screen does for a stored user; answers what it opens. */
	protected Intent signIn(String user, String password) {
		// The credentials go into preferences first, because TakeLoading signs in with the stored
		// user when it starts.
		prefs().edit().putString("uname", user).putString("upwd", password).commit();
		return awaitStarted(Robolectric.buildActivity(TakeLoading.class).setup().get());
	}

	/** Signs in, opens home (which reads the server version) and its start tab, the request home, which loads the user's details. */
	protected RequestMainActivity requestHome(String user, String password) {
		// The intent passed to home is the one TakeLoading started, so home opens just as it would
		// after login.
		open(HomeActivity.class, signIn(user, password));
		return open(RequestMainActivity.class, new Intent());
	}

	/** Runs the main looper until the activity starts another one, from any thread. */
	protected static Intent awaitStarted(Activity activity) {
		// Up to 200 rounds of 50 ms, about ten seconds, before the test fails.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			sleep();
		}
		fail("nothing started by " + activity);
		// fail always throws; this return only ends the method.
		return null;
	}

	/** Runs the main looper until the condition holds, for work that a screen hands to a thread. */
	protected static void await(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			sleep();
			ShadowLooper.idleMainLooper();
		}
		// Checks again after the loop, so a condition reached in the final idle still passes.
		if (!done.getAsBoolean()) {
			fail("condition not reached");
		}
	}

	/** Starts the activity that the intent names, runs it to resumed and lets its posted loads run. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs 200 ms of looper time, so loads posted with a delay during start are done before
		// the caller checks the screen.
		idle(200);
		return activity;
	}

	/** The row a list's adapter shows at the position. */
	protected static View row(ListView list, int position) {
		// Gives the list a 480 by 8000 size, so the row is built within a laid-out parent; a null
		// convert view builds a new row on each call.
		list.measure(0, 0);
		list.layout(0, 0, 480, 8000);
		return list.getAdapter().getView(position, null, list);
	}

	/** Where the view lies in its window. */
	protected static Rect onScreen(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static void idle(long millis) {
		// Runs the main-looper tasks that fall due within the given time; 0 runs only those
		// already due.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
