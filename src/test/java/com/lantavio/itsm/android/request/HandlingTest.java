/*
 * Takes the handling actions of a detail screen through their own screens and then checks the
 * server's stored data. The actions are remarks, known-error marking, self-help, solutions,
 * assignment, taking, reassigning, workflow outcomes, group tasks and opening a process. Each test
 * signs in with requestHome, opens the detail, picks an action with choose, opens the started
 * screen, fills in its fields and submits. Results are read from server.store tables such as
 * "requests", "problems", "processes" and "history".
 */
package com.lantavio.itsm.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.itsm.R;
import com.lantavio.itsm.android.request.activity.AgencyActivity;
import com.lantavio.itsm.android.request.activity.AppointRequestActivity;
import com.lantavio.itsm.android.request.activity.DetailRequestActivity;
import com.lantavio.itsm.android.request.activity.DrawRequestActivity;
import com.lantavio.itsm.android.request.activity.ExtractTaskActivity;
import com.lantavio.itsm.android.request.activity.MyRequestActivity;
import com.lantavio.itsm.android.request.activity.NotesRequestActivity;
import com.lantavio.itsm.android.request.activity.OpenProcessActivity;
import com.lantavio.itsm.android.request.activity.ReassignmentRequestActivity;
import com.lantavio.itsm.android.request.activity.SelfhelpRequestActivity;
import com.lantavio.itsm.android.request.activity.SolveRequestActivity;
import com.lantavio.itsm.android.request.activity.WorkflowActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HandlingTest extends DetailHarness {

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Every handling screen here uses the same submit button id. idle lets the request and its
	 * follow-up run before anything is asserted.
	 */
	private static void submit(Activity screen) {
		screen.findViewById(R.id.request_add).performClick();
		idle(0);
	}

	/**
	 * Finds one request record by its "eno" value in the server's store.
	 */
	private Map<String, Object> request(Object eno) {
		return server.store.find("requests", "eno", eno);
	}

	private String lastHistoryTitle() {
		List<Map<String, Object>> history = server.store.list("history");
		// The last history entry is the most recent action the server logged.
		return String.valueOf(history.get(history.size() - 1).get("logTitle"));
	}

	@Test
	public void remarkIsRequiredThenRecordedAndAProblemIsMarkedAsKnownError() {
		requestHome("admin", "admin123");
		NotesRequestActivity notes = open(NotesRequestActivity.class, choose(detail("3", null), "处理备注"));
		// Submitting with an empty remark is refused with a toast, and the screen stays open.
		submit(notes);
		assertEquals("请输入备注内容!", ShadowToast.getTextOfLatestToast());
		type(notes, R.id.notes_Remarks_edit, "已联系用户");
		submit(notes);
		assertTrue(notes.isFinishing());
		assertEquals("处理备注", lastHistoryTitle());

		// On a problem, the same notes screen serves the known-error action, and here the remark
		// may stay empty.
		notes = open(NotesRequestActivity.class, choose(detail("11", "ProblemProcess.11"), "标记为已知错误"));
		submit(notes);
		// The known-error flag is stored as the long value 1.
		assertEquals(1L, server.store.find("problems", "eno", 11).get("knownError"));
		// Once marked, the problem's menu offers to clear the mark instead.
		assertTrue(labels(actions(detail("11", "ProblemProcess.11"))).contains("取消已知错误标记"));
	}

	@Test
	public void selfHelpClosesTheRequestWithItsSolution() {
		requestHome("admin", "admin123");
		SelfhelpRequestActivity self = open(SelfhelpRequestActivity.class, choose(detail("3", null), "自助处理"));
		type(self, R.id.selfhelp_Remarks_edit, "已自行安装");
		submit(self);

		// Self-help closes the request, stores the typed remark as its solution and returns to the
		// detail screen.
		assertEquals("request_close", request(3).get("statusCode"));
		assertEquals("已自行安装", request(3).get("solutions"));
		assertEquals(DetailRequestActivity.class.getName(), shadowOf(self).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void solutionIsSavedForARequestAndForAProblem() {
		requestHome("admin", "admin123");
		SolveRequestActivity solve = open(SolveRequestActivity.class, choose(detail("2", null), "解决方案"));
		type(solve, R.id.solve_Remarks_edit, "解锁账号");
		submit(solve);
		assertEquals("解锁账号", request(2).get("solutions"));

		solve = open(SolveRequestActivity.class, choose(detail("11", "ProblemProcess.11"), "解决方案"));
		type(solve, R.id.solve_Remarks_edit, "更换搓纸轮");
		submit(solve);
		assertEquals("更换搓纸轮", server.store.find("problems", "eno", 11).get("solutions"));
	}

	@Test
	public void solutionOpenedFromMyRequestsIsReadOnly() {
		requestHome("zhangsan", "123456");
		MyRequestActivity mine = open(MyRequestActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.pendingrequestlist);
		// Item id 4 of the long-press menu opens the solution screen for the first of this user's
		// requests.
		longPressItem(mine, row(list, 0), 0, 4);
		SolveRequestActivity solve = open(SolveRequestActivity.class, shadowOf(mine).getNextStartedActivity());

		assertEquals("重装系统后恢复正常。", ((EditText) solve.findViewById(R.id.solve_Remarks_edit)).getText().toString());
		// The stored solution is shown, and the submit button is gone.
		assertEquals(View.GONE, solve.findViewById(R.id.request_add).getVisibility());
	}

	@Test
	public void assignPicksAGroupAndAnEngineer() {
		requestHome("admin", "admin123");
		AppointRequestActivity appoint = open(AppointRequestActivity.class, choose(detail("1", null), "请求指派"));
		appoint.findViewById(R.id.appoint_Remarks_1).performClick();
		// The picker's intent is only peeked here, so pick can later consume the same queued
		// intent.
		AgencyActivity groups = open(AgencyActivity.class, shadowOf(appoint).peekNextStartedActivity());
		ListView list = groups.getListView();
		// The group picker chooses on a long click, so its listener is called directly with row 2
		// as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
		pick(appoint, groups);
		appoint.findViewById(R.id.appoint_Remarks_2).performClick();
		pickUser(appoint, 0);
		submit(appoint);

		// Row 2 of the group picker is group 2, and row 0 of the user picker is user 1.
		assertEquals(2L, request(1).get("assigneeGroupNo"));
		assertEquals("运维服务部", request(1).get("assigneeGroupName"));
		assertEquals(1L, request(1).get("assigneeNo"));
		assertEquals("request_assigned", request(1).get("statusCode"));

		appoint = open(AppointRequestActivity.class, choose(detail("6", null), "请求指派"));
		appoint.findViewById(R.id.appoint_Remarks_1).performClick();
		groups = open(AgencyActivity.class, shadowOf(appoint).peekNextStartedActivity());
		list = groups.getListView();
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
		pick(appoint, groups);
		// The clean button, confirmed through its dialog, clears the chosen group before an
		// engineer is picked.
		appoint.findViewById(R.id.request_clean).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		appoint.findViewById(R.id.appoint_Remarks_2).performClick();
		pickUser(appoint, 0);
		submit(appoint);
		// The store holds 0 when no group is sent.
		assertEquals("a cleared group is not sent", 0L, request(6).get("assigneeGroupNo"));
	}

	@Test
	public void problemChangeAndReleaseAssignmentsSetTheirTechnician() {
		requestHome("admin", "admin123");
		AppointRequestActivity appoint = open(AppointRequestActivity.class, choose(detail("21", "ChangeProcess.21"), "指派技术员"));
		// Only a name is typed and no user is picked, and the stored technician number must be 0.
		type(appoint, R.id.appoint_Remarks_2, "系统管理员");
		submit(appoint);
		assertEquals(0L, server.store.find("changes", "eno", 21).get("technicianNo"));

		appoint = open(AppointRequestActivity.class, choose(detail("31", "ReleaseProcess.31"), "指派技术员"));
		type(appoint, R.id.appoint_Remarks_2, "系统管理员");
		submit(appoint);
		// A release assignment also needs a remark in the third field.
		assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
		type(appoint, R.id.appoint_Remarks_3, "按计划发布");
		submit(appoint);
		assertEquals("指派技术员", lastHistoryTitle());

		appoint = open(AppointRequestActivity.class, choose(detail("11", "ProblemProcess.11"), "问题指派"));
		// The problem assignment starts with its group filled in, so submitting at once keeps
		// group 2.
		assertEquals("运维服务部", ((EditText) appoint.findViewById(R.id.appoint_Remarks_1)).getText().toString());
		submit(appoint);
		assertEquals(2L, server.store.find("problems", "eno", 11).get("assigneeGroupNo"));
	}

	@Test
	public void takeAndReassign() {
		requestHome("lisi", "123456");
		// Taking the request assigns it to the user who takes it, number 2, and moves it to
		// processing.
		DrawRequestActivity draw = open(DrawRequestActivity.class, choose(detail("1", null), "请求提取"));
		submit(draw);
		assertEquals(2L, request(1).get("assigneeNo"));
		assertEquals("request_processing", request(1).get("statusCode"));

		requestHome("admin", "admin123");
		ReassignmentRequestActivity again = open(ReassignmentRequestActivity.class, choose(detail("2", null), "再指派"));
		// The field click starts the user picker, whose intent stays queued for pickUser. Clean
		// then clears the current engineer, so the first submit is refused.
		again.findViewById(R.id.appoint_Remarks_edit).performClick();
		again.findViewById(R.id.request_clean).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		submit(again);
		assertEquals("请选择处理人员", ShadowToast.getTextOfLatestToast());
		pickUser(again, 1);
		submit(again);
		// Reassignment completes asynchronously, so the test waits for the screen to close before
		// reading the store.
		await(again::isFinishing);
		assertEquals(2L, request(2).get("assigneeNo"));
		// Row 1 of the user picker is user 2.
		assertEquals("李四", request(2).get("assigneeName"));
	}

	@Test
	public void workflowOutcomeMovesTheProcessToItsNextActivity() {
		requestHome("admin", "admin123");
		WorkflowActivity flow = open(WorkflowActivity.class, choose(detail("3", null), "完成处理"));
		// The outcome screen opens with its group field already filled in.
		assertEquals("运维服务部", ((EditText) flow.findViewById(R.id.appoint_Remarks_2)).getText().toString());
		type(flow, R.id.Workflow_Remarks_edit, "安装完成");
		submit(flow);

		// The process for request 3 moves to the next activity, with that activity's assignee from
		// the stored flow definition.
		Map<String, Object> process = server.store.find("processes", "pid", "RequestProcess.3");
		assertEquals("审核", process.get("activityName"));
		assertEquals("admin", process.get("assignee"));
		assertEquals("完成处理", lastHistoryTitle());
	}

	@Test
	public void workflowOutcomeToAStepWithoutAnAssigneeIsSubmitted() {
		((Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) server.store.map("flows").get("request")).get("activities")).get("审核")).remove("assignee");
		requestHome("admin", "admin123");
		WorkflowActivity flow = open(WorkflowActivity.class, choose(detail("3", null), "完成处理"));
		type(flow, R.id.Workflow_Remarks_edit, "安装完成");
		submit(flow);

		// The process still moves to the next activity without an assignee.
		assertEquals("审核", server.store.find("processes", "pid", "RequestProcess.3").get("activityName"));
	}

	@Test
	public void groupTaskIsTakenByTheUser() {
		requestHome("admin", "admin123");
		ExtractTaskActivity extract = open(ExtractTaskActivity.class, choose(detail("31", "ReleaseProcess.31"), "任务提取"));
		submit(extract);

		// Taking a group task makes the signed-in user the assignee.
		assertEquals("admin", server.store.find("processes", "pid", "ReleaseProcess.31").get("assignee"));
	}

	@Test
	public void openProcessFromVersionThreeTakesTheAssignmentAndTheRequiredRemark() throws Exception {
		requestHome("admin", "admin123");
		OpenProcessActivity open = open(OpenProcessActivity.class, choose(detail("2", null), "开启流程"));
		// The screen opens with the signed-in user's display name as the assignee.
		assertEquals("系统管理员", ((EditText) open.findViewById(R.id.OpenProcess_appoint_Remarks_1)).getText().toString());
		submit(open);
		assertEquals(open.getString(R.string.APP_REMARK_REQUIRED), ShadowToast.getTextOfLatestToast());

		type(open, R.id.OpenProcess_Remarks_edit, "按流程处理");
		submit(open);
		// Waits up to about five seconds of real time for the screen to finish after the submit.
		for (int i = 0; i < 100 && !open.isFinishing(); i++) {
			Thread.sleep(50);
		}
		// Opening the process stores its id on the request, made of the process name and the
		// request number.
		assertEquals("RequestProcess.2", request(2).get("pid"));
		List<Map<String, Object>> history = server.store.list("history");
		assertEquals("按流程处理", history.get(history.size() - 1).get("logDetails"));
	}

	@Test
	public void openProcessBelowVersionThreeOpensAtOnce() {
		// With the server version below 3, the detail opens the process itself after a confirm
		// dialog, with no separate screen.
		server.store.put("version", "2.6.2");
		requestHome("admin", "admin123");
		DetailRequestActivity detail = detail("2", null);
		// Opening the detail starts no other screen.
		assertFalse(shadowOf(detail).getNextStartedActivity() != null);
		ListView actions = actions(detail);
		int position = labels(actions).indexOf("开启流程");
		actions.performItemClick(null, position, position);
		idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);

		// The process record exists once the dialog is confirmed.
		assertNotNull(server.store.find("processes", "pid", "RequestProcess.2"));
		// The reloaded menu now offers the outcome action, and the detail panel stays visible.
		assertTrue(labels(actions(detail)).contains("完成处理"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.request_all).getVisibility());
	}
}
