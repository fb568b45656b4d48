/*
 * Adds helpers that the request detail tests share on top of ServerHarness. It opens
 * DetailRequestActivity with the extras a list or task sends, reads the labels of its pop-up
 * action menu, and chooses an action by label. choose returns the started intent, so a test can
 * open the action's screen with open. Pickers are opened from the caller's queued intent, and
 * their result comes back through receiveResult, so pickUser or pick must follow the click that
 * started the picker.
 */
package com.lantavio.itsm.android.request;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.itsm.android.ServerHarness;
import com.lantavio.itsm.android.request.activity.DetailRequestActivity;
import com.lantavio.itsm.android.request.activity.FuserActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.fakes.RoboMenuItem;

/** Opens request, problem, change and release detail screens and chooses from their action menu. */
public abstract class DetailHarness extends ServerHarness {

	/** Opens a detail screen as a list or a task does and lets it load. */
	protected DetailRequestActivity detail(String eno, String executionId) {
		// "JsonDet" carries the item number, and "ForClass" names the screen the detail treats as
		// its caller.
		Intent intent = new Intent().putExtra("JsonDet", eno).putExtra("ForClass", "SearchRequestActivity");
		// A non-null executionId marks a workflow task, such as "ChangeProcess.21", and adds the
		// wait tag and the execution id.
		if (executionId != null) {
			intent.putExtra("wait_tag", "wait_tag").putExtra("executionId", executionId);
		}
		DetailRequestActivity detail = open(DetailRequestActivity.class, intent);
		// Lets the detail's load requests finish before callers read fields or open the menu.
		idle(200);
		return detail;
	}

	/** The labels of the action menu, as its drop-down shows them. */
	protected ListView actions(DetailRequestActivity detail) {
		detail.findViewById(R.id.btn_title_popmenu).performClick();
		// The menu is shown in a PopupWindow, found as the application's latest one, and its list
		// holds the labels.
		return (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
	}

	protected static List<String> labels(ListView actions) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < actions.getAdapter().getCount(); i++) {
			// Line breaks in the displayed labels are removed so the labels match plain strings.
			labels.add(String.valueOf(actions.getAdapter().getItem(i)).replace("\n", ""));
		}
		return labels;
	}

	/** Chooses an action by its label and answers the screen it starts. */
	protected Intent choose(DetailRequestActivity detail, String label) {
		ListView actions = actions(detail);
		// Callers must pass a label the menu offers, since otherwise indexOf gives -1.
		int position = labels(actions).indexOf(label);
		actions.performItemClick(null, position, position);
		idle(0);
		return shadowOf(detail).getNextStartedActivity();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** What the long-press menu of a list row runs for the item chosen. */
	protected static void longPressItem(Activity list, View row, int position, int itemId) {
		// The menu info carries the row and uses the position as both position and id, which the
		// screen reads back through getMenuInfo.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, position, position);
		list.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		idle(0);
	}

	/** Chooses the user at the position in the user picker that the caller opened. */
	protected static void pickUser(Activity caller, int position) {
		// peekNextStartedActivity leaves the intent queued, because pick later takes it with
		// getNextStartedActivity to pair it with the result.
		FuserActivity users = open(FuserActivity.class, shadowOf(caller).peekNextStartedActivity());
		ListView userList = (ListView) users.findViewById(R.id.userList);
		userList.performItemClick(row(userList, position), position, position);
		pick(caller, users);
	}

	/** Hands a picker's result back to the screen that asked for it. */
	protected static void pick(Activity caller, Activity picker) {
		// Passes the picker's result code and data to the caller as the answer to the request it
		// started.
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		idle(0);
	}
}
