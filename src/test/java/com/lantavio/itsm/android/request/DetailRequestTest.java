/*
 * Opens request, change, problem and release details as the admin and checks their fields, the
 * offered actions, the requester card and the history list. requestHome, from the harness, signs
 * in first. detail then opens the screen with or without a workflow execution id.
 */
package com.lantavio.itsm.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.android.itsm.R;
import com.lantavio.itsm.android.request.activity.AnnalsRequestActivity;
import com.lantavio.itsm.android.request.activity.CreateUserNameActivity;
import com.lantavio.itsm.android.request.activity.DetailRequestActivity;

import java.util.List;

import org.junit.Test;

public class DetailRequestTest extends DetailHarness {

	@Test
	public void requestDetailShowsItsFieldsAndTheActionsTheUserMayTake() {
		requestHome("admin", "admin123");
		DetailRequestActivity detail = detail("3", null);

		assertEquals("申请安装办公软件", text(detail, R.id.request_etitle));
		assertEquals("已指派", text(detail, R.id.request_stateName));
		assertEquals("低", text(detail, R.id.request_priority));
		assertEquals("一号楼", text(detail, R.id.request_Location));
		List<String> labels = labels(actions(detail));
		// containsAll tolerates extra actions. The label list is the failure message, so a missing
		// label shows what was offered instead.
		assertTrue(labels.toString(), labels.containsAll(List.of("完成处理", "历史记录", "处理备注", "自助处理", "再指派", "解决方案")));
	}

	@Test
	public void changeProblemAndReleaseDetailsOpenFromTasks() {
		requestHome("admin", "admin123");
		// Each kind of item opens from its task with a matching execution id and shows its own
		// number field.
		assertEquals("CHG-0021", text(detail("21", "ChangeProcess.21"), R.id.change_changeNo));
		DetailRequestActivity problem = detail("11", "ProblemProcess.11");
		assertEquals("PRB-0011", text(problem, R.id.problem_problemNo));
		// The problem panel must start exactly at the bottom edge of the header title, leaving no
		// gap or overlap on screen.
		assertEquals(onScreen(problem.findViewById(R.id.tv_headerTitle)).bottom, onScreen(problem.findViewById(R.id.problem_all)).top);
		assertEquals("REL-0031", text(detail("31", "ReleaseProcess.31"), R.id.release_eventCode));
	}

	@Test
	public void requesterCardAndHistory() {
		requestHome("admin", "admin123");
		DetailRequestActivity detail = detail("2", null);
		detail.findViewById(R.id.request_createUserName).performClick();
		CreateUserNameActivity card = open(CreateUserNameActivity.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("zhangsan@example.com", text(card, R.id.request_create_createdByEmail));

		AnnalsRequestActivity history = open(AnnalsRequestActivity.class, choose(detail, "历史记录"));
		ListView steps = (ListView) history.findViewById(R.id.annals_listView1);
		// Request 2 has two history steps, and the first is the taking of the request.
		assertEquals(2, steps.getAdapter().getCount());
		assertEquals("请求提取", text(row(steps, 0), R.id.ItemTitle2));
	}
}
