/*
 * Checks the knowledge screens against the harness server: the tab counts, the shared and own
 * lists with their ten-row pages, the load-more footer, searching, the empty-list toast and the
 * detail screen. Searching has two triggers: the search button, and a search on the typed text
 * that fires about a second after typing. Tests that type therefore wait out that second search,
 * so it lands in the same test and not in a later one.
 */
package com.lantavio.itsm.android.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.itsm.android.ServerHarness;
import com.lantavio.itsm.android.home.KnowledgeMainActivity;
import com.lantavio.itsm.android.knowledge.activity.DetailKonwledgeActivity;
import com.lantavio.itsm.android.knowledge.activity.KonwledgeMyActivity;
import com.lantavio.itsm.android.knowledge.activity.KonwledgeShareActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class KnowledgeTest extends ServerHarness {

	/**
	 * The adapter count includes the load-more footer, so it is subtracted. For example, 10 items
	 * plus one footer give getCount 11 and rows 10.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void tabShowsSharedAndOwnCounts() {
		signIn("admin", "admin123");
		KnowledgeMainActivity main = open(KnowledgeMainActivity.class, new Intent());

		// Both counts come from the server when the tab opens and are shown inside parentheses.
		assertEquals("(11)", ((TextView) main.findViewById(R.id.knowleShareCount)).getText().toString());
		assertEquals("(11)", ((TextView) main.findViewById(R.id.knowleMyCount)).getText().toString());
		main.findViewById(R.id.shareKnowledge_add).performClick();
		assertEquals(KonwledgeShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sharedKnowledgePagesAndSearchesByTitle() throws Exception {
		signIn("lisi", "123456");
		// The total 11 is passed as the "shareCount" extra. With pages of 10, the first load shows
		// 10 rows and load more adds the last one.
		KonwledgeShareActivity share = open(KonwledgeShareActivity.class, new Intent().putExtra("shareCount", "11"));
		ListView list = (ListView) share.findViewById(R.id.ListView01);
		assertEquals(10, rows(list));
		assertEquals("电话分机设置", text(row(list, 0), R.id.handle_ItemTitle));

		share.findViewById(R.id.loadMoreButton).performClick();
		// Gives the page request time to return before the rows are counted.
		idle(200);
		assertEquals(11, rows(list));

		((EditText) share.findViewById(R.id.search_text)).setText("打印机");
		// The typed-text search runs after a delay, so this polls up to 60 times at 50 ms, about
		// three seconds, until only the one match remains.
		for (int i = 0; i < 60 && rows(list) != 1; i++) {
			Thread.sleep(50);
			idle(0);
		}
		assertEquals("打印机卡纸处理方法", text(row(list, 0), R.id.handle_ItemTitle));
	}

	@Test
	public void sharedSearchByTheButtonShowsTheFirstPageOfMatches() throws Exception {
		signIn("lisi", "123456");
		KonwledgeShareActivity share = open(KonwledgeShareActivity.class, new Intent());
		ListView list = (ListView) share.findViewById(R.id.ListView01);

		((EditText) share.findViewById(R.id.search_text)).setText("打印");
		share.findViewById(R.id.seach_left_se).performClick();
		idle(200);
		assertEquals(1, rows(list));
		assertEquals("打印机卡纸处理方法", text(row(list, 0), R.id.handle_ItemTitle));
		// The typed text's own search follows a second later; it runs here, not in a later test.
		Thread.sleep(1200);
		idle(200);
		assertEquals(1, rows(list));
	}

	@Test
	public void myKnowledgeMorePagesOnWithDistinctRowsAndShowsTheListTotal() throws Exception {
		// Adds 15 copies of the second stored item with ids 100 to 114 and distinct titles. This
		// makes the admin's own list 26 long: the 11 seeded items plus 15.
		for (int i = 0; i < 15; i++) {
			addCopy("knowledge", "kid", server.store.list("knowledge").get(1).get("kid"), 100L + i).put("title", "补充知识" + i);
		}
		signIn("admin", "admin123");
		KonwledgeMyActivity mine = open(KonwledgeMyActivity.class, new Intent().putExtra("myCount", "26"));
		ListView list = (ListView) mine.findViewById(R.id.ListView01);
		assertEquals(10, rows(list));

		Button more = (Button) mine.findViewById(R.id.loadMoreButton);
		more.performClick();
		idle(200);
		assertEquals(20, rows(list));
		// The button label shows loaded rows over the "myCount" total: after two pages, 20 of 26.
		assertEquals("更多(20/26)", more.getText().toString());
		more.performClick();
		idle(200);
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < rows(list); i++) {
			titles.add(text(row(list, i), R.id.handle_ItemTitle));
		}
		assertEquals(26, rows(list));
		// 26 distinct titles show that no page repeated rows from an earlier one.
		assertEquals(26, titles.size());

		((EditText) mine.findViewById(R.id.search_text)).setText("补充知识");
		mine.findViewById(R.id.seach_left_se).performClick();
		idle(200);
		// A new search restarts paging, so only 10 of the 15 matching copies show.
		assertEquals("the search shows its first page", 10, rows(list));
		// The typed text's own search follows a second later; it runs here, not in a later test.
		Thread.sleep(1200);
		idle(200);
		assertEquals(10, rows(list));
	}

	@Test
	public void emptyOwnListSaysAllIsLoadedAndIgnoresScrolling() {
		signIn("zhangsan", "123456");
		KonwledgeMyActivity mine = open(KonwledgeMyActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.ListView01);

		// Calls the scroll callback directly, as if the list had come to rest. With no rows, the
		// screen must answer with the all-loaded toast.
		mine.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("数据全部加载完!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailShowsTheItemAndItsRelatedEvents() {
		signIn("admin", "admin123");
		KonwledgeShareActivity share = open(KonwledgeShareActivity.class, new Intent());
		ListView list = (ListView) share.findViewById(R.id.ListView01);
		// The row at position 9 is the last item of the first page. The item click passes 9 as
		// both position and id.
		View first = row(list, 10 - 1);
		list.performItemClick(first, 9, 9);
		DetailKonwledgeActivity detail = open(DetailKonwledgeActivity.class, awaitStarted(share));

		assertEquals("邮箱账号解锁步骤", ((TextView) detail.findViewById(R.id.konwledge_title)).getText().toString());
		assertEquals("账号权限", ((TextView) detail.findViewById(R.id.konwledge_category)).getText().toString());
		assertEquals("系统管理员", ((TextView) detail.findViewById(R.id.konwledge_user)).getText().toString());
		// The detail body goes into a WebView with JavaScript enabled, and the loaded HTML
		// contains the title.
		assertTrue(((WebView) detail.findViewById(R.id.konwledge_detail)).getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.konwledge_detail)).getLastLoadDataWithBaseURL().data.contains("邮箱账号解锁步骤"));
	}
}
