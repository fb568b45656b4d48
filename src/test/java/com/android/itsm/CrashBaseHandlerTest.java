/*
 * Checks the error dialogs that screens show when their server calls fail. A screen opened without
 * a signed-in session gets the timeout message, a stopped server gives the connection message, and
 * a wrong path gives the page-not-found message. Each case opens a screen through the shared
 * harness, waits for the report dialog to replace the progress dialog, and compares the message.
 * The timeout case also confirms that pressing OK starts the login screen.
 */
package com.android.itsm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lantavio.common.android.config.activity.InformationActivity;
import com.lantavio.itsm.android.ServerHarness;
import com.lantavio.itsm.android.cim.activity.WatchListActivity;
import com.lantavio.itsm.android.home.LoginActivity;
import com.lantavio.itsm.android.home.ReportMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CrashBaseHandlerTest extends ServerHarness {

	private Activity screen;

	/** Opens the screen with no session, so that its calls fail, and answers the dialog it shows. */
	private AlertDialog dialogOf(Class<? extends Activity> type, Intent intent) {
		// Sets the address again so the screen calls this test's server; with the server stopped,
		// the same address yields the connection failure.
		app.setServieAddress(server.address());
		screen = open(type, intent);
		return report();
	}

	/** The dialog that reports the failure, once it replaces the screen's progress dialog. */
	private static AlertDialog report() {
		// ProgressDialog extends AlertDialog, so waiting only for any latest dialog could return
		// the progress dialog instead of the report.
		await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void timedOutSessionShowsTheTimeoutDialogThenLogin() {
		AlertDialog dialog = dialogOf(InformationActivity.class, new Intent());
		assertEquals("系统超时,请重新登录", shadowOf(dialog).getMessage());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the login intent is recorded on the screen before it
		// is read.
		idle(0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void unreachableServerShowsTheConnectionDialog() {
		server.stop();
		AlertDialog dialog = dialogOf(InformationActivity.class, new Intent());

		assertEquals("系统连接服务器端异常", shadowOf(dialog).getMessage());
	}

	@Test
	public void missingPageShowsThePageNotFoundDialog() {
		// A path under the server that it does not serve, so calls reach a live server but find no
		// page.
		app.setServieAddress(server.address() + "/moved");
		open(InformationActivity.class, new Intent());

		assertEquals("请求页面不存在", shadowOf(report()).getMessage());
	}

	@Test
	public void statisticsTabWithoutSessionShowsTheTimeoutDialog() {
		AlertDialog dialog = dialogOf(ReportMainActivity.class, new Intent());

		assertEquals("系统超时,请重新登录", shadowOf(dialog).getMessage());
	}

	@Test
	public void monitoringPointWithoutSessionShowsTheTimeoutDialog() {
		AlertDialog dialog = dialogOf(WatchListActivity.class, new Intent().putExtra("id", "cpu-1"));

		assertEquals("系统超时,请重新登录", shadowOf(dialog).getMessage());
	}
}
