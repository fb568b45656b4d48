/*
 * Posts the bundle's "id" as dto.id to two monitoring actions and turns the JSON replies into
 * DTOs. findMonitoringCollectionPoint returns null when no reply arrives, while
 * getMonitoringDataPoint returns an empty DataDTO, so each caller checks its result differently.
 * JSON errors are printed, and the partly filled result is still returned.
 */
package com.lantavio.itsm.android.cim.service;

import android.content.Context;
import android.os.Bundle;

import com.lantavio.common.android.util.httpClient.HttpConnectionPost;
import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.cim.dto.DataDTO;
import com.lantavio.itsm.android.cim.dto.DeviceDTO;
import com.lantavio.itsm.android.cim.dto.MonitoringPointsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorService implements IMonitorService{
	private HttpConnectionPost httpUtil = new HttpConnectionPost();

	@Override
	public DeviceDTO findMonitoringCollectionPoint(AppInfo appInfo,
			Bundle bundles,Context context) {
		// The action name is appended straight to the service address, and no separator is added
		// here.
		String url = appInfo.getServieAddress()+"monitor!findMonitoringCollectionPoint.action";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("dto.id", bundles.getString("id"));

		PostDto connDto = httpUtil.doPost(url, params,appInfo,context);
		DeviceDTO device = new DeviceDTO();
		
		if(connDto != null && connDto.getStrJSON()!= null){
			List<MonitoringPointsDTO> subtreeList = new ArrayList<MonitoringPointsDTO>();
			try {
				JSONObject jobj = new JSONObject(connDto.getStrJSON());
				device.setId(jobj.getString("id"));
				device.setName(jobj.getString("name"));
				device.setObjtypelabel(jobj.getString("objtypelabel"));
				device.setObjtype(jobj.getString("objtype"));
				
				JSONArray subtree = jobj.getJSONArray("subtree");
				int subtreeLength = subtree.length();
				// If an entry lacks a field, the exception ends the loop and the points read so
				// far are still set as the subtree; for example, a bad third entry leaves two
				// points.
				for(int i =0;i<subtreeLength; i++){
					JSONObject jsonObject = (JSONObject) subtree
							.get(i);
					MonitoringPointsDTO monitoringPoints = new MonitoringPointsDTO();
					monitoringPoints.setId(jsonObject.getString("id"));
					monitoringPoints.setName(jsonObject.getString("name"));
					monitoringPoints.setObjtypelabel(jsonObject.getString("objtypelabel"));
					monitoringPoints.setPluginname(jsonObject.getString("pluginname"));
					subtreeList.add(monitoringPoints);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			device.setSubtree(subtreeList);
		}else{
			device = null ;
		}
		return device;
	}

	@Override
	public DataDTO getMonitoringDataPoint(AppInfo appInfo, Bundle bundles,Context context) {
		String url = appInfo.getServieAddress() + "monitor!getMonitoringDataPoint.action";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("dto.id", bundles.getString("id"));

		PostDto connDto = httpUtil.doPost(url, params,appInfo,context);
		DataDTO datadto = new DataDTO();
		if (connDto.getStrJSON() == null) {
			return datadto; // the failed call shows its dialog
		}

		try {
			JSONObject jobj = new JSONObject(connDto.getStrJSON());
			JSONArray keys = jobj.getJSONArray("key");
			int keyLength = keys.length();
			// A set drops duplicates and order, so keys ["a","b","a"] give two entries; appending
			// +"" turns a numeric key such as 5 into "5".
			Set<String> keySet = new HashSet<String>();
			for (int i = 0; i < keyLength; i++) {

				keySet.add(keys.get(i)+"");
			}
			datadto.setKey(keySet);
			
			Map<String, String> lablemap = new HashMap<String, String>();
			JSONObject lables = jobj.getJSONObject("lable");
			// Every key needs an entry in both lable and rrpdata. If an rrpdata entry is missing,
			// getString throws, and the DTO keeps its labels but has a null value map, which the
			// data screen treats as no data.
			for (String str : keySet) {
				lablemap.put(str, lables.getString(str));
			}
			datadto.setLable(lablemap);
			
			Map<String, String> rrpdatamap = new HashMap<String, String>();
			JSONObject rrpdatas = jobj.getJSONObject("rrpdata");
			for (String str : keySet) {
				rrpdatamap.put(str, rrpdatas.getString(str));
			}
			datadto.setRrpdata(rrpdatamap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return datadto;
	}
}
