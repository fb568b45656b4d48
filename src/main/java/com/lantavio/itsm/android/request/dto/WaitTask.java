/*
 * Plain holder for one pending task row, with public string fields read by WaitTaskAdpter and no
 * logic.
 */
package com.lantavio.itsm.android.request.dto;

/**
 * 处理请求实体类
 */
public class WaitTask {
	public String variablesetitle;
	public String variableseno;
	public String activityName;
	public String createTime;
	public String totalSize;
	public String executionId;
}
