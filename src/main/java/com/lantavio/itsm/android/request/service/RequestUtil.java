/*
 * Turns an HTTP response wrapper into a ProcessAssignDTO by parsing its JSON body, with the
 * conversion reached through one shared instance.
 */
package com.lantavio.itsm.android.request.service;

import android.util.Log;

import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.itsm.android.request.dto.FlowActivityDTO;
import com.lantavio.itsm.android.request.dto.ProcessAssignDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {
	protected static final String TAG = "RequestUtil";
	/**
	 * Created once when the class loads; because the constructor is private, getInstance is the
	 * only way to reach it.
	 */
	private static RequestUtil requestUtil = new RequestUtil();
	private RequestUtil() {

	}
	public static RequestUtil getInstance() {
		return requestUtil;
	}

	public ProcessAssignDTO PostDto2ProcessAssignDTO(PostDto postDTO) {
		ProcessAssignDTO obj = new ProcessAssignDTO();
		// The body is parsed only when the wrapper and its JSON text are non-null and the status
		// is 200.
		if (postDTO != null && postDTO.getStrJSON() != null
				&& postDTO.getHttpStart() == 200) {
			// A missing key or a value of the wrong type throws JSONException, which is logged
			// below. Fields set before the failure are kept, so a partly filled object can still
			// be returned.
			try {
				JSONObject jsonObj1 = new JSONObject(postDTO.getStrJSON());
				obj.setAssigneeId(jsonObj1.getLong("assigneeId"));
				obj.setAssigneeName(jsonObj1.getString("assigneeName"));
				obj.setGroupId(jsonObj1.getLong("groupId"));
				obj.setGroupName(jsonObj1.getString("groupName"));
				JSONObject joFA1 = jsonObj1.getJSONObject("flowActivityDTO");
				if (joFA1 != null) {
					FlowActivityDTO flowActivity1DTO = new FlowActivityDTO();
					Log.e(TAG,""+joFA1.getBoolean("allowUdateDefaultAssignee"));
					flowActivity1DTO.setAllowUdateDefaultAssignee(joFA1
							.getBoolean("allowUdateDefaultAssignee"));
					Log.e(TAG,""+flowActivity1DTO.getAllowUdateDefaultAssignee());
					flowActivity1DTO.setAllowUdateDefaultAssigneeGroup(joFA1
							.getBoolean("allowUdateDefaultAssigneeGroup"));
					flowActivity1DTO.setAssignType(joFA1.getString("assignType"));
					flowActivity1DTO.setActivityType(joFA1.getString("activityType"));
					flowActivity1DTO.setRemarkRequired(joFA1.getBoolean("remarkRequired"));
					obj.setFlowActivityDTO(flowActivity1DTO);
				}
				
				JSONObject joFA2 = jsonObj1.getJSONObject("nextFlowActivityDTO");
				if (joFA2 != null) {
					FlowActivityDTO flowActivity2DTO = new FlowActivityDTO();
					obj.setNextFlowActivityDTO(flowActivity2DTO);
				}

			} catch (JSONException e) {
				Log.e(TAG, e.getLocalizedMessage());
			}

		} else {
			// For example, a response with status 404 skips parsing, and only these two names are
			// set.
			obj.setAssigneeName("unknown");
			obj.setGroupName("unknown");
		}
		return obj;
	}
}
