package com.lantavio.itsm.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.itsm.android.ServerHarness;
import com.lantavio.itsm.android.request.activity.AnnalsRequestActivity;
import com.lantavio.itsm.android.request.activity.CreateUserNameActivity;
import com.lantavio.itsm.android.request.activity.DetailRequestActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DetailRequestTest extends ServerHarness {

	/** Opens a detail screen as a list or a task does and lets it load. */
	protected DetailRequestActivity detail(String eno, String executionId) {
		Intent intent = new Intent().putExtra("JsonDet", eno).putExtra("ForClass", "SearchRequestActivity");
		if (executionId != null) {
			intent.putExtra("wait_tag", "wait_tag").putExtra("executionId", executionId);
		}
		DetailRequestActivity detail = open(DetailRequestActivity.class, intent);
		idle(200);
		return detail;
	}

	/** The labels of the action menu, as its drop-down shows them. */
	protected ListView actions(DetailRequestActivity detail) {
		detail.findViewById(R.id.btn_title_popmenu).performClick();
		return (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
	}

	protected static List<String> labels(ListView actions) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < actions.getAdapter().getCount(); i++) {
			labels.add(String.valueOf(actions.getAdapter().getItem(i)).replace("\n", ""));
		}
		return labels;
	}

	/** Chooses an action by its label and answers the screen it starts. */
	protected Intent choose(DetailRequestActivity detail, String label) {
		ListView actions = actions(detail);
		int position = labels(actions).indexOf(label);
		actions.performItemClick(null, position, position);
		idle(0);
		return shadowOf(detail).getNextStartedActivity();
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void requestDetailShowsItsFieldsAndTheActionsTheUserMayTake() {
		requestHome("admin", "admin123");
		DetailRequestActivity detail = detail("3", null);

		assertEquals("申请安装办公软件", text(detail, R.id.request_etitle));
		assertEquals("已指派", text(detail, R.id.request_stateName));
		assertEquals("低", text(detail, R.id.request_priority));
		assertEquals("一号楼", text(detail, R.id.request_Location));
		List<String> labels = labels(actions(detail));
		assertTrue(labels.toString(), labels.containsAll(List.of("完成处理", "历史记录", "处理备注", "自助处理", "再指派", "解决方案")));
	}

	@Test
	public void changeProblemAndReleaseDetailsOpenFromTasks() {
		requestHome("admin", "admin123");
		assertEquals("CHG-0021", text(detail("21", "ChangeProcess.21"), R.id.change_changeNo));
		assertEquals("PRB-0011", text(detail("11", "ProblemProcess.11"), R.id.problem_problemNo));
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
		assertEquals(2, steps.getAdapter().getCount());
		assertEquals("请求提取", RequestListsTest.text(RequestListsTest.row(steps, 0), R.id.ItemTitle2));
	}
}
