/*
 * Tests the configuration-item screens. A QR code is scanned by feeding a synthetic camera frame
 * to CaptureActivity. Items are looked up by asset number, the company's item list is paged and
 * searched, and monitoring points are shown with their current, average and maximum values. The
 * tests build each activity separately, so each scanner result is handed back to
 * CiScanMainActivity by hand with receiveResult.
 */
package com.lantavio.itsm.android.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.itsm.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lantavio.common.android.util.tdc.activity.CaptureActivity;
import com.lantavio.itsm.android.ServerHarness;
import com.lantavio.itsm.android.cim.activity.CiInfoScanActivity;
import com.lantavio.itsm.android.cim.activity.MyCompanyActivity;
import com.lantavio.itsm.android.cim.activity.ViewMonitorActivity;
import com.lantavio.itsm.android.cim.activity.WatchListActivity;
import com.lantavio.itsm.android.home.CiScanMainActivity;
import com.lantavio.itsm.android.request.activity.AddRequestActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConfigurationItemsTest extends ServerHarness {

	/**
	 * Reads a TextView's text from a whole screen, unlike the harness version, which reads from a
	 * row view.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A camera preview frame (NV21) showing the QR code of the text. */
	private static byte[] frame(String text, int size) throws Exception {
		// Encodes the text as a size by size matrix of dark and light modules.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// NV21 holds a full-size luminance plane plus chroma at half resolution in both
		// directions, so size * size * 3 / 2 bytes; 300 gives 135000.
		byte[] frame = new byte[size * size * 3 / 2];
		// 128 is neutral chroma, so the frame is grey; the loop below then overwrites only the
		// luminance plane.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Dark modules become luminance 0 and light ones 255, giving the decoder maximum
				// contrast.
				frame[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	private CaptureActivity scanner(CiScanMainActivity main) {
		// Grants the camera permission first, so the scanner opens its camera instead of asking
		// for permission.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		main.findViewById(R.id.ci_scan_button).performClick();
		return open(CaptureActivity.class, shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void scannedCodeShowsTheAssetNumberAndAddress() throws Exception {
		signIn("admin", "admin123");
		CiScanMainActivity main = open(CiScanMainActivity.class, new Intent());
		CaptureActivity scanner = scanner(main);
		// The scanner's camera is a private field; reflection reaches it so its preview size can
		// be set to match the frame.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		Camera.Parameters parameters = camera.getParameters();
		// Sets the preview to the frame's 300 by 300, so the scanner reads the bytes with the
		// frame's real dimensions.
		parameters.setPreviewSize(300, 300);
		camera.setParameters(parameters);

		// Passing the frame through the preview callback makes the scanner decode it and finish,
		// returning the text as its result.
		shadowOf(camera).invokePreviewCallback(frame("3,SRV-0001", 300));
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("3,SRV-0001", shadowOf(scanner).getResultIntent().getStringExtra("result"));

		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ci_scan_return).getVisibility());
		// Only the part after the comma, SRV-0001, is shown as the asset number.
		assertEquals("资产编号：SRV-0001", text(main, R.id.cinumTextid));
		assertEquals("使用URL：" + server.address(), text(main, R.id.ciGengduoTextid));

		main.findViewById(R.id.ci_scan_button).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "SRV-0002"));
		// A result with no comma leaves the asset number empty.
		assertEquals("资产编号：", text(main, R.id.cinumTextid));
	}

	@Test
	public void cancelledScanLeavesTheScreenAsItWas() {
		signIn("admin", "admin123");
		CiScanMainActivity main = open(CiScanMainActivity.class, new Intent());
		CaptureActivity scanner = scanner(main);
		scanner.findViewById(R.id.btn_cancel_scan).performClick();

		// The cancel button finishes the scanner with RESULT_CANCELED, and the main screen keeps
		// its result area hidden.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		assertEquals(View.GONE, main.findViewById(R.id.ci_scan_return).getVisibility());
	}

	@Test
	public void lookUpByNumberShowsTheItemOrSaysItIsUnknown() {
		signIn("admin", "admin123");
		CiScanMainActivity main = open(CiScanMainActivity.class, new Intent());
		main.findViewById(R.id.ci_num_search).performClick();
		// Searching with an empty number only shows a toast.
		assertEquals(main.getString(R.string.notic_acimain_no_info_id), ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.ci_num_id)).setText("PC-0001");
		main.findViewById(R.id.ci_num_search).performClick();
		CiInfoScanActivity info = open(CiInfoScanActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("财务部台式机", text(info, R.id.ci_ciname));
		assertEquals("192.168.1.21", text(info, R.id.ci_netWork_ip));
		assertEquals("HOST-PC-0001", text(info, R.id.ci_computerSystem_name));

		// Opened directly with an unknown number, the info screen shows a toast naming the number
		// and then finishes.
		CiInfoScanActivity unknown = open(CiInfoScanActivity.class, new Intent().putExtra("result", "XX-9"));
		assertEquals("未找到资产编号为XX-9的配置项", ShadowToast.getTextOfLatestToast());
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void companyItemsPageSearchAndOpenTheirMonitoring() throws Exception {
		signIn("admin", "admin123");
		MyCompanyActivity items = open(MyCompanyActivity.class, new Intent());
		ListView list = (ListView) items.findViewById(R.id.myCompanylist);
		// Footer views such as the load-more row are left out of the count: the first page has 10
		// items, and loading more adds the eleventh.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		items.findViewById(R.id.loadMoreButton).performClick();
		idle(200);
		assertEquals(11, list.getAdapter().getCount() - list.getFooterViewsCount());

		items.findViewById(R.id.btn_title_popmenu).performClick();
		assertEquals(AddRequestActivity.class.getName(), shadowOf(items).getNextStartedActivity().getComponent().getClassName());

		// Typing in the search field filters through a background call; the loop polls up to 60
		// times for a single match.
		items.et.setText("邮件");
		for (int i = 0; i < 60 && list.getAdapter().getCount() - list.getFooterViewsCount() != 1; i++) {
			Thread.sleep(50);
			idle(0);
		}
		View mail = row(list, 0);
		assertEquals("邮件服务器", text(mail, R.id.handle_ItemTitle));
		list.performItemClick(mail, 0, 0);
		// The row opens monitoring with the item's asset number in the id extra.
		assertEquals("SRV-0001", shadowOf(items).peekNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void monitoringPointsAndTheirComputedData() {
		signIn("admin", "admin123");
		ViewMonitorActivity points = open(ViewMonitorActivity.class, new Intent().putExtra("id", "SRV-0001"));
		ListView list = (ListView) points.findViewById(R.id.viewMonitor);
		assertEquals(2, list.getAdapter().getCount());
		View cpu = row(list, 0);
		assertEquals("cpu-1", text(cpu, R.id.handle_id));
		list.performItemClick(cpu, 0, 0);

		WatchListActivity data = open(WatchListActivity.class, shadowOf(points).getNextStartedActivity());
		RelativeLayout rows = (RelativeLayout) data.findViewById(R.id.viewWatchlistMonitor);
		StringBuilder shown = new StringBuilder();
		// Each data row holds a label TextView and a value TextView; joining them as label, value
		// and a semicolon lets each pair be matched as one string.
		for (int i = 0; i < rows.getChildCount(); i++) {
			android.view.ViewGroup row = (android.view.ViewGroup) rows.getChildAt(i);
			shown.append(((TextView) row.getChildAt(0)).getText()).append(((TextView) row.getChildAt(1)).getText()).append(';');
		}
		assertTrue(shown.toString(), shown.toString().contains("当前值: 24%;"));
		// The average is shown with one decimal place, while the current and maximum values are
		// shown as stored.
		assertTrue(shown.toString(), shown.toString().contains("平均值: 21.0%;"));
		assertTrue(shown.toString(), shown.toString().contains("最大值: 30%;"));
	}
}
