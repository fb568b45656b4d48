/*
 * Opens a process step for a request. It receives a ProcessHandleDTO through the intent and stamps
 * it with the logged-in user as operator. initView binds the views before loadData asks
 * RequestService for the default assignee, group and flow-activity rules. Those rules decide
 * whether the assignee and group fields open picker screens and whether a remark is mandatory.
 * Picker results update the ids and names in onActivityResult. Saving validates the remark, copies
 * the ids and remark into the DTO, and calls openProcessNew on a worker thread. On failure it
 * posts this activity as a Runnable so run() shows an error toast on the main thread.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.util.StyleUtil;
import com.android.itsm.util.VerifyUtil;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.FlowActivityDTO;
import com.lantavio.itsm.android.request.dto.ProcessAssignDTO;
import com.lantavio.itsm.android.request.dto.ProcessHandleDTO;
import com.lantavio.itsm.android.request.service.RequestService;

public class OpenProcessActivity extends Activity implements OnClickListener,Runnable {
	
	private Button btnSave;
	private Button btnClear;
	private EditText editGroup;
	private EditText editAssignee;
	private TextView headerTitle;
	
	/**
	 * Both ids stay 0 unless loadData finds an assignment or the user picks a numeric id;
	 * submitSave sends them as they are.
	 */
	private long idGroup;
	private long idAssignee;
	private EditText editRemark;
	private TextView txtRemark;
	/**
	 * Created during field initialization, so it binds to the looper of the thread that constructs
	 * the activity, normally the main thread; work posted from the worker thread therefore runs on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	
	 /**
	  * Set only from a flow activity in loadData; it stays false when the service returns no
	  * assignment or no flow activity.
	  */
	 private boolean isRemarkRequired = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_process);
        AppActivitys.getInstance().addActivity(this);
        Intent intent = getIntent();
       
        ProcessHandleDTO processHandleDTO = (ProcessHandleDTO) intent.getSerializableExtra("processHandleDTO");
        
        AppInfo appInfo = (AppInfo) getApplication();
        processHandleDTO.setOperator(appInfo.getUname());
        
        // initView must run first because loadData writes to the views and treats unbound ones as
        // null.
        initView(getApplicationContext(), processHandleDTO, appInfo);
        loadData(getApplicationContext(), processHandleDTO, appInfo);
        
        if (AppInfo.debug) {
			String msg = processHandleDTO.getEno() + "," + processHandleDTO.getModule() + "," + processHandleDTO.getIsOpenProcess();
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    private void loadData(Context context, ProcessHandleDTO dto, AppInfo appInfo){
    	// The flag is set on the shared DTO before the lookup, so the service sees it and the
    	// later submit still carries it.
    	dto.setIsOpenProcess(true);
    	ProcessAssignDTO assignDTO = RequestService.getInstance().findProcessAssignDTO(appInfo, context, dto);
    	if (assignDTO != null) {
    		idAssignee = assignDTO.getAssigneeId();
    		idGroup = assignDTO.getGroupId();
    		FlowActivityDTO flowActivityDTO = assignDTO.getFlowActivityDTO();
    		boolean isFlows = false;
    		if (flowActivityDTO != null) {
    			isFlows = true;
			}
    		if (isFlows) {
    			dto.setNextActivityType(flowActivityDTO.getActivityType());
			}
    		if (editAssignee != null) {
    			editAssignee.setText(assignDTO.getAssigneeName());
    			// Example: with a flow activity that allows changing the default assignee, taps
    			// route to onClick; without a flow activity or that permission, the field gets
    			// StyleUtil.editTextNotEnabled and no listener.
    			if (isFlows && (flowActivityDTO.getAllowUdateDefaultAssignee())) {
    				editAssignee.setOnClickListener(this);
				}else {
					StyleUtil.editTextNotEnabled(context, editAssignee);
				}
			}
    		if (editGroup != null) {
    			editGroup.setText(assignDTO.getGroupName());
    			if (isFlows && (flowActivityDTO.getAllowUdateDefaultAssigneeGroup())) {
    				editGroup.setOnClickListener(this);
				}else {
					StyleUtil.editTextNotEnabled(context, editGroup);
				}
			}
    		if (isFlows) {
    			isRemarkRequired = flowActivityDTO.getRemarkRequired();
    			if (txtRemark != null && isRemarkRequired) {
					// Appends the REQUIRED string resource to the existing label text, so the
					// marker appears once per loadData call.
					txtRemark.setText(txtRemark.getText() + getResources().getString(R.string.REQUIRED));
				}
			}
		}
    }
    
    private void initView(final Context context,final ProcessHandleDTO dto,final AppInfo appInfo) {
    	btnSave = (Button) findViewById(R.id.request_add);
    	
    	btnClear = (Button) findViewById(R.id.request_clean);
    	// INVISIBLE hides the clear button but keeps its space in the layout.
    	btnClear.setVisibility(View.INVISIBLE);
    	
    	btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitSave(context,dto,appInfo);
				
			}
		});
    	
    	Button back = (Button) findViewById(R.id.btn_title_back);
    	back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    	
    	headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
    	headerTitle.setText(getResources().getString(R.string.title_activity_open_process) + "    ");
    	
    	editGroup = (EditText) findViewById(R.id.OpenProcess_appoint_Remarks_2);
    	
    	editAssignee = (EditText) findViewById(R.id.OpenProcess_appoint_Remarks_1);
    	
    	editRemark = (EditText) findViewById(R.id.OpenProcess_Remarks_edit);
    	txtRemark = (TextView) findViewById(R.id.OpenProcess_Remarks);
	}
    
    private void submitSave(final Context context, final ProcessHandleDTO processHandleDTO,final AppInfo appInfo) {
    	
    	// The remark is checked only when the flow activity demands it; otherwise a blank remark
    	// is submitted as is.
    	if (isRemarkRequired && editRemark != null) {
    		if(!VerifyUtil.hasText(editRemark.getText().toString())){
            	String msg = getApplication().getResources().getString(R.string.APP_REMARK_REQUIRED);
            	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            	return;
        	}
		}
    	
    	processHandleDTO.setAssigneeNo(idAssignee);
    	processHandleDTO.setGroupNo(idGroup);
    	processHandleDTO.setRemark(editRemark.getText().toString());
    	
    	final ProgressDialog alert = ProgressDialog.show(OpenProcessActivity.this, 
				getResources().getString(R.string.APP_OPTION_TIPS), 
				getResources().getString(R.string.APP_OPTION_TIPS_MESSAGE), true);
    	// The service call runs off the UI thread while the progress dialog is shown, and finish()
    	// is reached only if openProcessNew returns without throwing.
    	new Thread(){
			public void run() {
			try {
				RequestService.getInstance().openProcessNew(appInfo, processHandleDTO, null);
				finish();
			} catch (Exception e) {
				alert.dismiss();
				// action is set before the post, so run() reads SUBMIT_TIPS when the handler
				// executes it about 80 ms later.
				action = SUBMIT_TIPS;
				
				// show the error toast on the UI thread via run()
				handler.postDelayed(OpenProcessActivity.this, 80);
			}finally{
				// The finally block dismisses the dialog on both the success and the failure path.
				alert.dismiss();
			}
		}
		}.start();
	}
    
    @Override
	public void onClick(View v) {
    	// The current group id is passed to the assignee picker as "getOrgNo"; with no group
    	// chosen, it is sent as "0".
    	String deptNo = Long.toString(idGroup);
    	switch (v.getId()) {
		
    	case R.id.OpenProcess_appoint_Remarks_2:
			Intent intentA = new Intent();
			intentA.setClass(this, AgencyActivity.class);
			startActivityForResult(intentA, 16013002);
			break;
		case R.id.OpenProcess_appoint_Remarks_1:
			Intent intent = new Intent();
			intent.putExtra("source", "WorkflowActivity");
			intent.putExtra("getOrgNo", deptNo);
			intent.setClass(this, FuserActivity.class);
			startActivityForResult(intent, 16013001);
			break;
		default:
			break;
		}
	}
    
    
    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		super.onActivityResult(requestCode, resultCode, data);
   		// Only the request code and the presence of both extras decide whether a result is
   		// applied; resultCode is not examined.
   		switch (requestCode) {
   			// assignee selected
   			case 16013001:
   				if (data != null) {
   					if ((data.getStringExtra("userId") != null) && (data.getStringExtra("userName") != null)) {
   						String userId = data.getStringExtra("userId");
   						if(VerifyUtil.isNum(userId)){
   							// A non-numeric id such as "abc" leaves the previous id unchanged,
   							// although the name field below still shows the new name.
   							idAssignee = Long.parseLong(userId);
   						}
   						
   						editAssignee.setText(data.getStringExtra("userName"));
   					}
   				}
   				break;
   			// group selected
   			case 16013002:
   				if (data != null) {
   					if ((data.getStringExtra("classId") != null) && (data
   							.getStringExtra("className") != null)) {
   						String classId = data.getStringExtra("classId");
   						if(VerifyUtil.isNum(classId)){
   							idGroup = Long.parseLong(classId);
   						}
   						
   						editGroup.setText(data.getStringExtra("className"));
   					}
   				}
   				break;
   			default:
   				break;
   		}
   	}
    
    /**
     * action 0 means nothing is pending; SUBMIT_TIPS is the only code run() acts on.
     */
    private final int SUBMIT_TIPS = 1;
    private int action = 0;

	@Override
	public void run() {
		switch (action) {
			case SUBMIT_TIPS:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.submit_error_tips), Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
		}
		// Resetting action means a repeated post without a new failure shows no toast.
		action = 0;
	}
    
    
}
