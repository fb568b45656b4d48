/*
 * Fetches configuration items from the server: one item by scanned number or by id, or a page of
 * items that match a name for the logged-in user. Each method posts form fields through
 * HttpConnectionPost to an action under the service address and hands the reply to a parser. The
 * two single-item lookups fill and return the same ciscanDTO field, so every call returns one
 * shared object. Values from an earlier reply stay in that object when a later reply is missing or
 * fails to parse.
 */
package com.lantavio.itsm.android.cim.service;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lantavio.common.android.util.httpClient.HttpConnectionPost;
import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.cim.dto.CIScanDTO;
import com.lantavio.itsm.android.request.dto.PageDTO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CIScanService implements ICIScanService {

	private HttpConnectionPost httpUtil = new HttpConnectionPost();
	private CIScanDTO ciscanDTO = new CIScanDTO();

	@Override
	public CIScanDTO showScanCIInfo(AppInfo appInfo, Bundle bundles, Context context) {
		// The scanned value arrives under "result" and is trimmed before it is posted as the item
		// number.
		String ciStr = bundles.getString("result");
		
		Log.e("cistr", ciStr);
		
		String url = appInfo.getServieAddress()+"/pages/clientCIScanCode!findConfigureItemByCINO.action";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("ciScanDTO.cino", ciStr.trim());

		PostDto connDto = httpUtil.doPost(url, params,appInfo,context);
		ciscanDTO = CIScanQueryJSON(connDto);
		
		return ciscanDTO;
	}

	@Override
	public CIScanDTO showScanCIInfoById(AppInfo appInfo, Bundle bundles, Context context) {
		// Works like showScanCIInfo, except that the trimmed "result" value is posted as the item
		// id.
		String ciStr = bundles.getString("result");
		
		Log.e("cistr", ciStr);
		
		String url = appInfo.getServieAddress()+"/pages/clientCIScanCode!findConfigureItemByCIID.action";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("ciScanDTO.ciId", ciStr.trim());

		PostDto connDto = httpUtil.doPost(url, params,appInfo,context);
		ciscanDTO = CIScanQueryJSON(connDto);
		
		return ciscanDTO;
	}
	
	/**
	 * A missing key makes getLong or getString throw JSONException, which is printed; fields set
	 * before the failing key hold new values, and the rest keep those of an earlier reply.
	 */
	public CIScanDTO CIScanQueryJSON(PostDto connDto) {
		JSONObject jsonObj;
		try {
			if (connDto.getStrJSON() !=null ) {
				if(connDto.getStrJSON() !="" ) {
					jsonObj = new JSONObject(connDto.getStrJSON());
					ciscanDTO.setCiId(jsonObj.getLong("ciId"));
					ciscanDTO.setCino(jsonObj.getString("cino"));
					ciscanDTO.setCiname(jsonObj.getString("ciname"));
					ciscanDTO.setBuyDate(jsonObj.getString("buyDate"));
					ciscanDTO.setElapsedTime(jsonObj.getString("elapsedTime"));
					ciscanDTO.setNetWork_ip(jsonObj.getString("netWork_ip"));
					ciscanDTO.setNetWork_mac(jsonObj.getString("netWork_mac"));
					ciscanDTO.setOwner(jsonObj.getString("owner"));
					ciscanDTO.setCDI(jsonObj.getString("CDI"));
					ciscanDTO.setComputerSystem_name(jsonObj.getString("computerSystem_name"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ciscanDTO;
	}

	@Override
	public PageDTO findMyCompany(AppInfo appInfo, CIScanDTO dto, int currentPage,PageDTO pageDTO, Context context) {
		String url = appInfo.getServieAddress() + "/pages/clientCim!cItemsFind.action";

		Map<String, String> params = new HashMap<String, String>();
		params.put("ciQueryDTO.companyNo", "");
		params.put("ciQueryDTO.loginName", appInfo.getUname());
		params.put("ciQueryDTO.ciname", dto.getCiname());
		
		// Requests page currentPage with 10 rows sorted by ciId descending, filtered by the login
		// name and the DTO's ciname.
		params.put("page", String.valueOf(currentPage));
		params.put("rows", "10");
		params.put("sidx", "ciId");// 默认按ciId排序
		params.put("sord", "desc");
		params.put("_search", "false");
		
		PostDto connDto = httpUtil.doPost(url, params,appInfo, context);
		
		return CiQueryJSON(connDto, pageDTO);
	}
	
	/**
	 * Appends the parsed items to pageDTO's existing cIdata list rather than replacing it, and
	 * sets pageSize to the count in this reply; totalSize is 0 when the reply lacks it.
	 */
	public PageDTO CiQueryJSON(PostDto connDto, PageDTO pageDTO)  {
		
		try {
			if (connDto.getStrJSON() != null) {
				
				JSONObject jsonObject = new JSONObject(connDto.getStrJSON());		
				
				pageDTO.setJsonData(connDto.getStrJSON());
				pageDTO.setTotalSize(jsonObject.optInt("totalSize"));
				
				// 数组
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				pageDTO.setPageSize(jsonArray == null ? 0 : jsonArray.length());
				
				if (jsonArray != null) {
					int len = jsonArray.length();
					for (int i = 0; i < len; ++i) {

						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);

						CIScanDTO items = new CIScanDTO();
						
						// A name over 12 characters is cut to its first 12 characters followed by
						// "...", so a 15-character name is shown as 12 characters plus the suffix.
						if (jsonObject2.getString("ciname").length() > 12) {
							items.setCiname(jsonObject2.getString("ciname").substring(0, 12) + "...");
						} else {
							items.setCiname(jsonObject2.getString("ciname"));
						}
						
						items.setCino(jsonObject2.getString("cino"));
						
						if (jsonObject2.getString("categoryName").length() > 12) {
							items.setCategoryName(jsonObject2.getString("categoryName").substring(0, 12) + "...");
						} else {
							items.setCategoryName(jsonObject2.getString("categoryName"));
						}
						
						// Keeps the first 16 characters, so "yyyy-MM-dd HH:mm:ss" becomes
						// "yyyy-MM-dd HH:mm"; a shorter string throws and ends parsing through the
						// catch below.
						items.setCreateTime(jsonObject2.getString("createTime").substring(0, 16));
						items.setCiId(jsonObject2.optLong("ciId"));
						
						pageDTO.getcIdata().add(items);
					}
				}
				
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageDTO;
	}

}
