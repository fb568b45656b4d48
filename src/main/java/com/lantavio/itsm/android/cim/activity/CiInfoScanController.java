/*
 * Forwards the scan activity's two lookups, by scanned value and by id, unchanged to a
 * CIScanService it creates, and returns the service's DTO as is.
 */
package com.lantavio.itsm.android.cim.activity;

import android.content.Context;
import android.os.Bundle;

import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.cim.dto.CIScanDTO;
import com.lantavio.itsm.android.cim.service.CIScanService;
import com.lantavio.itsm.android.cim.service.ICIScanService;

public class CiInfoScanController {
/**
 * Each controller gets its own service instance.
 */
private  ICIScanService ciscanService= new CIScanService();

public CiInfoScanController() {
	super();
}

public CIScanDTO showScanCIInfo(AppInfo appInfo,Bundle extras,Context context){
	return ciscanService.showScanCIInfo(appInfo, extras, context);
	
}

public CIScanDTO showScanCIInfoById(AppInfo appInfo,Bundle extra,Context context){
	return ciscanService.showScanCIInfoById(appInfo, extra, context);
}
}
