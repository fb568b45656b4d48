/*
 * Covers the splash screen's three start paths: nothing stored, a stored user with a correct
 * password, and stored credentials that are empty or wrong. With nothing stored it waits three
 * seconds and opens login. With stored credentials it logs in itself and reaches either
 * HomeActivity or LoginActivity. signIn, from the harness, returns the intent the splash started.
 */
package com.lantavio.itsm.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.itsm.android.ServerHarness;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class TakeLoadingTest extends ServerHarness {

	@Test
	public void withNothingStoredOpensLoginAfterThreeSecondsWithNoDialogAndLogsIn() {
		TakeLoading splash = Robolectric.buildActivity(TakeLoading.class).setup().get();
		// Nothing starts before the three-second delay has passed.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Advances the main looper's clock by three seconds so the delayed start fires without
		// real waiting.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = open(LoginActivity.class, next);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("", ((TextView) login.findViewById(R.id.editUname)).getText().toString());
		// With nothing stored, the harness server's address ends up as the stored service address.
		assertEquals(server.address(), prefs().getString("ServiceAddress", null));

		((TextView) login.findViewById(R.id.editUname)).setText("admin");
		((TextView) login.findViewById(R.id.editUpwd)).setText("admin123");
		login.findViewById(R.id.button_login).performClick();
		assertEquals(HomeActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
	}

	@Test
	public void withStoredUserLogsInLoadsResourcesAndOpensHome() {
		Intent next = signIn("admin", "admin123");

		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("admin", app.getUname());
		assertEquals(server.address(), app.getServieAddress());
		// The cookie name of the session is set as part of the stored-credential login.
		assertEquals("JSESSIONID", app.getCookiesName());
		assertTrue(app.isHaveRes("RequestAssign_Res"));
	}

	@Test
	public void withAClearedPasswordWaitsThenOpensLogin() throws Exception {
		// A stored user name with an empty password must not log in, and must fall back to the
		// delayed login screen.
		prefs().edit().putString("uname", "admin").putString("upwd", new String("")).commit();
		TakeLoading splash = Robolectric.buildActivity(TakeLoading.class).setup().get();
		// A real second passes and the looper is drained, yet nothing has started, so the empty
		// password did not trigger an immediate login.
		Thread.sleep(1000);
		idle(0);
		assertNull(shadowOf(splash).getNextStartedActivity());

		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withStoredWrongPasswordGoesBackToLogin() {
		Intent next = signIn("admin", "wrong");

		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// A failed stored login must not leave admin as the application's user name.
		assertNotEquals("admin", app.getUname());
	}
}
