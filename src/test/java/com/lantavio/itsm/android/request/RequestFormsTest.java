/*
 * Drives the request screens in Robolectric against the harness server that DetailHarness
 * provides. The tests create a request in AddRequestActivity using the category tree and the user
 * picker, edit it from the MyRequestActivity list's context menu, check the error path with the
 * server stopped, pick a location in LocationTreeActivity and delete a request. Each test signs in
 * first, then opens activities from the Intents that earlier screens queued. It asserts on both
 * the widgets and the live records in server.store, so the expected numbers (category 103, request
 * eno 2 and 3) depend on the store's data.
 */
package com.lantavio.itsm.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.itsm.R;
import com.lantavio.itsm.android.request.activity.AddRequestActivity;
import com.lantavio.itsm.android.request.activity.ClassifyTreeActivity;
import com.lantavio.itsm.android.request.activity.DetailRequestActivity;
import com.lantavio.itsm.android.request.activity.EditRequestActivity;
import com.lantavio.itsm.android.request.activity.LocationTreeActivity;
import com.lantavio.itsm.android.request.activity.MyRequestActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RequestFormsTest extends DetailHarness {

	@Test
	public void createTakesDefaultsAndPickersSavesWithoutALocationThenEdits() {
		requestHome("admin", "admin123");
		AddRequestActivity add = open(AddRequestActivity.class, new Intent());
		// The creator, company and priority defaults are read only after idle(1100), so they are
		// expected to arrive after the screen opens rather than being set in onCreate.
		idle(1100);
		assertEquals("系统管理员", text(add, R.id.add_request_create_user));
		assertEquals("总公司", text(add, R.id.add_request_companyName));
		assertEquals("--请选择--", ((Spinner) add.findViewById(R.id.request_priority)).getSelectedItem().toString());

		// Saving before a category is chosen is expected to stop at the category toast.
		add.findViewById(R.id.request_add).performClick();
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.addRequestCategoryName).performClick();
		// peekNextStartedActivity reads the Intent that the category button queued without
		// removing it from the add screen's queue.
		ClassifyTreeActivity tree = open(ClassifyTreeActivity.class, shadowOf(add).peekNextStartedActivity());
		ListView categories = tree.getListView();
		// Clicking row 1 expands it, so its child "打印机" appears at row 2. A long press on that
		// row, not a click, is what selects it, as the location test below also shows.
		categories.performItemClick(row(categories, 1), 1, 1);
		View printers = row(categories, 2);
		assertEquals("打印机", ((TextView) printers.findViewById(R.id.classifyText)).getText().toString());
		categories.getOnItemLongClickListener().onItemLongClick(categories, printers, 2, 2);
		pick(add, tree);

		add.findViewById(R.id.req_create_user).performClick();
		// Picking the user at index 2 replaces the default creator name, and the saved createdByNo
		// of 3 checked below comes from this pick.
		pickUser(add, 2);
		assertEquals("张三", text(add, R.id.add_request_create_user));

		((EditText) add.findViewById(R.id.addrequestDepict)).setText("打印机卡纸");
		((Spinner) add.findViewById(R.id.request_priority)).setSelection(3);
		add.findViewById(R.id.request_add).performClick();
		idle(200);

		// A successful save moves on to DetailRequestActivity. Its JsonDet extra holds the new
		// request's eno, which is used as the key to read the saved record straight from the
		// store.
		Intent detail = shadowOf(add).getNextStartedActivity();
		assertEquals(DetailRequestActivity.class.getName(), detail.getComponent().getClassName());
		Map<String, Object> saved = server.store.find("requests", "eno", detail.getStringExtra("JsonDet"));
		assertEquals("打印机", saved.get("etitle"));
		// 103 is the category picked in the tree and 3 is the picked user. 23 is the priorityNo
		// that the server records for spinner position 3.
		assertEquals(103L, saved.get("requestCategoryNo"));
		assertEquals(3L, saved.get("createdByNo"));
		assertEquals(23L, saved.get("priorityNo"));
		// Saving also has to write a history record under the same eno.
		assertNotNull(server.store.find("history", "eno", saved.get("eno")));

		MyRequestActivity mine = open(MyRequestActivity.class, new Intent());
		// Row 0 is expected to be the request just saved. Menu item 1 on it opens
		// EditRequestActivity with the saved title, description and creator filled in.
		longPressItem(mine, row((ListView) mine.findViewById(R.id.pendingrequestlist), 0), 0, 1);
		EditRequestActivity edit = open(EditRequestActivity.class, shadowOf(mine).getNextStartedActivity());
		assertEquals("打印机", text(edit, R.id.requestEdit_etitle));
		assertEquals("打印机卡纸", text(edit, R.id.requestEdit_edesc));
		assertEquals("张三", text(edit, R.id.add_request_create_user));
		((EditText) edit.findViewById(R.id.requestEdit_etitle)).setText("打印机卡纸无法打印");
		edit.findViewById(R.id.request_add).performClick();
		idle(1600);
		// saved is the map held in the store, so the edit shows up in it without a second lookup.
		assertEquals("打印机卡纸无法打印", saved.get("etitle"));
	}

	@Test
	public void editLoadsTheRequestAndUpdatesItButRefusesAClosedOne() {
		requestHome("zhangsan", "123456");
		MyRequestActivity mine = open(MyRequestActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.pendingrequestlist);

		// This user's row 0 is closed, so the edit item gives only the closed toast. Removing
		// closeTime from the stored record changes the outcome, so the check follows the server's
		// record. The edit then reports that loading the data failed.
		longPressItem(mine, row(list, 0), 0, 1);
		assertEquals("请求已关闭不可编辑", ShadowToast.getTextOfLatestToast());
		server.store.find("requests", "eno", text(row(list, 0), R.id.handle_eno)).remove("closeTime");
		longPressItem(mine, row(list, 0), 0, 1);
		assertEquals("获取数据失败!", ShadowToast.getTextOfLatestToast());

		longPressItem(mine, row(list, 1), 1, 1);
		EditRequestActivity edit = open(EditRequestActivity.class, shadowOf(mine).getNextStartedActivity());
		// The edit screen preselects the stored priority of the row-1 request, which the lookup
		// below reads as eno 2.
		assertEquals("高", ((Spinner) edit.findViewById(R.id.requestEdit_priority)).getSelectedItem().toString());
		((EditText) edit.findViewById(R.id.requestEdit_etitle)).setText("邮箱账号被锁定");
		edit.findViewById(R.id.request_add).performClick();
		idle(1600);

		assertEquals(DetailRequestActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertEquals("邮箱账号被锁定", server.store.find("requests", "eno", 2).get("etitle"));
	}

	@Test
	public void saveWithTheServerDownShowsTheErrorAndClosesItsProgressDialog() {
		requestHome("admin", "admin123");
		AddRequestActivity add = open(AddRequestActivity.class, new Intent());
		// The category name and id are typed straight into the fields, so no tree screen is
		// involved and only the save path meets the stopped server.
		idle(1100);
		((EditText) add.findViewById(R.id.addRequestCategoryName)).setText("打印机");
		((TextView) add.findViewById(R.id.chooseclassId)).setText("103");
		((EditText) add.findViewById(R.id.addrequestTitle)).setText("打印机卡纸");
		((EditText) add.findViewById(R.id.addrequestDepict)).setText("打印机卡纸");
		// With the server stopped, the save must end in the connection-error dialog.
		server.stop();
		add.findViewById(R.id.request_add).performClick();
		idle(200);

		assertEquals("系统连接服务器端异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// getShownDialogs also returns dialogs that were closed again, so every ProgressDialog in
		// the list must have stopped showing, while other dialogs pass.
		for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			assertTrue("no progress dialog left open", !(shown instanceof android.app.ProgressDialog) || !shown.isShowing());
		}
	}

	@Test
	public void locationTreeShowsChildrenInOrderAndALongPressPicks() {
		// The record returned by addCopy is renamed, so after row 1 is expanded it must appear at
		// row 3, after the existing child at row 2.
		addCopy("categories", "id", 202, 204L).put("cname", "四层机房");
		signIn("admin", "admin123");
		LocationTreeActivity tree = open(LocationTreeActivity.class, new Intent());
		ListView rows = tree.getListView();
		rows.performItemClick(row(rows, 1), 1, 1);
		idle(100);
		assertEquals("三层机房", text(row(rows, 2), R.id.classifyText));
		assertEquals("四层机房", text(row(rows, 3), R.id.classifyText));

		// Returning true consumes the long press, so the list does not also handle it as a click.
		// The picked name comes back as the className extra of the tree's result Intent.
		assertTrue("the long press is consumed", rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 3), 3, 3));
		assertEquals("四层机房", shadowOf(tree).getResultIntent().getStringExtra("className"));
	}

	@Test
	public void deleteIsOfferedOnlyWithItsResourceAndRemovesTheRequest() {
		requestHome("lisi", "123456");
		MyRequestActivity mine = open(MyRequestActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.pendingrequestlist);
		// Building the list's context menu into a ContextMenuBuilder lets findItem show which
		// items are offered: item 3, delete, is absent for this user and present for admin.
		ContextMenuBuilder menu = new ContextMenuBuilder(mine);
		list.createContextMenu(menu);
		assertNull(menu.findItem(3));

		requestHome("admin", "admin123");
		mine = open(MyRequestActivity.class, new Intent());
		list = (ListView) mine.findViewById(R.id.pendingrequestlist);
		menu = new ContextMenuBuilder(mine);
		list.createContextMenu(menu);
		assertNotNull(menu.findItem(3));
		// Delete asks for confirmation first, and only the positive button removes request 3 from
		// the store.
		longPressItem(mine, row(list, 0), 0, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);

		assertNull(server.store.find("requests", "eno", 3));
	}
}
