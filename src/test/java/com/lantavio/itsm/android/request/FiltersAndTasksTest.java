/*
 * Tests the request filter screen and the workflow task list. chooseFilter opens the filter
 * screen, can switch it to shared filters, and picks one entry from the pop-up list. The chosen
 * filter's requests then fill a paged list with a load-more footer. The task test waits for the
 * user's task list and checks that a task opens its detail with its execution id.
 */
package com.lantavio.itsm.android.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.itsm.R;
import com.lantavio.itsm.android.ServerHarness;
import com.lantavio.itsm.android.request.activity.DetailRequestActivity;
import com.lantavio.itsm.android.request.activity.FilterRequestActivity;
import com.lantavio.itsm.android.request.activity.WaitTaskActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FiltersAndTasksTest extends ServerHarness {

	private FilterRequestActivity chooseFilter(boolean shared, int position) {
		// Building through a controller keeps the handle needed to give the window focus after
		// setup.
		ActivityController<FilterRequestActivity> controller = Robolectric.buildActivity(FilterRequestActivity.class).setup();
		FilterRequestActivity filters = controller.get();
		idle(100);
		// Window focus is delivered after the first load and before the filter pop-up is opened.
		controller.windowFocusChanged(true);
		if (shared) {
			// The second radio button switches the choice to shared filters.
			filters.findViewById(R.id.filter_RadioButton2).performClick();
		}
		return chooseAgain(filters, position);
	}

	private FilterRequestActivity chooseAgain(FilterRequestActivity filters, int position) {
		filters.findViewById(R.id.filter_text).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView options = (ListView) popup.getContentView().findViewById(R.id.list);
		// The click goes to the item's text view inside the row, not to the list itself.
		row(options, position).findViewById(R.id.item_text).performClick();
		idle(200);
		return filters;
	}

	@Test
	public void privateFilterListsTheRequestsItSelects() {
		signIn("admin", "admin123");
		FilterRequestActivity filters = chooseFilter(false, 1);

		ListView list = (ListView) filters.findViewById(R.id.filter_list_f);
		// Filter 1 selects nine requests for admin, fewer than one page.
		assertEquals(9, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("系统密码重置", text(row(list, 0), R.id.handle_ItemTitle));
	}

	@Test
	public void filterChosenAgainPagesFromItsStartWithOneFooter() {
		// Sixteen copies of request 1, with ids 100 to 115, push the filter's matches past 20, so
		// a full second page can load.
		for (int i = 0; i < 16; i++) {
			addCopy("requests", "eno", 1, 100L + i);
		}
		signIn("admin", "admin123");
		FilterRequestActivity filters = chooseFilter(false, 1);
		ListView list = (ListView) filters.findViewById(R.id.filter_list_f);
		filters.findViewById(R.id.loadMoreButton).performClick();
		idle(200);
		assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());

		// Choosing the filter again must restart paging from page 1 and keep a single footer.
		chooseAgain(filters, 1);
		assertEquals(1, list.getFooterViewsCount());
		filters.findViewById(R.id.loadMoreButton).performClick();
		idle(200);
		assertEquals("page 2 follows the new page 1", 20, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void sharedFilterOfAnotherUserIsOffered() {
		signIn("admin", "admin123");
		FilterRequestActivity filters = chooseFilter(true, 1);

		ListView list = (ListView) filters.findViewById(R.id.filter_list_f);
		assertEquals("已关闭", text(row(list, 0), R.id.handle_ItemStart));
	}

	@Test
	public void myWorkflowTasksOpenTheirDetail() throws Exception {
		signIn("admin", "admin123");
		WaitTaskActivity tasks = open(WaitTaskActivity.class, new Intent());
		ListView list = (ListView) tasks.findViewById(R.id.ListViewTask);
		// Polls up to 100 times at 50 ms until three task rows have arrived.
		for (int i = 0; i < 100 && list.getAdapter().getCount() - list.getFooterViewsCount() < 3; i++) {
			Thread.sleep(50);
			idle(0);
		}

		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
		View first = row(list, 0);
		assertEquals("升级邮件服务器", text(first, R.id.handle_ItemTitle));
		list.performItemClick(first, 0, 0);
		Intent detail = shadowOf(tasks).getNextStartedActivity();
		assertEquals(DetailRequestActivity.class.getName(), detail.getComponent().getClassName());
		// The task row passes its process execution id on to the detail screen.
		assertEquals("ChangeProcess.21", detail.getStringExtra("executionId"));
	}
}
