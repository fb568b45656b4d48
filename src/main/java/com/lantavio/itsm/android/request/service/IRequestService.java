/*
 * Declares the server operations the request screens rely on: opening processes, loading request
 * details and history, searching and paging requests, looking up organisations, companies, users,
 * dictionaries, categories and locations, saving and acting on requests, and managing attachments.
 * Most methods take an AppInfo, which supplies the server address, together with an Android
 * Context. Results come back as raw strings, PostDto wrappers, lists of key-value maps or DTOs,
 * and parsing them is left to the implementation.
 */
package com.lantavio.itsm.android.request.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.Dict;
import com.lantavio.itsm.android.request.dto.PageDTO;
import com.lantavio.itsm.android.request.dto.ProcessHandleDTO;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IRequestService {
	public String openProcess(AppInfo appInfo, RequestDetailDTO requestDetailDTO, String scheme);

	/**
	 * Two overloads fetch a request's details, the second also taking the workflow executionId;
	 * getRequestHistory follows the same pattern with an extra type argument.
	 */
	public RequestDetailDTO getRequestDetail(AppInfo appInfo, String eno, Context mContext);

	public RequestDetailDTO getRequestDetail(AppInfo appInfo, String eno, String executionId, Context mContext);

	public ArrayList<Map<String, Object>> getRequestHistory(AppInfo appInfo, String eno, Context mContext);

	public ArrayList<Map<String, Object>> getRequestHistory(AppInfo appInfo, String eno, String type, Context mContext);

	public Bitmap getImage(Context mContext, String url, AppInfo appInfo);

	/**
	 * Takes a start offset together with an existing PageDTO and returns a PageDTO for the result.
	 */
	public PageDTO findRequests(AppInfo appInfo, RequestDTO requestDTO, int start, PageDTO pageDTO, Context mContext);

	public ArrayList<Map<String, Object>> findOrgName(AppInfo appInfo, Context mContext);

	public RequestDTO getDefusetUser(AppInfo appInfo, Context mContext);

	public RequestDTO getDefusetCompany(AppInfo appInfo, String operCompanyNo, Context mContext);

	public PostDto getEcategory(AppInfo appInfo, String eno, Context mContext);

	public PostDto getLocation(AppInfo appInfo, String eno, Context mContext);

	public ArrayList<Map<String, Object>> findCompanyPager(AppInfo appInfo, String companyNo, Context mContext);

	/**
	 * The user lookups accept a list of maps alongside the group and company numbers and also
	 * return a list of maps; the release and keyword variants take the same list argument.
	 */
	public ArrayList<Map<String, Object>> finduser(AppInfo appInfo, String groupId, String compNo, ArrayList<Map<String, Object>> list, Context mContext);
	
	//发布
	public ArrayList<Map<String, Object>> finduserRelease(AppInfo appInfo, String groupId, String compNo,ArrayList<Map<String, Object>> list, Context mContext);
	
	public ArrayList<Map<String, Object>> finduserByOrgNoAndLoginName(AppInfo appInfo, String groupId, String compNo, String keyWord,ArrayList<Map<String, Object>> list, Context mContext);

	public List<Dict> getDataDictionary(AppInfo appInfo, String companyNo, Context mContext);
	
	public Dict getDataDictionaryEdit(AppInfo appInfo, String value, Context mContext);

	public String saveRequest(AppInfo appInfo, RequestDTO requestDTO, Context mContext);

	/**
	 * Unlike the other write methods, updateRequest receives the target url from the caller and
	 * returns a PostDto instead of a raw string.
	 */
	public PostDto updateRequest(String url, AppInfo appInfo, RequestDTO requestDTO, Context mContext);

	public String requestAction(AppInfo appInfo, RequestDetailDTO requestDetailDTO, String operate, String content, Context mContext);

	public String countRequest(AppInfo appInfo, Context mContext);

	/**
	 * requestExtractTask returns nothing, so its outcome is not reported through a return value.
	 */
	public void requestExtractTask(AppInfo appInfo, ProcessHandleDTO processHandleDTO, Context mContext);
	
	public ArrayList<HashMap<String, Object>> queryAttachment(AppInfo appInfo, Context mContext, String eno);
	
	public PostDto delAttachment(AppInfo appInfo, Context mContext, String Attachment, String eno);
	
	public PostDto clearAnswer(AppInfo appInfo, Context mContext, String answeno);

	public PostDto findAssignGroup(AppInfo appInfo, String id, Context mContext);

	public String getRequestDetailDTO(AppInfo appInfo, String eno, Context mContext);
}
