/*
 * Exercises the settings screen after a real sign-in as admin: logging out, exiting, choosing the
 * timeout, and opening the user information and about screens. Actions that ask first are answered
 * through confirm, which presses the positive button of the latest alert dialog. Server-side
 * effects are read back from server.store, such as the "pushBindings" map keyed by the push client
 * id. Stored choices are read back from prefs().
 */
package com.lantavio.itsm.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.common.android.config.activity.CopyrightActivity;
import com.lantavio.common.android.config.activity.InformationActivity;
import com.lantavio.common.android.push.PushService;
import com.lantavio.itsm.android.ServerHarness;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SetMainActivityTest extends ServerHarness {

	/**
	 * Signs in before opening the screen, so the session and the push binding that logout removes
	 * already exist.
	 */
	private SetMainActivity settings() {
		signIn("admin", "admin123");
		return open(SetMainActivity.class, new Intent());
	}

	/**
	 * The first idle lets the click show its dialog before the button is looked up. The second
	 * lets the positive action, and anything it posts, run before the test asserts.
	 */
	private static void confirm() {
		idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	@Test
	public void logOutUnbindsPushEndsTheSessionAndGoesBackToLogin() {
		SetMainActivity settings = settings();
		String clientId = PushService.getClientId(app);
		// Signing in has bound this device's push client id to the user, which is the binding
		// logout must remove.
		assertEquals("admin", ((Map<?, ?>) server.store.get("pushBindings")).get(clientId));

		settings.findViewById(R.id.item_Canceled).performClick();
		confirm();

		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The binding is gone from the server's map only if logout reached the server, not just
		// the login screen.
		assertFalse(((Map<?, ?>) server.store.get("pushBindings")).containsKey(clientId));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void exitClosesTheScreens() {
		SetMainActivity settings = settings();
		settings.findViewById(R.id.button_exit).performClick();
		confirm();

		assertTrue(settings.isFinishing());
	}

	@Test
	public void timeoutChoiceIsStoredAsOvertime() {
		SetMainActivity settings = settings();
		settings.findViewById(R.id.item_Access).performClick();
		idle(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Position 1 is preselected when the dialog opens. Clicking item 3 must store the string
		// "30" under "overtime", with no confirm step.
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(3);

		assertEquals("30", prefs().getString("overtime", null));
	}

	@Test
	public void userInformationComesFromTheServer() {
		SetMainActivity settings = settings();
		settings.findViewById(R.id.item_user).performClick();
		// The started intent is replayed into a real InformationActivity so that its own server
		// request runs.
		InformationActivity info = open(InformationActivity.class, shadowOf(settings).getNextStartedActivity());
		// The fields fill in after a network round trip, so the test waits until the user name has
		// text.
		await(() -> ((TextView) info.findViewById(R.id.info_uName)).length() > 0);

		assertEquals("系统管理员", ((TextView) info.findViewById(R.id.info_uName)).getText().toString());
		assertEquals("运维服务部", ((TextView) info.findViewById(R.id.info_orgName)).getText().toString());
		assertEquals("admin@example.com", ((TextView) info.findViewById(R.id.info_email)).getText().toString());
	}

	@Test
	public void aboutShowsThePushClientId() {
		SetMainActivity settings = settings();
		settings.findViewById(R.id.item_Version).performClick();
		CopyrightActivity about = open(CopyrightActivity.class, shadowOf(settings).getNextStartedActivity());

		// The about screen shows the push client id after a fixed label and a line break.
		assertEquals("唯一标识：\n" + PushService.getClientId(app),
				((TextView) about.findViewById(R.id.copyright_clientId)).getText().toString());
	}
}
