/*
 * Sends POST requests to the knowledge actions under the server address held in AppInfo and turns
 * the JSON replies into DTOs. findAllKnowledges and findByidKonwledgeMy post through the shared
 * HttpConnectionPost and pass the reply to knowledgeQueryJSON, which fills a PageDTO.
 * countKnowledge returns the reply text as it comes. getDetailKonwledge parses a JSON string it is
 * given into the one KnowledgeDTO held by this instance, so each call returns that same object.
 */
package com.lantavio.itsm.android.knowledge.service;

import android.content.Context;
import android.util.Log;

import com.lantavio.common.android.util.httpClient.HttpConnectionPost;
import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.knowledge.dto.KnowledgeDTO;
import com.lantavio.itsm.android.knowledge.dto.KnowledgeQueryDTO;
import com.lantavio.itsm.android.knowledge.dto.PageDTO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KonwledgeService implements IKonwledgeService{
	private HttpConnectionPost httpUtil = new HttpConnectionPost();
	/**
	 * Every call to getDetailKonwledge fills and returns this single instance; it is never
	 * replaced.
	 */
	private KnowledgeDTO kdto = new KnowledgeDTO();
	private JSONObject job=null;

	@Override
	public PageDTO findAllKnowledges(String pages,KnowledgeQueryDTO knowleDto,AppInfo appInfo,PageDTO pageDto,Context context) {
		
		String url =appInfo.getServieAddress()+ "/pages/clientknowledge!findAllKnowledges.action";
		
		    Map<String, String> params=new HashMap<String, String>();
		    // The page number is passed through as given, with a fixed page size of 10 rows sorted
		    // by kid in descending order.
		    params.put("page",pages);
		    params.put("rows","10");
		    params.put("sidx","kid");
		    params.put("sord","desc");
		    params.put("knowledgeQueryDto.opt", knowleDto.getOpt());
		    params.put("knowledgeQueryDto.loginUserName", knowleDto.getLoginUserName());
		    // Category and title are sent only when non-null, so a null value adds no filter key
		    // to the request.
		    if(knowleDto.getCategory()!=null){
			    params.put("knowledgeQueryDto.category", knowleDto.getCategory());
		    }
		    if(knowleDto.getTitle()!=null){
			    params.put("knowledgeQueryDto.title", knowleDto.getTitle());
		    }
		    PostDto connDto=httpUtil.doPost(url,params, appInfo, context);
		    
		    // Parsed items go into the caller's pageDto, and that same object is returned.
		    return knowledgeQueryJSON(connDto,pageDto);
	}

	@Override
	public PageDTO findByidKonwledgeMy(AppInfo appInfo,String kid,Context context) {
		    String url =appInfo.getServieAddress()+ "/pages/clientknowledge!showKnowledge.action";
		    
			Map<String, String> params=new HashMap<String, String>();
			// The third argument is sent to the server under the key "kid".
			params.put("kid", kid);
			PostDto connDto=httpUtil.doPost(url,params, appInfo, context);
			// A new PageDTO is used, so the result holds only this reply's items.
			PageDTO pageDto=new PageDTO();
			
			return knowledgeQueryJSON(connDto,pageDto);
	}
	
 
	@Override
	public String countKnowledge(AppInfo appInfo,String flag,Context context) {
		  String url =appInfo.getServieAddress()+ "/pages/clientknowledge!countKnowledge.action";
		    
		    Map<String, String> params=new HashMap<String, String>();
		    params.put("flag", flag);
		    PostDto connDto=httpUtil.doPost(url,params, appInfo, context);
			// The reply is not parsed here; the caller reads the count format from the raw JSON
			// text.
			return connDto.getStrJSON();
	}

	@Override
	public KnowledgeDTO getDetailKonwledge(String dat) {
	  try{
		  job=new JSONObject(dat);
		  kdto.setKid(job.getLong("kid"));
		  kdto.setTitle(job.getString("title"));
		  kdto.setContent(job.getString("content"));
		  kdto.setCategoryName(job.getString("categoryName"));
		  kdto.setCreatorFullName(job.getString("creatorFullName"));
		  kdto.setAddTime(job.getString("addTime"));
		  // getJSONArray throws when "listEvent" is missing; the catch below then returns kdto
		  // with the fields set so far.
		  JSONArray  listEvent = job.getJSONArray("listEvent");
		  int len=listEvent.length();
		  for(int i=0;i<len;i++){
			  JSONObject ob = (JSONObject)listEvent.opt(i);
			  // Each event name is followed by "<br/>", so events "A" and "B" add "A<br/>B<br/>".
			  kdto.getStringBufferEventName().append(ob.getString("eventName")+"<br/>");
		  }
	  }catch(Exception ex){
		  ex.printStackTrace();
	  }
		return kdto;
	}
	
	public PageDTO knowledgeQueryJSON(PostDto connDto,PageDTO pageDto) {
	   try {
		   // Unparseable text throws here, and pageDto is returned without changes.
		   JSONObject jsonObject = new JSONObject(connDto.getStrJSON());
			  
		    pageDto.setJsonData(connDto.getStrJSON());
		    // optInt gives 0 when "totalSize" is missing.
		    pageDto.setTotalSize(jsonObject.optInt("totalSize"));
		    JSONArray jsonArray = jsonObject.optJSONArray("data");
		    if(jsonArray != null){
		    	int len = jsonArray.length();
		    	// pageSize is the number of items in this reply, not the 10 rows that were
		    	// requested.
		    	pageDto.setPageSize(len);
			    for (int i=0; i<len; i++) {
			    	JSONObject jsonObject2 =  jsonArray.getJSONObject(i);
			    	if(jsonObject2!=null){
			    		KnowledgeQueryDTO items=new KnowledgeQueryDTO();
			    		String title=jsonObject2.getString("title");
			    		//标题超过30个字符时截断
			    		if(title.length()>30){
			    			items.setTitle(title.substring(0, 30)+"...");
			    		}else{
			    			items.setTitle(title);
			    		}
			    		items.setCategory(jsonObject2.getString("categoryName"));
			    		items.setAddTime(jsonObject2.getString("addTime"));
			    		items.setCreatorFullName(jsonObject2.getString("creatorFullName"));
			    		items.setKid(jsonObject2.getLong("kid"));
			    		// Items are appended to the existing list, so reusing one PageDTO across
			    		// pages builds up one longer list.
			    		pageDto.getData().add(items);
			    	}
			    }
			    return pageDto;
		    }
		} catch (Exception e) {
			 // If an item fails to parse, the items added before it stay in pageDto.
			 Log.e("KonwledgeService", e.getLocalizedMessage());
		}
		return pageDto;
	  }
}
