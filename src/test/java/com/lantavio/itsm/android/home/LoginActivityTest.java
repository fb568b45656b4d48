/*
 * Drives the login screen the way a user does and checks what each login leaves behind.
 * typeAndLogin fills in the name, the password and the remember box, then clicks login. The tests
 * then check the started screen, the application's user name, the saved preferences and any toast.
 * A third test opens the service-setting dialog from the same screen and checks that its positive
 * button writes the edited address to preferences.
 */
package com.lantavio.itsm.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.itsm.android.ServerHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerHarness {

	/**
	 * Each call opens a fresh LoginActivity with an empty intent, so nothing typed in an earlier
	 * test carries over. The click only starts the login, so callers wait for its outcome
	 * themselves.
	 */
	private LoginActivity typeAndLogin(String user, String password, boolean remember) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		((TextView) login.findViewById(R.id.editUname)).setText(user);
		((TextView) login.findViewById(R.id.editUpwd)).setText(password);
		((CheckBox) login.findViewById(R.id.login_CheckBox_remember)).setChecked(remember);
		login.findViewById(R.id.button_login).performClick();
		return login;
	}

	@Test
	public void typedUserLogsInRemembersAndOpensHome() {
		LoginActivity login = typeAndLogin("lisi", "123456", true);

		// The login answers asynchronously, so the next screen is awaited rather than read at
		// once.
		Intent next = awaitStarted(login);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("lisi", app.getUname());
		// Because remember was true, the password is kept under "upwd".
		assertEquals("123456", prefs().getString("upwd", null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wrongPasswordShowsFailureAndStays() throws Exception {
		LoginActivity login = typeAndLogin("lisi", "bad", false);

		// Polls up to 100 times at 50 ms, about five seconds, draining the main looper each round
		// until the failure toast appears.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			idle(0);
		}
		assertEquals(login.getString(R.string.app_login_fail) + "或连接服务器端异常", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// Remember was false, so no password is stored and the default empty string comes back.
		assertEquals("", prefs().getString("upwd", ""));
	}

	@Test
	public void serviceSettingDialogSavesTheAddress() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_set).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText address = (EditText) shadowOf(dialog).getView();
		// The dialog's edit field starts with the address the harness server serves.
		assertEquals(server.address(), address.getText().toString());
		address.setText("http://127.0.0.1:9/itsm/");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);

		assertEquals("http://127.0.0.1:9/itsm/", prefs().getString("ServiceAddress", null));
	}
}
