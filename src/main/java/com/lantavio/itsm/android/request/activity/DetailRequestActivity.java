/*
 * Shows the detail of one record, which is a request, change, problem or release, and builds the
 * action menu offered on it. onCreate binds the views and reads the launching extras. Each
 * onResume hands appInfo to the controller, then a task posted 80 ms later picks one of four
 * panels from executionId, fills it from the shared detaiDto and calls actionMenuNew.
 * actionMenuNew asks RequestService for the customer list and workflow state, then builds two
 * index-aligned lists of labels and action keys for popMenu. onItemClick maps each key to a
 * follow-up screen, usually passing detaiDto under SER_KEY, and treats any key it does not know as
 * a workflow outcome.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.camera.activity.CaremaActivity;
import com.android.itsm.util.VerifyUtil;
import com.android.itsm.util.VersionComparison;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.ProcessHandleDTO;
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;
import com.lantavio.itsm.android.request.service.RequestService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own popup-menu button through onClick and menu picks through onItemClick;
 * actionMenuNew re-registers this activity as the item listener each time it builds a new PopMenu.
 */
public class DetailRequestActivity extends Activity implements View.OnClickListener, PopMenu.OnItemClickListener {

    public TextView tv_headerTitle;

    public Button btn_title_back;
    public Button btn_title_popmenu;
    public Button btn_title_attachment;

    /**
     * Views of the request panel, looked up in getDetaliRequestText and filled by the posted task
     * in onResume when the record type resolves to req.
     */
    public TextView request_companyName;
    public TextView request_requestCode;
    public TextView request_etitle;
    public TextView request_edesc;
    public TextView request_requestCategoryName;
    public TextView request_stateName;
    public TextView request_imode;
    public TextView request_priority;
    public TextView request_seriousness;
    public TextView request_levelName;
    public TextView request_effectRange;
    public TextView request_cerateTime;
    public TextView request_slaLevelName;
    public TextView request_responsesTime;
    public TextView request_closeTime;
    public TextView request_maxResponsesTime;
    public TextView request_maxCompletesTime;
    public TextView request_Location;
    public TextView request_createUserName;
    public TextView request_place;

    /**
     * Four stacked panels; each type branch in the posted task makes its own panel visible and the
     * other three invisible, while a type that matches none leaves them as the layout set them.
     */
    public ScrollView mScrollViewRequest;
    public ScrollView mScrollViewChange;
    public ScrollView mScrollViewProblem;
    public ScrollView mScrollViewRelease;

    /**
     * Views of the change panel, filled only when the record type resolves to cha.
     */
    public TextView change_companyName;
    public TextView change_changeNo;
    public TextView change_etitle;
    public TextView change_edesc;
    public TextView change_categoryName;
    public TextView change_statusName;
    public TextView change_priorityName;
    public TextView change_seriousnessName;
    public TextView change_effectRangeName;
    public TextView change_createTime;
    public TextView change_planStartTime;
    public TextView change_planEndTime;
    public TextView change_actualStartTime;
    public TextView change_actualEndTime;
    public TextView change_technicianNo;
    public TextView change_technicianName;
    public TextView change_creator;

    /**
     * Views of the problem panel, filled only when the record type resolves to pro.
     */
    public TextView problem_companyName;
    public TextView problem_problemNo;
    public TextView problem_etitle;
    public TextView problem_edesc;
    public TextView problem_categoryName;
    public TextView problem_statusName;
    public TextView problem_priorityName;
    public TextView problem_seriousnessName;
    public TextView problem_effectRangeName;
    public TextView problem_createdOn;
    public TextView problem_closeTime;
    public TextView problem_overdueTime;
    public TextView problem_technicianNo;
    public TextView problem_technicianName;
    public TextView problem_assigneeGroupNo;
    public TextView problem_assigneeGroupName;
    public TextView problem_createdFullName;

    /**
     * Views of the release panel, filled only when the record type resolves to rel.
     */
    public TextView release_companyName;
    public TextView release_eventCode;
    public TextView release_etitle;
    public TextView release_edesc;
    public TextView release_ecategoryName;
    public TextView release_statusName;
    public TextView release_project;
    public TextView release_releaseDate;
    public TextView release_planDate;
    public TextView release_version;
    public TextView release_stage;
    public TextView release_createdByName;
    public TextView release_assigneeNo;
    public TextView release_assigneeName;
    public TextView release_assigneeGroupNo;
    public TextView release_assigneeGroupName;

    /**
     * The Application object cast to AppInfo; it supplies the user name, user id, full name, role,
     * app version and resource rights that decide which menu actions appear.
     */
    private AppInfo appInfo;

    public String wait_tag;
    /**
     * Record type hint from the launching intent, set to "request" when absent; display and menu
     * only look for Change, Request, Problem or Release inside it, while OpenProcessActivity
     * receives it unchanged.
     */
    public String executionId;
    /**
     * Created in the constructor with a reference to this activity; initAttribute is called with
     * appInfo at the start of every onResume.
     */
    public DetailRequestController detailRequestController;

    /**
     * Receiver obtained from InternetReceiver in onCreate and unregistered in onDestroy.
     */
    public ConnectionChangeReceiver intentReceiver;

    /**
     * Record shared by display, menu and child screens; besides being read, it is written here
     * too: closeTime in actionMenuNew, pid after opening a process and statusName before a
     * workflow step.
     */
    public RequestDetailDTO detaiDto;

    /**
     * Static, so one dialog reference is shared by every instance; it is shown in onResume and
     * dismissed at the end of the posted display task.
     */
    private static ProgressDialog alert;

    /**
     * Extras key under which detaiDto is serialized for every child screen that needs the record.
     */
    public static final String SER_KEY = "reqest.Detail";

    /**
     * Raw "JsonDet" extra, forwarded unchanged as "eno" to the remarks, solution and assign
     * screens and as "JsonHis" to the history screen.
     */
    public String dat;
    public String ForClass = "HomeActivity";

    /**
     * Rebuilt from scratch on every actionMenuNew call, so it always reflects the latest record
     * state and rights.
     */
    private PopMenu popMenu;

    /**
     * Status name compared with detaiDto.getStatusName(); when they match, the workflow query is
     * skipped and the req-specific actions are left out.
     */
    private static final String HANG_UP = "挂起";

    private static final String TAG = "DetailRequestActivity";

    /**
     * Request code used when starting the camera screen for attachments.
     */
    public static final int UPN = 777;

    /**
     * 流程参数DTO
     */
    private ProcessHandleDTO processHandleDTO = new ProcessHandleDTO();


    /**
     * Second entry point to the creator screen, besides tapping the creator name text.
     */
    public ImageView request_createFullName_img;

    /**
     * Created while the activity is constructed, so it posts to that thread's looper and the
     * delayed display task may touch views.
     */
    private Handler handler = new Handler();


    /**
     * The DTO and controller exist before onCreate runs, so the controller holds this activity
     * before any view has been looked up.
     */
    public DetailRequestActivity() {
        detaiDto = new RequestDetailDTO();
        detailRequestController = new DetailRequestController(this);
    }

    /**
     * Target type for child screens, set by actionMenuNew from executionId; it stays null when
     * executionId contains none of the four type words, and is sent to the assign, history and
     * open-process flows.
     */
    String typeIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this line
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_request);
        AppActivitys.getInstance().addActivity(this);
        intentReceiver = new InternetReceiver().intentReceiver(this);
        appInfo = (AppInfo) getApplication();
        // Both lookups must run before the listeners further down, because request_createUserName
        // is only assigned in getDetaliRequestText.
        RequestButton();
        getDetaliRequestText();
        // The extras are dereferenced directly, so the launching intent must carry at least one
        // extra or the next line fails.
        Bundle bundle = getIntent().getExtras();
        ForClass = bundle.getString("ForClass");
        dat = bundle.getString("JsonDet");
        wait_tag = bundle.getString("wait_tag");
        executionId = bundle.getString("executionId");
        // Without a type hint the screen behaves as a request: the delayed task picks the req
        // panel and the menu uses itsm.request.
        if (executionId == null) {
            executionId = "request";
        }

        bundle.getInt("myRequestCount");

        btn_title_attachment = (Button) findViewById(R.id.btn_title_attachment);
        // Hides the attachment button when compareVersion returns -1 for the stored app version
        // against 2.6.2; the click listener below is attached either way.
        if (VersionComparison.compareVersion(appInfo.getVersion(),
                "2.6.2") == -1) {
            btn_title_attachment.setVisibility(View.INVISIBLE);
        }
        btn_title_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailRequestActivity.this,
                        CaremaActivity.class);
                // The source tag and record number reach CaremaActivity through its static fields
                // rather than the intent, so they hold whatever the most recent caller assigned.
                CaremaActivity.SERKEY = "DetailRequestActivity";
                CaremaActivity.eno = detaiDto.getEno();
                // The result comes back under UPN; the camera screen is started for a result
                // rather than plainly.
                startActivityForResult(intent, UPN);
            }
        });
        // Tapping the creator name opens the same creator screen as the image set up in
        // RequestButton, with the current detaiDto.
        request_createUserName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(SER_KEY, detaiDto);
                intent.putExtras(bundle);
                intent.setClass(DetailRequestActivity.this, CreateUserNameActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a child screen, so the panel and menu
        // are redrawn each time from whatever detaiDto then holds.
        detailRequestController.initAttribute(appInfo);
        alert = ProgressDialog.show(this, "提示", "等待加载...", true);
        // The display work is deferred by 80 ms and reads detaiDto only after initAttribute has
        // returned; the progress dialog stays up until the task ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Change is tested first, then Request, Problem and Release, so a hint holding
                // several words takes the first match: "requestChange" becomes cha and
                // "ProblemRequest" becomes req. A hint with none of them stays raw, no panel
                // branch runs, and the menu is still built.
                String mExecutionId = executionId;
                if (mExecutionId.indexOf("Change") >= 0
                        || mExecutionId.indexOf("change") >= 0) {
                    mExecutionId = "cha";// 变更
                } else if (mExecutionId.indexOf("Request") >= 0
                        || mExecutionId.indexOf("request") >= 0) {
                    mExecutionId = "req";// 请求
                } else if (mExecutionId.indexOf("Problem") >= 0
                        || mExecutionId.indexOf("problem") >= 0) {
                    mExecutionId = "pro";// 问题
                } else if (mExecutionId.indexOf("Release") >= 0
                        || mExecutionId.indexOf("release") >= 0) {
                    mExecutionId = "rel";// 发布
                }
                if ("req".equals(mExecutionId)) {
                    String code = detaiDto.getRequestCode();
                    // An empty or missing request code raises the not-found dialog, but filling
                    // continues behind it; pressing OK goes back through onBackPressed, which
                    // finishes the screen.
                    if (code == null || code.length() <= 0) {
                        new AlertDialog.Builder(DetailRequestActivity.this)
                                .setTitle("提示信息")
                                .setMessage("未找到相应数据")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        DetailRequestActivity.this.onBackPressed();
                                    }
                                }).show();
                    }
                    mScrollViewRequest.setVisibility(View.VISIBLE);
                    mScrollViewChange.setVisibility(View.INVISIBLE);
                    mScrollViewProblem.setVisibility(View.INVISIBLE);
                    mScrollViewRelease.setVisibility(View.INVISIBLE);

                    request_companyName.setText(detaiDto.getCompanyName());
                    request_requestCode.setText(detaiDto.getRequestCode());
                    request_etitle.setText(detaiDto.getEtitle());
                    // Only the request description is rendered as HTML; a null description becomes
                    // empty text instead of being passed to Html.fromHtml.
                    if (detaiDto.getEdesc() != null) {
                        request_edesc.setText(Html.fromHtml(detaiDto.getEdesc()));
                    } else {
                        request_edesc.setText("");
                    }
                    request_requestCategoryName.setText(detaiDto.getRequestCategoryName());
                    request_Location.setText(detaiDto.getLocationName());
                    request_stateName.setText(detaiDto.getStatusName());
                    request_imode.setText(detaiDto.getImodeName());
                    request_priority.setText(detaiDto.getPriorityName());
                    request_seriousness.setText(detaiDto.getSeriousnessName());
                    request_levelName.setText(detaiDto.getLevelName());
                    request_effectRange.setText(detaiDto.getEffectRangeName());
                    request_cerateTime.setText(detaiDto.getCreatedOn());
                    request_slaLevelName.setText(detaiDto.getSlaLevelName());
                    request_responsesTime.setText(detaiDto.getResponsesTime());
                    request_closeTime.setText(detaiDto.getCloseTime());
                    request_maxResponsesTime.setText(detaiDto.getMaxResponsesTime());
                    request_maxCompletesTime.setText(detaiDto.getMaxCompletesTime());
                    request_createUserName.setText(detaiDto.getCreatedByName());
                    request_place.setText(detaiDto.getPlace());
                } else if ("cha".equals(mExecutionId)) {
                    mScrollViewRequest.setVisibility(View.INVISIBLE);
                    mScrollViewChange.setVisibility(View.VISIBLE);
                    mScrollViewProblem.setVisibility(View.INVISIBLE);
                    mScrollViewRelease.setVisibility(View.INVISIBLE);

                    change_companyName.setText(detaiDto.getCompanyName());
                    change_changeNo.setText(detaiDto.getChangeNo());
                    change_etitle.setText(detaiDto.getEtitle());
                    change_edesc.setText(detaiDto.getEdesc());
                    change_categoryName.setText(detaiDto.getCategoryName());
                    change_statusName.setText(detaiDto.getStatusName());
                    change_priorityName.setText(detaiDto.getPriorityName());
                    change_seriousnessName.setText(detaiDto.getSeriousnessName());
                    change_effectRangeName.setText(detaiDto.getEffectRangeName());
                    change_createTime.setText(detaiDto.getCreateTime());
                    change_planStartTime.setText(detaiDto.getPlanStartTime());
                    change_planEndTime.setText(detaiDto.getPlanEndTime());
                    change_actualStartTime.setText(detaiDto.getActualStartTime());
                    change_actualEndTime.setText(detaiDto.getActualEndTime());
                    // Appending an empty string turns the numeric technician id into text for
                    // setText; the problem and release panels do the same for their numeric ids.
                    change_technicianNo.setText(detaiDto.getTechnicianNo() + "");
                    change_technicianName.setText(detaiDto.getTechnicianName());
                    change_creator.setText(detaiDto.getCreator());
                } else if ("pro".equals(mExecutionId)) {
                    mScrollViewRequest.setVisibility(View.INVISIBLE);
                    mScrollViewChange.setVisibility(View.INVISIBLE);
                    mScrollViewProblem.setVisibility(View.VISIBLE);
                    mScrollViewRelease.setVisibility(View.INVISIBLE);

                    problem_companyName.setText(detaiDto.getCompanyName());
                    problem_problemNo.setText(detaiDto.getProblemNo());
                    problem_etitle.setText(detaiDto.getEtitle());
                    problem_edesc.setText(detaiDto.getEdesc());
                    problem_categoryName.setText(detaiDto.getCategoryName());
                    problem_statusName.setText(detaiDto.getStatusName());
                    problem_priorityName.setText(detaiDto.getPriorityName());
                    problem_seriousnessName.setText(detaiDto.getSeriousnessName());
                    problem_effectRangeName.setText(detaiDto.getEffectRangeName());
                    problem_createdOn.setText(detaiDto.getCreatedOn());
                    problem_closeTime.setText(detaiDto.getCloseTime());
                    problem_overdueTime.setText(detaiDto.getOverdueTime());
                    problem_technicianNo.setText(detaiDto.getTechnicianNo() + "");
                    problem_technicianName.setText(detaiDto.getTechnicianName());
                    problem_assigneeGroupNo.setText(detaiDto.getAssigneeGroupNo() + "");
                    problem_assigneeGroupName.setText(detaiDto.getAssigneeGroupName());
                    problem_createdFullName.setText(detaiDto.getCreatedFullName());
                } else if ("rel".equals(mExecutionId)) {
                    mScrollViewRequest.setVisibility(View.INVISIBLE);
                    mScrollViewChange.setVisibility(View.INVISIBLE);
                    mScrollViewProblem.setVisibility(View.INVISIBLE);
                    mScrollViewRelease.setVisibility(View.VISIBLE);

                    release_companyName.setText(detaiDto.getCompanyName());
                    release_eventCode.setText(detaiDto.getEventCode());
                    release_etitle.setText(detaiDto.getEtitle());
                    release_edesc.setText(detaiDto.getEdesc());
                    release_ecategoryName.setText(detaiDto.getEcategoryName());
                    release_statusName.setText(detaiDto.getStatusName());
                    release_project.setText(detaiDto.getProject());
                    release_releaseDate.setText(detaiDto.getReleaseDate());
                    release_planDate.setText(detaiDto.getPlanDate());
                    release_version.setText(detaiDto.getVersion());
                    release_stage.setText(detaiDto.getStage());
                    release_createdByName.setText(detaiDto.getCreatedByName());
                    release_assigneeNo.setText(detaiDto.getAssigneeNo() + "");
                    release_assigneeName.setText(detaiDto.getAssigneeName());
                    release_assigneeGroupNo.setText(detaiDto.getAssigneeGroupNo() + "");
                    release_assigneeGroupName.setText(detaiDto.getAssigneeGroupName());
                }
                // The action button is hidden when the company name is null or empty; no shown
                // code makes it visible again on a later resume.
                if (detaiDto.getCompanyName() == null
                        || "".equals(detaiDto.getCompanyName())) {
                    btn_title_popmenu.setVisibility(View.INVISIBLE);
                }
                // The menu is built after the panel is filled, so it uses the same detaiDto values
                // the user sees.
                actionMenuNew();
                // Dismissal comes last, after the menu build, which includes blocking service
                // calls; the dialog therefore covers both.
                alert.dismiss();
                Log.e(DetailRequestActivity.TAG, mExecutionId);
            }
        }, 80);
    }

    /**
     * Tells NotesRequestActivity which kind of remark to record; only the problem branch sets it,
     * to ensure or cancel, and it is not reset when the menu is rebuilt.
     */
    String flow = "other";// 区分备注还是确认已知错误等
    /**
     * Passed to SolveRequestActivity; only the problem branch sets it, to true_disable for closed
     * problems and true_enable otherwise, and like flow it keeps its value across rebuilds.
     */
    String relove = "false";// 是否能使用解决方案

    /**
     * Builds the action menu: workflow outcomes or task extraction first, then history, then
     * open-process, remarks and the type-specific actions. Each action appends a label to list and
     * a key to li at the same index, and onItemClick later receives the key.
     */
    public void actionMenuNew() {
        popMenu = new PopMenu(this);
        List<Object> list = new ArrayList<Object>();
        List<Object> li = new ArrayList<Object>();

        String mExecutionId = executionId;

        // Same type detection as the display task, with the same test order; it also sets
        // typeIntent, which stays unchanged when nothing matches.
        if (mExecutionId.indexOf("Change") >= 0
                || mExecutionId.indexOf("change") >= 0) {
            mExecutionId = "cha";// 变更
            typeIntent = "itsm.change";
        } else if (mExecutionId.indexOf("Request") >= 0
                || mExecutionId.indexOf("request") >= 0) {
            mExecutionId = "req";// 请求
            typeIntent = "itsm.request";
        } else if (mExecutionId.indexOf("Problem") >= 0
                || mExecutionId.indexOf("problem") >= 0) {
            mExecutionId = "pro";// 问题
            typeIntent = "itsm.problem";
        } else if (mExecutionId.indexOf("Release") >= 0
                || mExecutionId.indexOf("release") >= 0) {
            mExecutionId = "rel";// 发布
            typeIntent = "itsm.release";
        }

        String tId = "";

        // Requests and releases are owned through the assignee number, changes and problems
        // through the technician number; the value is only logged here.
        if ("rel".equals(mExecutionId) || "req".equals(mExecutionId)) {
            tId = detaiDto.getAssigneeNo() + "";
        } else {
            tId = detaiDto.getTechnicianNo() + "";
        }
        Log.e("tId", tId);
        // Customer ids the current user can see, as one string; it decides below whether the
        // record's company belongs to the user.
        String ids = new RequestService().findMyAllCustomer(appInfo,
                appInfo.getUname(), this);
        boolean rel = false;
        // The test is a plain substring search of the company number's text inside the returned
        // string; a null string or null company number leaves rel false.
        if (ids != null && detaiDto.getCompanyNo() != null) {
            if (ids.contains(detaiDto.getCompanyNo().toString())) {
                rel = true;
            }
        }
        // A null close time counts as open, as the step further down also takes it.
        String closeT = detaiDto.getCloseTime() == null ? "" : detaiDto.getCloseTime();
        // Creator name, assignee name and assignee number are read before the workflow step and
        // drive the req rules further down.
        String creatB = detaiDto.getCreatedByName();
        String assigneeName = detaiDto.getAssigneeName();
        Long assN = detaiDto.getAssigneeNo();
        // A suspended record gets no workflow query, so neither outcomes nor task extraction are
        // offered.
        if (!HANG_UP.equals(detaiDto.getStatusName())) {
            try {
                // 流程能否接受,指派获取
                String json = new RequestService()
                        .findRequestDetailstrat(appInfo, detaiDto.getPid(), this);
                // The reply is an array of entries, each with a flowTaskDTO array whose first task
                // decides the path; any exception ends the whole loop through the outer catch,
                // keeping only what was appended so far.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                    JSONArray jsonArray2 = jsonObject2.getJSONArray("flowTaskDTO");
                    // Only the first task's assignee is checked, even though the outcome loop
                    // below reads every task in the entry.
                    String assignee = jsonArray2.getJSONObject(0).getString("assignee");
                    // If the current user is not that assignee, or the record has a close time,
                    // the entry can at most offer task extraction; otherwise its outcomes become
                    // menu actions.
                    if (assignee == null || assignee == ""
                            || !appInfo.getUname().equals(assignee) || !"".equals(closeT)) {
                        /************************任务提取*********************************************/
                        JSONArray jsonArray3;
                        JSONObject jsonArray1;
                        try {
                            // Participants of the first task; a single one with a non-empty
                            // groupId is enough to consider extraction.
                            jsonArray3 = jsonArray.getJSONObject(i)
                                    .getJSONArray("flowTaskDTO").getJSONObject(0)
                                    .getJSONArray("participationDTO");
                            Boolean flag = false;
                            for (int j = 0; j < jsonArray3.length(); j++) {
                                String groupId = jsonArray3.getJSONObject(j).getString("groupId");
                                if (!"".equals(groupId) && groupId != null) {
                                    flag = true;
                                    break;
                                }
                            }
                            // Task extraction is offered once, for the first entry where at least one
                            // participant has a non-empty groupId and the task carries a
                            // flowActivityDTO.
                            if (flag && !li.contains("extractTask") && jsonArray != null && jsonArray.getJSONObject(i) != null && jsonArray.getJSONObject(i).getJSONArray("flowTaskDTO") != null && jsonArray.getJSONObject(i).getJSONArray("flowTaskDTO").getJSONObject(0) != null) {
                                jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("flowTaskDTO").getJSONObject(0).getJSONObject("flowActivityDTO");
                                if (jsonArray1 != null) {
                                    processHandleDTO.setAllowUseDynamicAssignee(Boolean.parseBoolean(jsonArray1.getString("allowUseDynamicAssignee")));
                                    processHandleDTO.setAllowUseVariablesAssignee(jsonArray1.getString("allowUseVariablesAssignee"));
                                    processHandleDTO.setAssignType(jsonArray1.getString("assignType"));
                                    // parseLong throws NumberFormatException for a non-numeric
                                    // user id; the inner catch only handles JSONException, so that
                                    // case reaches the outer catch and stops the loop.
                                    processHandleDTO.setAssigneeNo(Long.parseLong(appInfo.getUserId_2()));
                                    processHandleDTO.setEno(detaiDto.getEno());
                                    // The handle type and module are fixed values here, so the
                                    // extraction request says request even when the record is a
                                    // change, problem or release.
                                    processHandleDTO.setHandleType("TaskTake");
                                    processHandleDTO.setModule("request");
                                    processHandleDTO.setOperator(appInfo.getUname());
                                    processHandleDTO.setPid(detaiDto.getPid());
                                    processHandleDTO.setTaskId(jsonArray.getJSONObject(i).getJSONArray("flowTaskDTO").getJSONObject(0).getString("taskId"));
                                    list.add("任务提取");
                                    li.add("extractTask");
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("json convert error", e.getMessage());
                        }
                        // Skips the outcome loop, so an entry the user does not own never
                        // contributes outcome actions.
                        continue;
                    }
                    // Every outcome of every task in the entry is added with the same text as
                    // label and key. For example, an outcome "X" appears as label "X" with key
                    // "X", and since no named branch in onItemClick matches it, picking it starts
                    // WorkflowActivity.
                    for(int j=0;j<jsonArray2.length();j++){
                        JSONObject jsonObject3=(JSONObject)jsonArray2.opt(j);
                        JSONArray jsonArray3=jsonObject3.getJSONArray("outcomes");
                        for(int k=0;k<jsonArray3.length();k++){
                            list.add(""+jsonArray3.get(k));
                            li.add(jsonArray3.get(k));
                        }
                    }
                }
            } catch (Exception e) {
                // A failed workflow query or parse only removes the workflow items; the remaining
                // actions are still added below.
                Log.e("e", e.getMessage());
            }
        }
        // 历史记录
        list.add("历史记录");
        // History is always offered, placed after any workflow items.
        li.add("annals");
        // Opening a process needs all of these: the user's customers include the company, there is
        // no pid yet, the record is assigned to the current user and its status code is not
        // request_notComprehensiveNotSubmitted. A null pid or assignee number would throw here.
        if (rel && detaiDto.getPid().length() == 0
                && detaiDto.getAssigneeNo().toString().equals(appInfo.getUserId_2().toString())
                && !"request_notComprehensiveNotSubmitted".equals(detaiDto.getStatusCode())) {
            // 开启流程
            list.add("开启流程");
            li.add("openProcess");
        }
        // Writes the empty string back into the shared detaiDto, so the child screens started from
        // this menu receive "" instead of null.
        if (detaiDto.getCloseTime() == null) {
            detaiDto.setCloseTime("");
        }
        // 处理备注
        if (!"ROLE_ENDUSER".equals(appInfo.getUserCost())) {
            if ("req".equals(mExecutionId)) {
                list.add("处理备注");
                li.add("remarks");
            }
        }
        // Request actions apply only while the record is neither suspended nor in the
        // not-submitted status.
        if ("req".equals(mExecutionId) && !HANG_UP.equals(detaiDto.getStatusName())
                && !"request_notComprehensiveNotSubmitted".equals(detaiDto.getStatusCode())) {
            // Self-service is offered on an open request whose creator name equals the current
            // user's full name.
            if (("".equals(closeT)) && (appInfo.getFullName().equals(creatB))) {
                list.add("自助处理");
                li.add("self");
            }
            // Assign and extract apply to an open, unassigned request (empty assignee name and
            // assignee number 0) for non-end users, each further gated by its resource right.
            if ("".equals(assigneeName) && "".equals(closeT)
                    && assN.longValue()==0 && !("ROLE_ENDUSER".equals(appInfo.getUserCost()))) {
                if (appInfo.isHaveRes("RequestAssign_Res")) {
                    list.add("请求指派");
                    li.add("designate");
                }
                if (appInfo.isHaveRes("RequestGet_Res")) {
                    list.add("请求提取");
                    li.add("extract");
                }
            }
            // Reassign and solution apply to an open request assigned to the current user,
            // compared as text: assignee 15 matches user id "15".
            if (("".equals(closeT)) && assN.longValue()!=0
                    && assN.toString().equals(appInfo.getUserId_2())
                    && !"ROLE_ENDUSER".equals(appInfo.getUserCost())) {
                if (appInfo.isHaveRes("RequestAgainAssign_Res")) {
                    list.add("再指派");
                    li.add("re_assigned");
                }
                list.add("解决方案");
                li.add("program");
            }
        } else if ("cha".equals(mExecutionId)) {
            // Changes only offer technician assignment, to non-end users, until the status code is
            // change_close.
            if (!"ROLE_ENDUSER".equals(appInfo.getUserCost())) {
                // 指派技术员
                String statueC = detaiDto.getStatusCode();
                if (!"change_close".equals(statueC)) {
                    list.add("指派技术员");
                    li.add("designate");
                }
            }
        } else if ("pro".equals(mExecutionId)) {
            if (!"ROLE_ENDUSER".equals(appInfo.getUserCost())) {
                // 问题指派
                String statueC = detaiDto.getStatusCode();
                // A known-error value of 1 marks the problem as a known error; it is read as an
                // int, so the getter must not return null.
                int knownE = detaiDto.getKnownError();
                if (!"problem_closed".equals(statueC)) {
                    list.add("问题指派");
                    li.add("designate");
                }
                // Marking and unmarking are mutually exclusive: an unmarked open problem offers
                // marking and sets flow to ensure, a marked one offers unmarking and sets flow to
                // cancel, and a closed unmarked problem offers neither. Both use the remarks key,
                // so flow is what tells them apart.
                if (!"problem_closed".equals(statueC) && knownE != 1) {
                    if (!"ROLE_ENDUSER".equals(appInfo.getUserCost())) {
                        list.add("标记为已知\n错误");
                        li.add("remarks");
                        flow = "ensure";
                    }
                }
                if (knownE == 1) {
                    if (!"ROLE_ENDUSER".equals(appInfo.getUserCost())) {
                        list.add("取消已知错\n误标记");
                        li.add("remarks");
                        flow = "cancel";
                    }
                }
                if (!"ROLE_ENDUSER".equals(appInfo.getUserCost())) {
                    list.add("解决方案");
                    li.add("program");
                }
                // The solution screen is still reachable on closed problems; relove tells it to
                // disable changes.
                if ("problem_closed".equals(statueC)) {
                    relove = "true_disable";
                } else {
                    relove = "true_enable";
                }
            }
        } else if ("rel".equals(mExecutionId)) {
            // Releases, like changes, only offer technician assignment to non-end users, until the
            // status code is release_close.
            if (!"ROLE_ENDUSER".equals(appInfo.getUserCost())) {
                // 指派技术员
                String statueC = detaiDto.getStatusCode();
                if (!"release_close".equals(statueC)) {
                    list.add("指派技术员");
                    li.add("designate");
                }
            }
        }
        // Labels longer than five characters get a line break after the fifth, so a
        // seven-character label becomes five characters, a newline and the last two; li is copied
        // without change, keeping keys aligned with labels.
        int lenght = list.size();
        String[] M = new String[lenght];
        String[] M1 = new String[lenght];
        for (int i = 0; i < lenght; i++) {
            String statusDname = (String) list.get(i);
            if (statusDname.length() > 5) {
                statusDname = statusDname.substring(0, 5) + "\n"
                        + statusDname.substring(5, statusDname.length());
            }
            M[i] = statusDname;
            M1[i] = (String) li.get(i);
        }
        // The new PopMenu takes labels and keys as parallel arrays and reports picks back to
        // onItemClick with the key.
        popMenu.addItems(M, M1);
        popMenu.setOnItemClickListener(this);
    }

    /**
     * 获取所有控件
     */
    public void getDetaliRequestText() {
        // Must run after setContentView, since each lookup searches the inflated layout and would
        // return null before it.
        tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
        // Every later lookup in this method depends on the layout holding all four panels at once.
        tv_headerTitle.setText("详细");

        request_companyName = (TextView) findViewById(R.id.request_companyName);
        request_requestCode = (TextView) findViewById(R.id.request_requestCode);
        request_etitle = (TextView) findViewById(R.id.request_etitle);
        request_edesc = (TextView) findViewById(R.id.request_edesc);
        request_requestCategoryName = (TextView) findViewById(R.id.request_requestCategoryName);
        request_stateName = (TextView) findViewById(R.id.request_stateName);
        request_imode = (TextView) findViewById(R.id.request_imode);
        request_priority = (TextView) findViewById(R.id.request_priority);
        request_seriousness = (TextView) findViewById(R.id.request_seriousness);
        request_levelName = (TextView) findViewById(R.id.request_levelName);
        request_effectRange = (TextView) findViewById(R.id.request_effectRange);
        request_cerateTime = (TextView) findViewById(R.id.request_cerateTime);
        request_slaLevelName = (TextView) findViewById(R.id.request_slaLevelName);
        request_responsesTime = (TextView) findViewById(R.id.request_responsesTime);
        request_closeTime = (TextView) findViewById(R.id.request_closeTime);
        request_maxResponsesTime = (TextView) findViewById(R.id.request_maxResponsesTime);
        request_maxCompletesTime = (TextView) findViewById(R.id.request_maxCompletesTime);
        request_Location = (TextView) findViewById(R.id.request_Location);
        request_createUserName = (TextView) findViewById(R.id.request_createUserName);
        request_place = (TextView) findViewById(R.id.request_place);

        mScrollViewRequest = (ScrollView) findViewById(R.id.request_all);
        mScrollViewChange = (ScrollView) findViewById(R.id.change_all);
        mScrollViewProblem = (ScrollView) findViewById(R.id.problem_all);
        mScrollViewRelease = (ScrollView) findViewById(R.id.release_all);

        change_companyName = (TextView) findViewById(R.id.change_companyName);
        change_changeNo = (TextView) findViewById(R.id.change_changeNo);
        change_etitle = (TextView) findViewById(R.id.change_etitle);
        change_edesc = (TextView) findViewById(R.id.change_edesc);
        change_categoryName = (TextView) findViewById(R.id.change_categoryName);
        change_statusName = (TextView) findViewById(R.id.change_statusName);
        change_priorityName = (TextView) findViewById(R.id.change_priorityName);
        change_seriousnessName = (TextView) findViewById(R.id.change_seriousnessName);
        change_effectRangeName = (TextView) findViewById(R.id.change_effectRangeName);
        change_createTime = (TextView) findViewById(R.id.change_createTime);
        change_planStartTime = (TextView) findViewById(R.id.change_planStartTime);
        change_planEndTime = (TextView) findViewById(R.id.change_planEndTime);
        change_actualStartTime = (TextView) findViewById(R.id.change_actualStartTime);
        change_actualEndTime = (TextView) findViewById(R.id.change_actualEndTime);
        change_technicianNo = (TextView) findViewById(R.id.change_technicianNo);
        change_technicianName = (TextView) findViewById(R.id.change_technicianName);
        change_creator = (TextView) findViewById(R.id.change_creator);

        problem_companyName = (TextView) findViewById(R.id.problem_companyName);
        problem_problemNo = (TextView) findViewById(R.id.problem_problemNo);
        problem_etitle = (TextView) findViewById(R.id.problem_etitle);
        problem_edesc = (TextView) findViewById(R.id.problem_edesc);
        problem_categoryName = (TextView) findViewById(R.id.problem_categoryName);
        problem_statusName = (TextView) findViewById(R.id.problem_statusName);
        problem_priorityName = (TextView) findViewById(R.id.problem_priorityName);
        problem_seriousnessName = (TextView) findViewById(R.id.problem_seriousnessName);
        problem_effectRangeName = (TextView) findViewById(R.id.problem_effectRangeName);
        problem_createdOn = (TextView) findViewById(R.id.problem_createdOn);
        problem_closeTime = (TextView) findViewById(R.id.problem_closeTime);
        problem_overdueTime = (TextView) findViewById(R.id.problem_overdueTime);
        problem_technicianNo = (TextView) findViewById(R.id.problem_technicianNo);
        problem_technicianName = (TextView) findViewById(R.id.problem_technicianName);
        problem_assigneeGroupNo = (TextView) findViewById(R.id.problem_assigneeGroupNo);
        problem_assigneeGroupName = (TextView) findViewById(R.id.problem_assigneeGroupName);
        problem_createdFullName = (TextView) findViewById(R.id.problem_createdFullName);

        release_companyName = (TextView) findViewById(R.id.release_companyName);
        release_eventCode = (TextView) findViewById(R.id.release_eventCode);
        release_etitle = (TextView) findViewById(R.id.release_etitle);
        release_edesc = (TextView) findViewById(R.id.release_edesc);
        release_ecategoryName = (TextView) findViewById(R.id.release_ecategoryName);
        release_statusName = (TextView) findViewById(R.id.release_statusName);
        release_project = (TextView) findViewById(R.id.release_project);
        release_releaseDate = (TextView) findViewById(R.id.release_releaseDate);
        release_planDate = (TextView) findViewById(R.id.release_planDate);
        release_version = (TextView) findViewById(R.id.release_version);
        release_stage = (TextView) findViewById(R.id.release_stage);
        release_createdByName = (TextView) findViewById(R.id.release_createdByName);
        release_assigneeNo = (TextView) findViewById(R.id.release_assigneeNo);
        release_assigneeName = (TextView) findViewById(R.id.release_assigneeName);
        release_assigneeGroupNo = (TextView) findViewById(R.id.release_assigneeGroupNo);
        release_assigneeGroupName = (TextView) findViewById(R.id.release_assigneeGroupName);
    }

    /**
     * 设置按钮
     */
    public void RequestButton() {
        // Must also run after setContentView; onCreate calls it before getDetaliRequestText, and
        // the order between those two is free.
        btn_title_back = (Button) findViewById(R.id.btn_title_back);
        btn_title_popmenu = (Button) findViewById(R.id.btn_title_popmenu);
        request_createFullName_img = (ImageView) findViewById(R.id.request_createFullName_img);

        // The action button opens popMenu through onClick, which is why this activity is its
        // listener.
        btn_title_popmenu.setText("动作");
        btn_title_popmenu.setOnClickListener(this);
        btn_title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back in the title bar just finishes the screen, with no result set.
                finish();
            }
        });

        // Opens the creator screen with the record at the moment of the tap.
        request_createFullName_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(SER_KEY, detaiDto);
                intent.putExtras(bundle);
                intent.setClass(DetailRequestActivity.this, CreateUserNameActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // popMenu is first created by the delayed task in onResume, so the button only works once
        // that task has run.
        if (v.getId() == R.id.btn_title_popmenu) {
            popMenu.showAsDropDown(v);
        }
    }

    @Override
    public void onItemClick(String stuart) {
        // Keys come from li in actionMenuNew; fixed keys open their own screens, and any other key
        // is a workflow outcome handled by the final else.
        if (stuart.equals("remarks")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(SER_KEY, detaiDto);
            intent.putExtras(bundle);
            // The raw JsonDet extra is forwarded as eno, together with flow to tell the remark
            // kind apart.
            intent.putExtra("eno", dat + "");
            intent.putExtra("flow", flow);
            intent.setClass(this, NotesRequestActivity.class);
            startActivity(intent);
        } else if (stuart.equals("self")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(SER_KEY, detaiDto);
            intent.putExtras(bundle);
            intent.setClass(this, SelfhelpRequestActivity.class);
            startActivity(intent);
        } else if (stuart.equals("program")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(SER_KEY, detaiDto);
            intent.putExtras(bundle);
            // relove is only meaningful for problems; for requests it keeps its initial value
            // "false" unless a previous build changed it.
            intent.putExtra("relove", relove);
            intent.putExtra("eno", dat + "");
            intent.setClass(this, SolveRequestActivity.class);
            startActivity(intent);
        } else if (stuart.equals("re_assigned")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(SER_KEY, detaiDto);
            intent.putExtras(bundle);
            intent.setClass(this,
                    ReassignmentRequestActivity.class);
            startActivity(intent);
        } else if (stuart.equals("designate")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(SER_KEY, detaiDto);
            intent.putExtras(bundle);
            // The assign screen receives the type derived in actionMenuNew, so one key serves
            // requests, changes, problems and releases.
            intent.putExtra("typeIntent", typeIntent);
            intent.putExtra("eno", dat + "");
            intent.setClass(this,
                    AppointRequestActivity.class);
            startActivity(intent);
        } else if (stuart.equals("extract")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(SER_KEY, detaiDto);
            intent.putExtras(bundle);
            intent.setClass(this, DrawRequestActivity.class);
            startActivity(intent);
        } else if (stuart.equals("annals")) {
            Intent intent = new Intent();
            // History gets the raw JsonDet extra and the derived type instead of the serialized
            // record.
            intent.putExtra("JsonHis", dat + "");
            intent.putExtra("typeHistory", typeIntent);
            intent.setClass(this,
                    AnnalsRequestActivity.class);
            startActivity(intent);
        } else if ("extractTask".equals(stuart)) {// 任务提取
            Intent intent = new Intent();
            // This is the instance filled during task extraction in actionMenuNew, not a fresh
            // one.
            intent.putExtra("processHandleDTO", processHandleDTO);
            intent.setClass(this, ExtractTaskActivity.class);
            startActivity(intent);
        } else if ("openProcess".equals(stuart)) {// 开启流程
            // When compareVersion returns -1 for the app version against 3.0, the process is
            // opened directly after a confirmation; otherwise OpenProcessActivity handles it.
            if (VersionComparison.compareVersion(appInfo.getVersion(), "3.0") == -1) {
                // 开启流程前提示
                new AlertDialog.Builder(this).setTitle("提示信息")
                        .setMessage("确定要开启流程吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 执行相关操作(开启流程)
                                String pid = new RequestService().openProcess(
                                        appInfo, detaiDto, typeIntent);
                                // The returned pid has its double quotes removed before storing,
                                // so a reply of "\"42\"" becomes 42; a null reply leaves the pid
                                // unchanged.
                                if (pid != null && pid != "") {
                                    detaiDto.setPid(pid.replaceAll("\"", ""));
                                }
                                // Rebuilding the menu drops open-process once the stored pid is no
                                // longer empty and may add workflow items for the new process.
                                actionMenuNew();
                            }
                        }).setNegativeButton("取消", null).show();
            } else {
                // The newer path needs a record number that VerifyUtil accepts as numeric;
                // otherwise only a toast is shown.
                if (detaiDto == null || !VerifyUtil.isNum(detaiDto.getEno()))
                    Toast.makeText(this, "暂时无法进行此操作！", Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent();
                    ProcessHandleDTO processHandleDTO = new ProcessHandleDTO();
                    // Unlike the menu logic, the module is the raw executionId, not the derived
                    // type.
                    processHandleDTO.setModule(executionId);
                    processHandleDTO.setEno(detaiDto.getEno());
                    intent.putExtra("processHandleDTO", processHandleDTO);
                    intent.setClass(this, OpenProcessActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The picked outcome is written into the shared detaiDto's status name before
            // serializing, so this activity's copy also carries it afterwards.
            detaiDto.setStatusName(stuart);
            bundle.putSerializable(SER_KEY, detaiDto);
            intent.putExtras(bundle);
            intent.putExtra("executionId", executionId);
            // 动作处理
            intent.setClass(this, WorkflowActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the receiver obtained in onCreate; onCreate must have completed, or
        // intentReceiver is still null here.
        unregisterReceiver(intentReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_request, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options menu picks are all delegated to MenuUtil, and false is returned whatever it did.
        new MenuUtil().onOptionsMenu(item, this);
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the screen; the not-found dialog in onResume relies on this to close
        // the activity.
        finish();
    }
}
