/*
 * Checks the home screen's tab bar and the statistics tab. Each radio button must select its tab
 * tag, and that tab's content intent must name the expected screen. The statistics screen must
 * show the signed-in user's counts taken from the server.
 */
package com.lantavio.itsm.android.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.itsm.android.ServerHarness;

import org.junit.Test;

public class HomeActivityTest extends ServerHarness {

	@Test
	public void tabsOpenTheirScreensAndTheServerVersionIsRead() {
		HomeActivity home = open(HomeActivity.class, signIn("admin", "admin123"));
		TabHost tabs = home.getTabHost();

		// Home reads the server's version when it opens, and the test server reports 3.0.
		assertEquals("3.0", app.getVersion());
		// The buttons are listed out of id order: radio_button5 selects E_TAB and radio_button4
		// selects MORE_TAB, which opens SetMainActivity, the same screen as D_TAB.
		int[] buttons = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button5, R.id.radio_button4 };
		String[] tags = { "A_TAB", "B_TAB", "C_TAB", "D_TAB", "E_TAB", "MORE_TAB" };
		Class<?>[] screens = { RequestMainActivity.class, KnowledgeMainActivity.class, ReportMainActivity.class,
				SetMainActivity.class, CiScanMainActivity.class, SetMainActivity.class };
		((RadioButton) home.findViewById(R.id.radio_button1)).setChecked(true);
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) home.findViewById(buttons[i])).setChecked(true);
			assertEquals(tags[i], tabs.getCurrentTabTag());
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tags[i]);
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	public void statisticsTabShowsTheUsersCounts() {
		signIn("admin", "admin123");
		ReportMainActivity report = open(ReportMainActivity.class, new Intent());

		assertEquals("我的请求：1", ((TextView) report.findViewById(R.id.report_request)).getText().toString());
		assertEquals("待处理的请求：1", ((TextView) report.findViewById(R.id.report_moth)).getText().toString());
		assertEquals("处理中的请求：1", ((TextView) report.findViewById(R.id.report_ye)).getText().toString());
		assertEquals("我的任务：3", ((TextView) report.findViewById(R.id.report_line)).getText().toString());
	}
}
