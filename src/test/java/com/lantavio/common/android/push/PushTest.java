/*
 * Covers push messages from delivery to the message centre. It checks that the client id is bound
 * to the signed-in user on the server, and unbound, along with its notifications, on log out. It
 * checks that a delivered JSON payload becomes a notification and a stored PushMessageDTO, and
 * that a tap made before login is routed through TakeLoading. It also checks the centre's
 * ordering, read counts, request opening and deletion. deliver hands raw UTF-8 bytes to
 * PushManager as the push service would, then idles the looper so the posted work runs.
 */
package com.lantavio.common.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.android.itsm.R;
import com.igexin.sdk.PushManager;
import com.lantavio.common.android.push.dto.PushMessageDTO;
import com.lantavio.common.android.util.sqlite.PushMessageDAO;
import com.lantavio.itsm.android.ServerHarness;
import com.lantavio.itsm.android.home.TakeLoading;
import com.lantavio.itsm.android.request.activity.DetailRequestActivity;
import com.lantavio.itsm.android.request.activity.PushMessageActivity;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends ServerHarness {

	/**
	 * The timeStamp is the field that tests change to make a second, distinct message from this
	 * payload.
	 */
	private static final String MESSAGE = "{\"timeStamp\":\"t1\",\"title\":\"新请求\",\"content\":\"打印机无法打印\",\"eno\":\"1\",\"logo\":\"\"}";

	private void deliver(String payload) {
		PushManager.getInstance().deliver(app, payload.getBytes(StandardCharsets.UTF_8));
		idle(0);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Writes a message straight to the local database for the given user, bypassing delivery; time
	 * sets its push date, by which the centre orders its list.
	 */
	private static void save(Context context, String timeStamp, String accept, long time) {
		PushMessageDTO message = new PushMessageDTO(accept);
		message.setTimeStamp(timeStamp);
		message.setTitle("消息" + timeStamp);
		message.setContent("内容" + timeStamp);
		message.setEno("2");
		message.setCount(0);
		message.setPushDate(new Date(time));
		new PushMessageDAO(context).save(message);
	}

	@Test
	public void clientIdIsBoundToTheUserAndUnboundOnLogOutWithTheNotices() {
		signIn("admin", "admin123");
		String clientId = PushService.getClientId(app);
		assertEquals(PushManager.getInstance().getClientid(app), clientId);
		assertEquals("admin", ((Map<?, ?>) server.store.get("pushBindings")).get(clientId));

		deliver(MESSAGE);
		assertEquals(1, notifications().size());
		PushService.unbindClientId(app);
		// Unbinding clears the shown notifications as well as the server's binding.
		assertTrue(notifications().isEmpty());
		assertFalse(((Map<?, ?>) server.store.get("pushBindings")).containsKey(clientId));
	}

	@Test
	public void receivedMessageIsNotifiedAndStoredForTheUser() {
		signIn("admin", "admin123");
		deliver(MESSAGE);

		Notification notice = notifications().get(0);
		assertEquals("新请求", notice.extras.getString(Notification.EXTRA_TITLE));
		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(PushMessageActivity.class.getName(), tap.getComponent().getClassName());
		List<PushMessageDTO> stored = new PushMessageDAO(app).queryAll(new PushMessageDTO("admin"));
		assertEquals(1, stored.size());
		// A newly stored message has its state set to true.
		assertTrue(stored.get(0).getState());

		// A different timeStamp gives a second notification; the first one's tap intent must stay
		// live, not be cancelled by the new one.
		deliver(MESSAGE.replace("t1", "t2"));
		assertEquals(2, notifications().size());
		assertFalse(shadowOf(notice.contentIntent).isCanceled());

		// A payload that is not JSON is reported in a toast that starts with the app name and a
		// colon, and nothing more is stored.
		deliver("not json");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.app_name) + ":"));
		assertEquals(2, new PushMessageDAO(app).queryAll(new PushMessageDTO("admin")).size());
	}

	@Test
	public void messageTappedBeforeLoginOpensTheCentreAfterLogin() {
		deliver(MESSAGE);
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		// Before login, the tap opens the splash screen instead of the centre.
		assertEquals(TakeLoading.class.getName(), tap.getComponent().getClassName());

		requestHome("admin", "admin123");
		Intent next;
		// Skips the other screens started during sign-in until the centre appears, or until the
		// queue is empty.
		do {
			next = shadowOf(app).getNextStartedActivity();
		} while (next != null && !PushMessageActivity.class.getName().equals(next.getComponent().getClassName()));
		assertEquals(PushMessageActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void messageCentreListsNewestFirstMarksReadReportsCountsAndOpensTheRequest() {
		signIn("admin", "admin123");
		long now = System.currentTimeMillis();
		save(app, "old", "admin", now - 60000);
		save(app, "new", "admin", now);
		// A message for lisi must not appear for admin, so the list shows two rows.
		save(app, "other", "lisi", now);
		PushMessageActivity centre = open(PushMessageActivity.class, new Intent());
		ListView list = (ListView) centre.findViewById(R.id.pushMessageList);

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("new", ((Map<?, ?>) list.getAdapter().getItem(0)).get("timeStamp"));
		// The centre reports admin's count of unread messages to the server: both messages count
		// at first.
		assertEquals(2L, ((Map<?, ?>) server.store.get("pushCounts")).get("admin"));

		list.performItemClick(null, 0, 0);
		idle(0);
		// Opening one message lowers the server's count to 1.
		assertEquals(1L, ((Map<?, ?>) server.store.get("pushCounts")).get("admin"));
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent detail = shadowOf(centre).getNextStartedActivity();
		assertEquals(DetailRequestActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("JsonDet"));

		// The second row is the older message; the neutral button asks to delete it and the next
		// dialog's OK confirms, leaving one stored message.
		list.performItemClick(null, 1, 1);
		idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(200);
		assertEquals(1, new PushMessageDAO(app).queryAll(new PushMessageDTO("admin")).size());
	}
}
