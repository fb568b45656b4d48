/*
 * Passes the activity's request straight to a MonitorService that it creates and returns the
 * DeviceDTO, which is null when the post gets no reply.
 */
package com.lantavio.itsm.android.cim.activity;

import android.content.Context;
import android.os.Bundle;

import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.cim.dto.DeviceDTO;
import com.lantavio.itsm.android.cim.service.IMonitorService;
import com.lantavio.itsm.android.cim.service.MonitorService;

public class ViewMonitorController {
	
	private IMonitorService monitorService = new MonitorService();

	public DeviceDTO findMonitoringCollectionPoint(AppInfo appInfo,
			Bundle bundles, Context context) {
		DeviceDTO dto = monitorService.findMonitoringCollectionPoint(appInfo,
				bundles,context);
		return dto;
	}
	

}
