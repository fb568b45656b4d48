/*
 * Checks the request home and the request list screens against the data that ServerHarness serves.
 * It covers the end user's home tiles and counts, the fields of a MyRequestActivity row and the
 * detail it opens, the assigned and in-progress lists, and paging and title filtering in
 * HandleRequestActivity and SearchRequestActivity. Each row count subtracts the footer views,
 * because these lists carry a load-more footer that is not a request. Several steps sleep in real
 * time before idling, because the searches they wait for do not finish on the main looper alone.
 */
package com.lantavio.itsm.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.itsm.android.ServerHarness;
import com.lantavio.itsm.android.home.RequestMainActivity;
import com.lantavio.itsm.android.request.activity.DetailRequestActivity;
import com.lantavio.itsm.android.request.activity.HandleRequestActivity;
import com.lantavio.itsm.android.request.activity.MyRequestActivity;
import com.lantavio.itsm.android.request.activity.ProcessingRequestActivity;
import com.lantavio.itsm.android.request.activity.SearchRequestActivity;

import org.junit.Test;

public class RequestListsTest extends ServerHarness {

	@Test
	public void requestHomeHidesHandlingTilesForAnEndUserAndShowsCounts() {
		RequestMainActivity home = requestHome("zhangsan", "123456");

		assertEquals("张三", app.getFullName());
		assertEquals("ROLE_ENDUSER", app.getUserCost());
		// The end-user role hides the whole block of handling tiles.
		assertEquals(View.GONE, home.findViewById(R.id.layout_handle).getVisibility());
		assertEquals("(3)", ((TextView) home.findViewById(R.id.countMyRequest)).getText().toString());
		// The two tiles must not overlap on screen; otherwise a tap at one tile's centre could
		// land on the other.
		Rect push = onScreen(home.findViewById(R.id.layout_push));
		Rect mine = onScreen(home.findViewById(R.id.userRelative));
		assertFalse(push + " " + mine, Rect.intersects(push, mine));

		View screen = home.getWindow().getDecorView();
		// A real DOWN and UP pair is dispatched through the decor view instead of performClick, so
		// layout and hit-testing decide which view gets the tap.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mine.centerX(), mine.centerY(), 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mine.centerX(), mine.centerY(), 0));
		idle(0);
		assertEquals(MyRequestActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myRequestsListTitleCodeStatusAndDate() {
		signIn("zhangsan", "123456");
		MyRequestActivity mine = open(MyRequestActivity.class, new Intent().putExtra("countMyRequest", 3));
		idle(100);
		ListView list = (ListView) mine.findViewById(R.id.pendingrequestlist);

		// Three rows of this user's requests, with the footer excluded.
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
		View first = row(list, 0);
		assertEquals("电脑蓝屏", text(first, R.id.handle_ItemTitle));
		assertEquals("REQ-0004", text(first, R.id.handle_ItemNum));
		assertEquals("已关闭", text(first, R.id.handle_ItemStart));
		assertEquals("2026-11-20 08:45", text(first, R.id.handle_ItemDate));
		// The detail Intent carries the eno as a string: "4" for the row shown as REQ-0004.
		list.performItemClick(first, 0, 0);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(DetailRequestActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4", detail.getStringExtra("JsonDet"));
	}

	@Test
	public void assignedAndInProgressListsOfTheAssignee() {
		signIn("admin", "admin123");
		Activity assigned = open(HandleRequestActivity.class, new Intent());
		idle(100);
		assertEquals("申请安装办公软件", text(row((ListView) assigned.findViewById(R.id.ListView01), 0), R.id.handle_ItemTitle));

		Activity inProgress = open(ProcessingRequestActivity.class, new Intent());
		idle(100);
		assertEquals("邮箱无法登录", text(row((ListView) inProgress.findViewById(R.id.processing_ListView01), 0), R.id.handle_ItemTitle));
	}

	@Test
	public void assignedListHidesMoreOnceItsTotalIsInAndPagesATypedTitleFromItsStart() throws Exception {
		// The 19 copies of request 3 plus the original give 20 assigned rows, which is two pages
		// of 10. Page 1 comes on open and page 2 after one load-more. After that the total is
		// reached, so the footer hides and the all-loaded toast shows.
		for (int i = 0; i < 19; i++) {
			addCopy("requests", "eno", 3, 100L + i);
		}
		signIn("admin", "admin123");
		HandleRequestActivity assigned = open(HandleRequestActivity.class, new Intent());
		idle(100);
		assigned.loadMoreButton.performClick();
		idle(200);
		ListView list = (ListView) assigned.findViewById(R.id.ListView01);
		row(list, 0);

		assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(View.GONE, assigned.loadMoreView.getVisibility());
		assertEquals("数据全部加载完!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		((android.widget.EditText) assigned.findViewById(R.id.search_text)).setText("申请");
		Thread.sleep(1200);
		idle(200);
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assigned.loadMoreButton.performClick();
		idle(200);
		assertEquals("more follows the typed title's page 1", 20, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void searchPagesTenAtATimeAndFiltersByTitle() throws Exception {
		signIn("admin", "admin123");
		SearchRequestActivity search = open(SearchRequestActivity.class, new Intent());
		idle(100);
		ListView list = (ListView) search.findViewById(R.id.Listsearch);
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		// The button shows the loaded count over the total: 10 of 13.
		assertEquals("更多(10/13)", search.loadMoreButton.getText().toString());

		search.loadMoreButton.performClick();
		idle(100);
		assertEquals(13, list.getAdapter().getCount() - list.getFooterViewsCount());
		// Row 12 is the last of the 13 rows.
		assertEquals("打印机无法打印", text(row(list, 12), R.id.handle_ItemTitle));

		search.et.setText("打印");
		// The filter completes off the main looper, so the loop polls up to 40 × 50 ms = 2 s,
		// idling each time, until exactly one row remains.
		for (int i = 0; i < 40 && list.getAdapter().getCount() - list.getFooterViewsCount() != 1; i++) {
			Thread.sleep(50);
			idle(0);
		}
		assertEquals("打印机无法打印", text(row(list, 0), R.id.handle_ItemTitle));
		assertTrue(((Button) search.loadMoreButton).getText().length() > 0);

		// The search button reruns the query from page 1, so the one matching row is shown once,
		// not appended again.
		search.findViewById(R.id.seach_left_se).performClick();
		idle(200);
		assertEquals("the search button shows page 1", 1, list.getAdapter().getCount() - list.getFooterViewsCount());
	}
}
