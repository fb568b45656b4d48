/*
 * Checks the settings screen's upgrade item against the version the test server reports. An equal
 * version shows the up-to-date toast. A newer one shows a notice: its OK button downloads a
 * package and opens it with the package installer, and its negative button closes the notice.
 * checkUpdate signs in, opens settings, presses the item and idles the looper, so the toast or
 * notice is ready.
 */
package com.lantavio.common.android.config.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.itsm.R;
import com.lantavio.itsm.android.ServerHarness;
import com.lantavio.itsm.android.home.SetMainActivity;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateManagerTest extends ServerHarness {

	private SetMainActivity checkUpdate() {
		signIn("admin", "admin123");
		SetMainActivity settings = open(SetMainActivity.class, new Intent());
		settings.findViewById(R.id.item_upgrade).performClick();
		idle(0);
		return settings;
	}

	@Test
	public void sameVersionIsUpToDate() {
		SetMainActivity settings = checkUpdate();

		assertEquals(settings.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// The server otherwise reports 3.0, which equals the app's version here, so 3.1 is newer.
		server.store.put("version", "3.1");
		SetMainActivity settings = checkUpdate();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.soft_update_info), shadowOf(notice).getMessage());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent install = null;
		// The download runs off the main thread; this polls up to 100 times at 50 ms for the
		// install intent.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(50);
			idle(0);
			install = shadowOf(settings).getNextStartedActivity();
		}
		// On failure, the message is the latest toast, which shows any error the download
		// reported.
		assertTrue(ShadowToast.getTextOfLatestToast(), install != null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must open as a zip containing version.txt, which shows that the
		// whole package arrived.
		try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
			assertTrue(apk.getEntry("version.txt") != null);
		}
	}

	@Test
	public void laterClosesTheNotice() {
		server.store.put("version", "3.1");
		checkUpdate();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);

		assertFalse(notice.isShowing());
	}
}
