/*
 * Turns the article JSON held by DetailKonwledgeActivity into a KnowledgeDTO through the knowledge
 * service and writes its fields into the activity's views. The activity sets clickId and posts
 * this object to a main-thread handler, so run executes where view updates are allowed.
 * initAppInfo must be called first to supply the base URL.
 */
package com.lantavio.itsm.android.knowledge.activity;

import android.app.ProgressDialog;
import android.text.Html;
import android.view.View;

import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.knowledge.dto.KnowledgeDTO;
import com.lantavio.itsm.android.knowledge.service.IKonwledgeService;
import com.lantavio.itsm.android.knowledge.service.KonwledgeService;

/**
 * 详细知识 CONTROLLER
 */
public class DetailKonwledgeController implements View.OnClickListener,Runnable{
	
	private IKonwledgeService konwledgeService=new KonwledgeService();
	
	private DetailKonwledgeActivity detailKonwledgeActivity;
	
	/**
	 * This controller's own dialog. It is shown only by initAttribute, which is why run()
	 * dismisses it only when set.
	 */
	public ProgressDialog alert;
	
	public int clickId=0;
	
	public static final String DEFAULT_CONTENT = "";
	
	/**
	 * Server address from AppInfo. It stays null when initAppInfo receives null, and it is used
	 * only as the web view's base URL.
	 */
	private String baseUrl = null;
	  
	
	public DetailKonwledgeController(DetailKonwledgeActivity detailKonwledgeActivity){
		// A null activity leaves the field unset.
		if(null!=detailKonwledgeActivity){
			this.detailKonwledgeActivity=detailKonwledgeActivity;
		}
		
	}
	
	public void initAttribute(AppInfo appInfo){
		
		alert = ProgressDialog.show(detailKonwledgeActivity, "提示","等待加载...",true);
		
	}
	public void initAppInfo(AppInfo appInfo){
		if(null!=appInfo){
			baseUrl = appInfo.getServieAddress();
		}
	}
	
	@Override
	public void onClick(View v) {
		
		
	}

	
	@Override
	public void run() {
		// Only action 1 does any work; any other clickId makes run a no-op.
		switch(clickId){
		case 1:
			KnowledgeDTO kdto =konwledgeService.getDetailKonwledge(detailKonwledgeActivity.dat);
			detailKonwledgeActivity.konwledge_title.setText(kdto.getTitle());  //标题
			detailKonwledgeActivity.konwledge_category.setText(kdto.getCategoryName());//类别
			// The <br/> tags are removed before Html.fromHtml, so the related services are not
			// split by line breaks.
			detailKonwledgeActivity.konwledge_service.setText(Html.fromHtml(kdto.getStringBufferEventName().toString().replace("<br/>", "")));//关联服务
			// The base URL lets relative links and images in the article resolve against the
			// server address.
			detailKonwledgeActivity.konwledge_detail.loadDataWithBaseURL(baseUrl, getKnowledgeContent(kdto), "text/html", "utf-8",null);//详细信息
			detailKonwledgeActivity.konwledge_user.setText(kdto.getCreatorFullName());//创建人员
			detailKonwledgeActivity.konwledge_date.setText(kdto.getAddTime());// 创建时间
			if(null != alert){
				alert.dismiss();
			}
			break;
			
		
	   }
		
	}
	/**
	 * Falls back to the empty DEFAULT_CONTENT when the DTO or its content is null, so the web view
	 * is always given a string.
	 */
	private String getKnowledgeContent(KnowledgeDTO kdto) {
		if(kdto != null){
			String content = kdto.getContent();
			if(content != null){
				return content;
				
			}
		}
	   return DEFAULT_CONTENT;
	  }
}
