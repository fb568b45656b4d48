package com.lantavio.itsm.android.cim.service;

import android.content.Context;
import android.os.Bundle;

import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.cim.dto.CIScanDTO;
import com.lantavio.itsm.android.request.dto.PageDTO;

/**
 * Looks up a configuration item by scanned number or by id, and queries a paged list for the
 * logged-in user.
 */
public interface ICIScanService{

	/**
	 * 根据 CINO 号获取 配置项信息
	 * @param appInfo
	 * @param bundle
	 * @param context
	 * @return
	 */
	public CIScanDTO showScanCIInfo(AppInfo appInfo,Bundle bundle,Context context);
	
	/**
	 * 根据 ciId获取 配置项信息
	 * @param appInfo
	 * @param bundle
	 * @param context
	 * @return
	 */
	public CIScanDTO showScanCIInfoById(AppInfo appInfo,Bundle bundle,Context context);
	
	/**
	 * 根据登录用于获取配置项
	 * @param appInfo
	 * @param dto
	 * @param context
	 * @return
	 */
	public PageDTO findMyCompany(AppInfo appInfo, CIScanDTO dto, int currentPage, PageDTO pageDTO, Context context);
}
