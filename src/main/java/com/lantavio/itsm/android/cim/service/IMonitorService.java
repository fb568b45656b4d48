/*
 * Declares the two monitoring lookups: a device's monitoring points and one point's labelled data
 * values, both of which MonitorService reads by the "id" string in the given bundle.
 */
package com.lantavio.itsm.android.cim.service;

import android.content.Context;
import android.os.Bundle;

import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.cim.dto.DataDTO;
import com.lantavio.itsm.android.cim.dto.DeviceDTO;

public interface IMonitorService{
	/**
	 * 设备监控点
	 */
	public DeviceDTO findMonitoringCollectionPoint(AppInfo appInfo,Bundle bundles,Context context);
	
	/**
	 * 监控点数据
	 * @param appInfo
	 * @param bundles
	 * @param context
	 * @return
	 */
	public DataDTO getMonitoringDataPoint(AppInfo appInfo,Bundle bundles,Context context);
}
