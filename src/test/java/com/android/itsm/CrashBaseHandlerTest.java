package com.android.itsm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lantavio.common.android.config.activity.InformationActivity;
import com.lantavio.itsm.android.ServerHarness;
import com.lantavio.itsm.android.home.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CrashBaseHandlerTest extends ServerHarness {

	private InformationActivity screen;

	private AlertDialog dialogOfInformationScreen(String address) {
		app.setServieAddress(address);
		screen = open(InformationActivity.class, new Intent());
		idle(100);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void timedOutSessionShowsTheTimeoutDialogThenLogin() {
		AlertDialog dialog = dialogOfInformationScreen(server.address());
		assertEquals("系统超时,请重新登录", shadowOf(dialog).getMessage());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void unreachableServerShowsTheConnectionDialog() {
		server.stop();
		AlertDialog dialog = dialogOfInformationScreen(server.address());

		assertEquals("系统连接服务器端异常", shadowOf(dialog).getMessage());
	}
}
