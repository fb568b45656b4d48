package com.lantavio.itsm.android.knowledge.service;

import android.content.Context;

import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.knowledge.dto.KnowledgeDTO;
import com.lantavio.itsm.android.knowledge.dto.KnowledgeQueryDTO;
import com.lantavio.itsm.android.knowledge.dto.PageDTO;

/**
 * Client-side access to the knowledge base. Paged queries return a PageDTO, countKnowledge returns
 * the server's reply text unparsed, and getDetailKonwledge parses a JSON string the caller already
 * holds.
 */
public interface IKonwledgeService {
	/**
	 * 
	 * @param pages
	 * @param knowleDto
	 * @param appInfo
	 * @param pageDto
	 * @param baseContext
	 * @return
	 */
	public PageDTO findAllKnowledges(String pages,
			KnowledgeQueryDTO knowleDto,AppInfo appInfo,PageDTO pageDto,Context baseContext);
	/**
	 * myKnowledge
	 * @param appInfo
	 * @param category
	 * @param context
	 * @return
	 */
	public PageDTO findByidKonwledgeMy(
			AppInfo appInfo,String category,Context context);
	/**
	 * 
	 * @param appInfo
	 * @param flag
	 * @param context
	 * @return
	 */
	public String countKnowledge(AppInfo appInfo,String flag,Context context);
	/**
	 * 
	 * @param dat
	 * @return
	 */
	public KnowledgeDTO getDetailKonwledge(String dat);
}
