/*
 * Passes the activity's request straight to a MonitorService that it creates and returns its
 * DataDTO, which is empty, not null, when no reply arrives.
 */
package com.lantavio.itsm.android.cim.activity;

import android.content.Context;
import android.os.Bundle;

import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.cim.dto.DataDTO;
import com.lantavio.itsm.android.cim.service.IMonitorService;
import com.lantavio.itsm.android.cim.service.MonitorService;

public class WatchListController {
	private IMonitorService monitorService = new MonitorService();

	public DataDTO getMonitoringDataPoint(AppInfo appInfo, Bundle bundles,Context context) {
		DataDTO datadto = monitorService.getMonitoringDataPoint(appInfo,
				bundles,context);
		return datadto;
	}
}
