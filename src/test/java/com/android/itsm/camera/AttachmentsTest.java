/*
 * Exercises the attachment list screen, CaremaActivity, opened from the new-request and
 * request-detail screens. The tests cover taking a photo, picking from the gallery, uploading to
 * the test server, listing rows, viewing one at full size, and deleting by long press. takePhoto
 * plays the camera app's part: it writes a real JPEG to the URI the screen passed in EXTRA_OUTPUT,
 * then delivers RESULT_OK. The tests check the server's stored files and attachment records
 * against that file. Screens that load images on another thread are driven by sleeping and idling
 * the main looper in bounded loops.
 */
package com.android.itsm.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.itsm.R;
import com.android.itsm.camera.activity.CaremaActivity;
import com.android.itsm.camera.activity.ShowGifImageActivity;
import com.android.itsm.camera.util.CheckSwitchButton;
import com.lantavio.itsm.android.ServerHarness;
import com.lantavio.itsm.android.request.activity.AddRequestActivity;
import com.lantavio.itsm.android.request.activity.DetailRequestActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class AttachmentsTest extends ServerHarness {

	/** Takes a photo as the camera app would: writes it where asked and answers OK. */
	private static File takePhoto(CaremaActivity list) throws Exception {
		// The add-attachment popup and its take-photo button must be pressed first, since that
		// click produces the capture intent and its output URI.
		list.findViewById(R.id.btn_add_attachment).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent capture = shadowOf(list).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The path comes from the URI the screen chose, so the photo is written exactly where the
		// screen will read it.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		// Writes a 64 by 48 black RGB image; its dimensions are later compared with what the list
		// and the viewer display.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// The result data is null, as from a camera that wrote to EXTRA_OUTPUT, so the screen has
		// only the file to go on.
		shadowOf(list).receiveResult(capture, Activity.RESULT_OK, null);
		// Runs what the result handler posted, so callers can check the list and the server right
		// after.
		idle(0);
		return photo;
	}

	private static android.app.Application app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * peek leaves the intent queued, so a later getNextStartedActivity on the same screen can pop
	 * it to send the list's result back.
	 */
	private CaremaActivity attachments(Activity from) {
		from.findViewById(R.id.btn_title_attachment).performClick();
		return open(CaremaActivity.class, shadowOf(from).peekNextStartedActivity());
	}

	@Test
	public void photoTakenForANewRequestIsUploadedAndSavedWithIt() throws Exception {
		requestHome("admin", "admin123");
		AddRequestActivity add = open(AddRequestActivity.class, new Intent());
		// Lets delayed work that the new-request screen posted while starting run before its
		// attachment button is used.
		idle(1100);
		CaremaActivity list = attachments(add);
		((CheckSwitchButton) list.findViewById(R.id.mCheckSwithcButton)).setChecked(true);
		File photo = takePhoto(list);

		assertEquals(1, list.getListView().getAdapter().getCount());
		Map<String, Object> files = server.store.map("files");
		// The server keeps uploaded bytes in its files map; the single entry must match the JPEG
		// on disk byte for byte.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), (byte[]) files.values().iterator().next());

		// Pressing the title button again closes the list with result code 666; that code and its
		// result intent are handed to the new-request screen as if the list had returned.
		list.findViewById(R.id.btn_title_attachment).performClick();
		assertEquals(666, shadowOf(list).getResultCode());
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 666, shadowOf(list).getResultIntent());
		((EditText) add.findViewById(R.id.addRequestCategoryName)).setText("打印机");
		((TextView) add.findViewById(R.id.chooseclassId)).setText("103");
		((EditText) add.findViewById(R.id.addrequestTitle)).setText("打印机卡纸");
		((EditText) add.findViewById(R.id.addrequestDepict)).setText("见照片");
		// Submitting must save the attachment with the request; the screen started next carries
		// the new request's eno in JsonDet, which is then used to find the attachment record.
		add.findViewById(R.id.request_add).performClick();
		idle(200);

		String eno = shadowOf(add).getNextStartedActivity().getStringExtra("JsonDet");
		Map<String, Object> attachment = server.store.find("attachments", "eno", eno);
		assertEquals(photo.getName(), attachment.get("attachmentName"));
		// Cast to long because assertEquals compares boxed values with equals, so an Integer or a
		// plain long of the same value would not match a stored Long.
		assertEquals((long) photo.length(), attachment.get("size"));
	}

	@Test
	public void galleryPickAsksForAnImage() {
		requestHome("admin", "admin123");
		// Opens the list from an existing request's detail screen; only the intent it starts is
		// checked, not a picked image.
		CaremaActivity list = attachments(open(DetailRequestActivity.class, new Intent().putExtra("JsonDet", "2")));
		list.findViewById(R.id.btn_add_attachment).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();

		Intent pick = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
	}

	@Test
	public void attachmentOfAnExistingRequestIsRecordedListedViewedAndDeleted() throws Exception {
		requestHome("admin", "admin123");
		DetailRequestActivity detail = open(DetailRequestActivity.class, new Intent().putExtra("JsonDet", "2"));
		takePhoto(attachments(detail));
		List<Map<String, Object>> stored = server.store.list("attachments");
		assertEquals(1, stored.size());
		// Expected as 2L because the record stores eno as a number, although JsonDet passed it as
		// the text "2".
		assertEquals(2L, stored.get(0).get("eno"));

		// Decodes the bytes stored under the record's url, so later size checks compare against
		// what the server holds.
		BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream((byte[]) server.store.map("files").get(stored.get(0).get("url"))));

		CaremaActivity list = attachments(detail);
		ListView rows = list.getListView();
		assertEquals(1, rows.getAdapter().getCount());
		// row() lays the list out before building the row; the thumbnail bitmap keeps the uploaded
		// photo's full width.
		assertEquals(uploaded.getWidth(), shown((ImageView) row(rows, 0).findViewById(R.id.itemImage)).getWidth());
		rows.performItemClick(row(rows, 0), 0, 0);
		ShowGifImageActivity viewer = open(ShowGifImageActivity.class, shadowOf(list).getNextStartedActivity());
		ImageView image = (ImageView) viewer.findViewById(R.id.showImage_gifimageview);
		// The viewer loads its image off the main thread; this polls up to 100 times at 50 ms,
		// idling the looper so the posted result gets applied.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(uploaded.getWidth(), shown(image).getWidth());
		assertEquals(uploaded.getHeight(), shown(image).getHeight());
		idle(100);
		// The height must keep the photo's proportions under integer division; for example, a
		// 320-wide view with a 64 by 48 photo must be 320 * 48 / 64 = 240 high.
		assertEquals("shown in the photo's proportions", image.getWidth() * uploaded.getHeight() / uploaded.getWidth(), image.getHeight());

		// Calls the long-click listener directly with the row built by row(), since the row is not
		// attached to the list.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 0), 0, 0);
		idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(server.store.list("attachments").isEmpty());

		// A second photo taken in this same list screen checks that an attachment added during
		// this visit is also removed from the server.
		takePhoto(list);
		assertEquals(1, server.store.list("attachments").size());
		rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 0), 0, 0);
		idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue("a photo of this visit is deleted from the server too", server.store.list("attachments").isEmpty());
	}

	@Test
	public void missingAttachmentSaysItIsNotFound() throws Exception {
		requestHome("admin", "admin123");
		// aid 99 names no stored attachment, so the viewer must report it as not found.
		open(ShowGifImageActivity.class, new Intent().putExtra("aid", 99L).putExtra("imageName", "x.jpg"));
		AlertDialog dialog = null;
		// The lookup runs on another thread; this polls for up to about five seconds for the
		// dialog to appear.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals(app.getString(R.string.ATTACHMENT_NOT_FOUND), shadowOf(dialog).getMessage());

		// A viewer closed by a touch while its download still waits, which then fails.
		ShadowAlertDialog.reset();
		// A socket that accepts but never answers keeps the download waiting, so the viewer can be
		// closed by a touch while the download is still pending.
		try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
			app.setServieAddress("http://127.0.0.1:" + silent.getLocalPort());
			ShowGifImageActivity closed = open(ShowGifImageActivity.class, new Intent().putExtra("aid", 98L).putExtra("imageName", "y.jpg"));
			closed.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
			assertTrue(closed.isFinishing());
			// accept waits until the viewer's request connects; closing that connection at once
			// makes the pending download fail after the screen is already finishing.
			silent.accept().close();
		}
		// Gives the failed download about a second to post anything before checking that no dialog
		// appeared.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("no dialog over a closed viewer", null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
