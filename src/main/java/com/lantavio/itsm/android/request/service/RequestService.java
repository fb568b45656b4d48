/*
 * Connects the Android screens to the ITSM server's action endpoints for requests, and also serves
 * change, problem and release details, user and company lookups, attachments and workflow steps.
 * Each method appends a fixed action path to appInfo.getServieAddress(), fills a flat map of form
 * fields named in the server's dotted DTO style, and sends it through one of two HTTP helpers.
 * Methods using the shared httpUtil either return its PostDto or body unchanged or parse the JSON
 * into DTOs and list rows of prefixed display strings. JSON errors are printed and swallowed, so
 * callers get partly filled or empty results. Methods that create a new HttpConnectionUtil return
 * the raw reply text for the caller to parse, and every paged query asks for 10 rows per page.
 */
package com.lantavio.itsm.android.request.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;

import com.android.itsm.R;
import com.lantavio.common.android.util.httpClient.HttpConnectionPost;
import com.lantavio.common.android.util.httpClient.HttpConnectionUtil;
import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.dto.Dict;
import com.lantavio.itsm.android.request.dto.PageDTO;
import com.lantavio.itsm.android.request.dto.ProcessAssignDTO;
import com.lantavio.itsm.android.request.dto.ProcessHandleDTO;
import com.lantavio.itsm.android.request.dto.RequestDTO;
import com.lantavio.itsm.android.request.dto.RequestDetailDTO;
import com.lantavio.itsm.android.request.dto.RequestQueryDTO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state: each method builds its own parameter map. Calls depend on one another
 * only where a caller feeds one method's reply into another, as updateRequest does with a stored
 * JSON reply.
 */
public class RequestService implements IRequestService {

  protected static final String TAG = "RequestService";

  /**
   * Created lazily by getInstance and then reused, so every caller of getInstance shares the same
   * httpUtil and method fields.
   */
  private static RequestService requestService;

  /**
   * Shared helper behind the doPost and doFindFilePost calls; the methods that return raw strings
   * create a fresh HttpConnectionUtil per call instead.
   */
  private HttpConnectionPost httpUtil = new HttpConnectionPost();

  /**
   * HTTP method handed to every syncHttpConnectFind and syncHttpConnectFinds call in this class;
   * the httpUtil calls do not take it.
   */
  private HttpConnectionUtil.HttpMethod method = HttpConnectionUtil.HttpMethod.POST;

  /**
   * Creates the instance on the first call and returns that same object afterwards; the implicit
   * public constructor still lets other code build separate instances.
   */
  public static RequestService getInstance() {
    if (requestService == null) {
      requestService = new RequestService();
    }
    return requestService;
  }

  /**
   * 用户提交请求
   *
   * @param appInfo
   * @param dto
   */
  @Override
  public String saveRequest(AppInfo appInfo, RequestDTO dto, Context context) {
    // Creator, technician name, title, description and creator name are put unconditionally, even
    // when null. Every numbered or optional field is added only when non-null, so fields the form
    // left empty are simply not sent. The reply body is returned as-is, with no parsing or status
    // check here.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!saveRequestClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("requestDTO.creator", dto.getCreator());
    params.put("requestDTO.technicianName", dto.getTechnicianName());
    if (dto.getCompanyNo() != null) {
      params.put("requestDTO.companyNo", dto.getCompanyNo().toString());
    }
    if (dto.getRequestCategoryNo() != null) {
      params.put("requestDTO.requestCategoryNo", dto.getRequestCategoryNo().toString());
    }
    if (dto.getRequestCategoryName() != null) {
      params.put("requestDTO.requestCategoryName", dto.getRequestCategoryName());
    }
    params.put("requestDTO.etitle", dto.getEtitle());
    params.put("requestDTO.edesc", dto.getEdesc());
    params.put("requestDTO.createdByName", dto.getCreatedByName());
    if (dto.getCreatedByNo() != null) {
      params.put("requestDTO.createdByNo", dto.getCreatedByNo().toString());
    }

    if (dto.getEffectRangeNo() != null) {
      params.put("requestDTO.effectRangeNo", dto.getEffectRangeNo().toString());
    }
    if (dto.getSeriousnessNo() != null) {
      params.put("requestDTO.seriousnessNo", dto.getSeriousnessNo().toString());
    }
    if (dto.getPriorityNo() != null) {
      params.put("requestDTO.priorityNo", dto.getPriorityNo().toString());
    }
    if (dto.getImodeNo() != null) {
      params.put("requestDTO.imodeNo", dto.getImodeNo().toString());
    }
    if (dto.getLevelNo() != null) {
      params.put("requestDTO.levelNo", dto.getLevelNo().toString());
    }
    if (dto.getAttachmentStr() != null) {
      params.put("requestDTO.attachmentStr", dto.getAttachmentStr().toString());
    }

    if (dto.getLocationNos() != null) {
      params.put("requestDTO.locationNos", dto.getLocationNos().toString());
    }
    if (dto.getPlace() != null) {
      params.put("requestDTO.place", dto.getPlace().toString());
    }
    PostDto strDto = httpUtil.doPost(url, params, appInfo, context);
    return strDto.getStrJSON();
  }

  /**
   * 获取字典
   *
   * @param appInfo
   * @param strType
   */
  @Override
  public List<Dict> getDataDictionary(AppInfo appInfo, String strType, Context context) {
    // A null strType sends no groupCode at all instead of an empty one.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findByCode.action";
    Map<String, String> params = new HashMap<String, String>();
    if (strType != null) {
      params.put("dataDictionaryQueryDto.groupCode", strType);
    }
    PostDto postDto = httpUtil.doPost(url, params, appInfo, context);
    // The code-0 entry with its fixed prompt label goes in before parsing, so it survives a parse
    // failure and is then the only entry. For a reply with dcodes 3 and 8 the result holds codes
    // 0, 3, 8, in reply order.
    List<Dict> dicts = new ArrayList<Dict>();
    dicts.add(new Dict(0, "--请选择--"));
    try {
      JSONArray jsonArray = new JSONArray(postDto.getStrJSON());
      int arrayLength = jsonArray.length();
      for (int index = 0; index < arrayLength; index++) {
        // Each element must be an object with an int dcode and a string dname; a missing key
        // throws JSONException, which ends the loop and keeps the entries already added.
        JSONObject jsonObject = (JSONObject) jsonArray.get(index);
        dicts.add(new Dict(jsonObject.getInt("dcode"), jsonObject.getString("dname")));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return dicts;
  }

  /**
   * 获取字典(编辑请求）
   *
   * @param appInfo
   * @param strType
   */
  @Override
  public Dict getDataDictionaryEdit(AppInfo appInfo, String strType, Context context) {
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findByCode.action";
    Map<String, String> params = new HashMap<String, String>();
    if (strType != null) {
      params.put("dataDictionaryQueryDto.groupCode", strType);
    }
    PostDto postDto = httpUtil.doPost(url, params, appInfo, context);
    // Returns one container Dict whose getDictList and getMapIndex grow in step, so position i of
    // the list has its code at position i of the index list; a screen can turn a selected position
    // into a code, or a stored code into a position.
    Dict dicts = new Dict();
    try {
      JSONArray jsonArray = new JSONArray(postDto.getStrJSON());
      int arrayLength = jsonArray.length();
      for (int index = 0; index < arrayLength; index++) {
        JSONObject jsonObject = (JSONObject) jsonArray.get(index);
        // The prompt entry and its code 0 are inserted only on the first pass, ahead of the first
        // real entry, so an empty reply yields two empty lists rather than a lone prompt. Example:
        // dcodes 5 and 9 give dictList prompt, 5, 9 and mapIndex 0, 5, 9.
        if (index == 0) {
          dicts.getDictList().add(new Dict(0, "--请选择--"));
          dicts.getMapIndex().add(0);

          dicts.getDictList().add(new Dict(jsonObject.getInt("dcode"), jsonObject.getString("dname")));
          dicts.getMapIndex().add(jsonObject.getInt("dcode"));
        } else {
          dicts.getDictList().add(new Dict(jsonObject.getInt("dcode"), jsonObject.getString("dname")));
          dicts.getMapIndex().add(jsonObject.getInt("dcode"));
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return dicts;
  }

  /**
   * 获取登录用信息（默认值）
   *
   * @param appInfo
   */
  @Override
  public RequestDTO getDefusetUser(AppInfo appInfo, Context context) {
    // Looks up the logged-in user by appInfo.getUname(). userId, fullName and companyNo are set in
    // that order, so a reply missing companyNo still returns a DTO with the first two filled, and
    // an unparsable reply returns an empty DTO.
    RequestDTO requestDto = new RequestDTO();
    String url = appInfo.getServieAddress() + "/pages/clientUser!findUserDetailClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("userDto.loginName", appInfo.getUname());
    PostDto postDto = httpUtil.doPost(url, params, appInfo, context);
    try {
      JSONObject job = new JSONObject(postDto.getStrJSON());
      requestDto.setUserId(job.getLong("userId"));
      requestDto.setFullName(job.getString("fullName"));
      requestDto.setCompanyNo(job.getLong("companyNo"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return requestDto;
  }

  /**
   * 获取登录用公司信息（默认值）
   *
   * @param appInfo
   * @param companyNo
   */
  @Override
  public RequestDTO getDefusetCompany(AppInfo appInfo, String companyNo, Context context) {
    // Only orgNo and orgName are copied from the reply; every other field of the returned DTO
    // keeps its default, and companyNo is sent exactly as given.
    RequestDTO requestDto = new RequestDTO();
    String url = appInfo.getServieAddress() + "/pages/clientCompany!findCompanyClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("companyNo", companyNo);
    PostDto postDto = httpUtil.doPost(url, params, appInfo, context);
    try {
      JSONObject job = new JSONObject(postDto.getStrJSON());
      requestDto.setOrgNo(job.getLong("orgNo"));
      requestDto.setOrgName(job.getString("orgName"));

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return requestDto;

  }

  /**
   * 更新请求
   *
   * @param appInfo
   * @param requestDto
   */
  @Override
  public PostDto updateRequest(String json, AppInfo appInfo, RequestDTO requestDto, Context context) {
    // This empty PostDto is what the caller receives when json cannot be parsed or lacks a key
    // read below; in that case no request is sent.
    PostDto httpDto = new PostDto();
    try {
      // json is a reply describing the stored request. Its eno and companyNo are written back into
      // the caller's requestDto before the form fields are read, so the caller sees those two
      // values changed after the call.
      JSONObject job = new JSONObject(json);
      requestDto.setEno(job.getLong("eno"));
      requestDto.setCompanyNo(job.getLong("companyNo"));

      String url = appInfo.getServieAddress() + "/pages/clientRequest!updateRequest.action";
      Map<String, String> params = new HashMap<String, String>();
      params.put("requestDTO.eno", "" + job.getLong("eno"));
      // creator comes from the logged-in name here, while saveRequest takes it from
      // dto.getCreator().
      params.put("requestDTO.creator", appInfo.getUname());
      // Unlike saveRequest, the numbered fields are converted without null checks, so
      // requestCategoryNo, createdByNo, effectRangeNo, seriousnessNo, priorityNo, imodeNo and
      // levelNo must all be set; a null one throws NullPointerException, which the JSONException
      // handler does not catch.
      params.put("requestDTO.companyNo", requestDto.getCompanyNo().toString());
      params.put("requestDTO.requestCategoryNo", requestDto.getRequestCategoryNo().toString());
      params.put("requestDTO.requestCategoryName", requestDto.getRequestCategoryName());

      params.put("requestDTO.etitle", requestDto.getEtitle());
      params.put("requestDTO.edesc", requestDto.getEdesc());
      params.put("requestDTO.createdByNo", requestDto.getCreatedByNo().toString());
      params.put("requestDTO.createdByName", requestDto.getCreatedByName());
      params.put("requestDTO.effectRangeNo", requestDto.getEffectRangeNo().toString());
      params.put("requestDTO.seriousnessNo", requestDto.getSeriousnessNo().toString());
      params.put("requestDTO.priorityNo", requestDto.getPriorityNo().toString());
      params.put("requestDTO.imodeNo", requestDto.getImodeNo().toString());
      params.put("requestDTO.levelNo", requestDto.getLevelNo().toString());
      // pid, statusNo and requestCode are taken from the stored reply rather than the form, so
      // these three always match the stored record; a missing key aborts before anything is sent.
      params.put("requestDTO.pid", job.getString("pid"));
      params.put("requestDTO.statusNo", "" + job.getLong("statusNo"));
      params.put("requestDTO.requestCode", job.getString("requestCode"));
      // A fixed action label is sent with every edit.
      params.put("requestDTO.actionName", "编辑");

      if (requestDto.getAttachmentStr() != null) {
        params.put("requestDTO.attachmentStr", requestDto.getAttachmentStr().toString());
      }

      if (requestDto.getLocationNos() != null) {
        params.put("requestDTO.locationNos", requestDto.getLocationNos().toString());
      }
      // place is put even when null, while attachmentStr and locationNos above are left out when
      // null.
      params.put("requestDTO.place", requestDto.getPlace());
      httpDto = httpUtil.doPost(url, params, appInfo, context);

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return httpDto;
  }

  /**
   * 获取所有请求
   *
   * @param appInfo
   */
  @Override
  public PageDTO findRequests(AppInfo appInfo, RequestDTO dto, int page, PageDTO pageDto,
                              Context context) {

    new PostDto();
    // lastUpdater is sent twice, as lastUpdater and as currentUser. Rows come 10 per page sorted
    // by eno descending, so page 1 holds the ten highest eno values; etitle narrows the search
    // only when non-null.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findRequests.action";
    Map<String, String> params = new HashMap<String, String>();

    params.put("requestQueryDTO.lastUpdater", dto.getLastUpdater());
    params.put("requestQueryDTO.currentUser", dto.getLastUpdater());
    params.put("requestQueryDTO.countQueryType", dto.getCountQueryType());
    if (dto.getEtitle() != null) {
      params.put("requestQueryDTO.etitle", dto.getEtitle());
    }
    params.put("page", String.valueOf(page));
    params.put("rows", "10");
    params.put("sidx", "eno");
    params.put("sord", "desc");
    params.put("_search", "false");
    PostDto httpDto = httpUtil.doPost(url, params, appInfo, context);
    // Parsed rows are appended to the caller's pageDto rather than to a fresh one, so passing the
    // same PageDTO for pages 1, 2 and 3 builds one growing list.
    return RequestQueryJSON(httpDto, pageDto);
  }

  /**
   * JSON数据解析，包括前一页加载更多数据解析
   *
   * @param connDto
   */
  public PageDTO RequestQueryJSON(PostDto connDto, PageDTO pageDto) {
    // A null body returns pageDto untouched. Otherwise jsonData is replaced by this page's raw
    // text, totalSize falls back to 0 when absent, and pageSize counts only this page's rows,
    // while getData() keeps rows from earlier calls.
    try {
      if (connDto.getStrJSON() != null) {
        JSONObject jsonObject = new JSONObject(connDto.getStrJSON());
        pageDto.setJsonData(connDto.getStrJSON());
        pageDto.setTotalSize(jsonObject.optInt("totalSize"));
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        pageDto.setPageSize(jsonArray == null ? 0 : jsonArray.length());
        if (jsonArray != null) {
          int len = jsonArray.length();
          for (int i = 0; i < len; i++) {
            JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
            RequestDTO items = new RequestDTO();
            // Titles over 12 characters are cut to their first 12 plus three dots: a 15-character
            // title becomes 12 characters and an ellipsis, 15 in all, while 12 or fewer pass
            // unchanged. statusName below follows the same rule.
            if (jsonObject2.getString("etitle").length() > 12) {
              items.setEtitle(jsonObject2.getString("etitle").substring(0, 12) + "...");
            } else {
              items.setEtitle(jsonObject2.getString("etitle"));
            }
            items.setRequestCode(jsonObject2.getString("requestCode"));
            if (jsonObject2.getString("statusName").length() > 12) {
              items.setStatusName(jsonObject2.getString("statusName").substring(0, 12) + "...");
            } else {
              items.setStatusName(jsonObject2.getString("statusName"));
            }
            // createdOn keeps its first 16 characters; a shorter value throws, and since the
            // handler catches Exception, the loop stops with the rows already added kept in
            // pageDto.
            items.setCreatedOn(jsonObject2.getString("createdOn").substring(0, 16));
            items.setEno(jsonObject2.optLong("eno"));
            pageDto.getData().add(items);
          }
        }
        return pageDto;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return pageDto;
  }

  /**
   * 获取对应请求详细信息
   *
   * @param appInfo
   * @param eno
   */
  @Override
  public RequestDetailDTO getRequestDetail(AppInfo appInfo, String eno, Context context) {
    // Fields are copied in order and a missing key throws JSONException, so a short reply yields a
    // DTO filled only up to the first absent field. companyNo arrives as a string and goes through
    // Long.parseLong, whose NumberFormatException the JSONException handler does not cover.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findRequestByIdByClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("requestQueryDTO.eno", eno);
    PostDto connDto = httpUtil.doPost(url, params, appInfo, context);
    RequestDetailDTO detaiDto = new RequestDetailDTO();
    try {
      // A null PostDto or null body skips parsing and returns an empty RequestDetailDTO.
      if (connDto != null && connDto.getStrJSON() != null) {
        JSONObject job = new JSONObject(connDto.getStrJSON());
        detaiDto.setCompanyName(job.getString("companyName"));
        detaiDto.setCompanyNo(Long.parseLong(job.getString("companyNo")));
        detaiDto.setCreatedByName(job.getString("createdByName"));
        detaiDto.setCreatedByNo(job.optLong("createdByNo"));
        detaiDto.setRequestCode(job.getString("requestCode"));
        detaiDto.setEtitle(job.getString("etitle"));
        detaiDto.setEdesc(job.getString("edesc"));
        detaiDto.setRequestCategoryName(job.getString("requestCategoryName"));
        detaiDto.setStatusCode(job.getString("statusCode"));

        detaiDto.setStatusName(job.getString("statusName"));
        detaiDto.setEno(job.getLong("eno"));
        detaiDto.setImodeName(job.getString("imodeName"));
        detaiDto.setPriorityName(job.getString("priorityName"));
        detaiDto.setSeriousnessName(job.getString("seriousnessName"));

        detaiDto.setLevelName(job.getString("levelName"));
        detaiDto.setEffectRangeName(job.getString("effectRangeName"));
        // createdOn is set only when longer than 16 characters, then cut to 16: a 19-character
        // value keeps its first 16, and a value of 16 or fewer leaves createdOn unset.
        if (job.getString("createdOn").length() > 16) {
          detaiDto.setCreatedOn(job.getString("createdOn").substring(0, 16));
        }
        detaiDto.setSlaLevelName(job.getString("slaLevelName"));
        detaiDto.setResponsesTime(job.getString("responsesTime"));
        detaiDto.setCloseTime(job.getString("closeTime"));
        detaiDto.setPid(job.getString("pid"));
        detaiDto.setSolutions(job.getString("solutions"));
        detaiDto.setAssigneeNo(job.getLong("assigneeNo"));
        detaiDto.setAssigneeGroupName(job.getString("assigneeGroupName"));
        detaiDto.setAssigneeGroupNo(job.getLong("assigneeGroupNo"));
        detaiDto.setAssigneeName(job.getString("assigneeName"));
        detaiDto.setMaxResponsesTime(job.getString("maxResponsesTime"));
        detaiDto.setMaxCompletesTime(job.getString("maxCompletesTime"));
        detaiDto.setLocationName(job.getString("locationName"));
        detaiDto.setCreatedByPhone(job.getString("createdByPhone"));
        detaiDto.setCreatedByEmail(job.getString("createdByEmail"));
        detaiDto.setCreateByMoblie(job.getString("createByMoblie"));
        detaiDto.setCreatedByOfficeAddress(job.getString("createdByOfficeAddress"));
        detaiDto.setCreateByPosition(job.getString("createByPosition"));
        detaiDto.setPlace(job.getString("place"));
      }
    } catch (JSONException e1) {
      e1.printStackTrace();
    }

    return detaiDto;
  }

  /**
   * Generalises the lookup to four record kinds: executionId is first reduced to a three-letter
   * kind, the kind picks both the endpoint and the parameter name, and the reply is mapped into
   * the shared RequestDetailDTO with a different field set per kind.
   */
  @Override
  public RequestDetailDTO getRequestDetail(AppInfo appInfo, String eno, String executionId, Context context) {
    String url = null;
    // The substring tests run in a fixed order and check only the capitalised and lower-case
    // spellings, so an id containing both change and request maps to cha. An id matching none
    // keeps its value, which still works when the caller already passed req, cha, pro or rel.
    // executionId must not be null.
    if (executionId.indexOf("Change") >= 0 || executionId.indexOf("change") >= 0) {
      executionId = "cha";
    } else if (executionId.indexOf("Request") >= 0 || executionId.indexOf("request") >= 0) {
      executionId = "req";
    } else if (executionId.indexOf("Problem") >= 0 || executionId.indexOf("problem") >= 0) {
      executionId = "pro";
    } else if (executionId.indexOf("Release") >= 0 || executionId.indexOf("release") >= 0) {
      executionId = "rel";
    }
    if ("req".equals(executionId)) {
      url = appInfo.getServieAddress() + "/pages/clientRequest!findRequestByIdByClient.action";
    } else if ("cha".equals(executionId)) {
      url = appInfo.getServieAddress() + "/pages/clientChange!changeInfo.action";
    } else if ("pro".equals(executionId)) {
      url = appInfo.getServieAddress() + "/pages/clientProblem!findProblemById.action";
    } else if ("rel".equals(executionId)) {
      url = appInfo.getServieAddress() + "/pages/clientRelease!releaseDetails.action";
    }
    Map<String, String> params = new HashMap<String, String>();
    // Only request lookups use the requestQueryDTO.eno name; change, problem and release lookups
    // send a bare eno.
    if ("req".equals(executionId)) {
      params.put("requestQueryDTO.eno", eno);
    } else if ("cha".equals(executionId)) {
      params.put("eno", eno);
    } else if ("pro".equals(executionId)) {
      params.put("eno", eno);
    } else if ("rel".equals(executionId)) {
      params.put("eno", eno);
    }
    PostDto connDto = httpUtil.doPost(url, params, appInfo, context);
    RequestDetailDTO detaiDto = new RequestDetailDTO();
    try {
      if (connDto != null && connDto.getStrJSON() != null) {
        JSONObject job = new JSONObject(connDto.getStrJSON());
        // Reads the same keys as the three-argument getRequestDetail, in nearly the same order,
        // but does not read place.
        if ("req".equals(executionId)) {
          detaiDto.setCompanyName(job.getString("companyName"));
          detaiDto.setCompanyNo(Long.parseLong(job.getString("companyNo")));
          detaiDto.setCreatedByName(job.getString("createdByName"));
          detaiDto.setCreatedByNo(job.optLong("createdByNo"));
          detaiDto.setRequestCode(job.getString("requestCode"));
          detaiDto.setEtitle(job.getString("etitle"));
          detaiDto.setEdesc(job.getString("edesc"));
          detaiDto.setRequestCategoryName(job.getString("requestCategoryName"));
          detaiDto.setStatusCode(job.getString("statusCode"));

          detaiDto.setStatusName(job.getString("statusName"));
          detaiDto.setEno(job.getLong("eno"));
          detaiDto.setImodeName(job.getString("imodeName"));
          detaiDto.setPriorityName(job.getString("priorityName"));
          detaiDto.setSeriousnessName(job.getString("seriousnessName"));

          detaiDto.setLevelName(job.getString("levelName"));
          detaiDto.setEffectRangeName(job.getString("effectRangeName"));
          if (job.getString("createdOn").length() > 16) {
            detaiDto.setCreatedOn(job.getString("createdOn").substring(0, 16));
          }
          detaiDto.setSlaLevelName(job.getString("slaLevelName"));
          detaiDto.setResponsesTime(job.getString("responsesTime"));
          detaiDto.setCloseTime(job.getString("closeTime"));
          detaiDto.setPid(job.getString("pid"));
          detaiDto.setSolutions(job.getString("solutions"));
          detaiDto.setAssigneeNo(job.getLong("assigneeNo"));
          detaiDto.setAssigneeName(job.getString("assigneeName"));
          detaiDto.setAssigneeGroupNo(job.getLong("assigneeGroupNo"));
          detaiDto.setAssigneeGroupName(job.getString("assigneeGroupName"));

          detaiDto.setMaxResponsesTime(job.getString("maxResponsesTime"));
          detaiDto.setMaxCompletesTime(job.getString("maxCompletesTime"));

          detaiDto.setLocationName(job.getString("locationName"));
          detaiDto.setCreatedByPhone(job.getString("createdByPhone"));
          detaiDto.setCreatedByEmail(job.getString("createdByEmail"));
          detaiDto.setCreateByMoblie(job.getString("createByMoblie"));
          detaiDto.setCreatedByOfficeAddress(job.getString("createdByOfficeAddress"));
          detaiDto.setCreateByPosition(job.getString("createByPosition"));
        } else if ("cha".equals(executionId)) {
          detaiDto.setCompanyName(job.getString("companyName"));
          detaiDto.setChangeNo(job.getString("changeNo"));
          detaiDto.setCompanyNo(Long.parseLong(job.getString("companyNo")));
          detaiDto.setEtitle(job.getString("etitle"));
          detaiDto.setEdesc(job.getString("edesc"));
          detaiDto.setCategoryName(job.getString("categoryName"));
          detaiDto.setStatusName(job.getString("statusName"));
          detaiDto.setEno(job.getLong("eno"));
          detaiDto.setPriorityName(job.getString("priorityName"));
          detaiDto.setSeriousnessName(job.getString("seriousnessName"));
          detaiDto.setEffectRangeName(job.getString("effectRangeName"));
          detaiDto.setCreateTime(job.getString("createTime"));
          detaiDto.setPlanStartTime(job.getString("planStartTime"));
          detaiDto.setPlanEndTime(job.getString("planEndTime"));
          detaiDto.setActualStartTime(job.getString("actualStartTime"));
          detaiDto.setActualEndTime(job.getString("actualEndTime"));
          detaiDto.setPid(job.getString("pid"));
          detaiDto.setEffect(job.getString("effect"));
          detaiDto.setOnLinePlan(job.getString("onLinePlan"));
          detaiDto.setReturnPlan(job.getString("returnPlan"));
          detaiDto.setChecklist(job.getString("checklist"));
          detaiDto.setTechnicianNo(job.getLong("technicianNo"));
          detaiDto.setTechnicianName(job.getString("technicianName"));
          detaiDto.setCreator(job.getString("creator"));
        } else if ("pro".equals(executionId)) {
          detaiDto.setCompanyName(job.getString("companyName"));
          detaiDto.setCompanyNo(Long.parseLong(job.getString("companyNo")));
          detaiDto.setProblemNo(job.getString("problemNo"));
          detaiDto.setEtitle(job.getString("etitle"));
          detaiDto.setEdesc(job.getString("edesc"));
          detaiDto.setCategoryName(job.getString("categoryName"));
          detaiDto.setStatusName(job.getString("statusName"));
          detaiDto.setStatusCode(job.getString("statusCode"));
          // knownError is read with getInt, so the reply must hold a number or a numeric string
          // under that key.
          detaiDto.setKnownError(job.getInt("knownError"));
          detaiDto.setEno(job.getLong("eno"));
          detaiDto.setPriorityName(job.getString("priorityName"));
          detaiDto.setSeriousnessName(job.getString("seriousnessName"));
          detaiDto.setEffectRangeName(job.getString("effectRangeName"));
          if (job.getString("createdOn").length() > 16) {
            detaiDto.setCreatedOn(job.getString("createdOn").substring(0, 16));
          }
          detaiDto.setCloseTime(job.getString("closeTime"));
          detaiDto.setOverdueTime(job.getString("overdueTime"));
          detaiDto.setPid(job.getString("pid"));
          detaiDto.setSolutions(job.getString("solutions"));
          detaiDto.setTechnicianNo(job.getLong("technicianNo"));
          detaiDto.setTechnicianName(job.getString("technicianName"));
          detaiDto.setAssigneeGroupNo(job.getLong("assigneeGroupNo"));
          detaiDto.setAssigneeGroupName(job.getString("assigneeGroupName"));
          detaiDto.setCreatedFullName(job.getString("createdFullName"));
          // solutions is set a second time in this branch and this call wins, so the final value
          // is remark from the nested psolutions object; a reply without that object throws here
          // after every field above is already set.
          detaiDto.setSolutions(job.getJSONObject("psolutions").getString("remark"));
        } else if ("rel".equals(executionId)) {
          // Release details use eventCode as their number and ecategoryName for the category;
          // dates and version come back as unmodified strings.
          detaiDto.setCompanyName(job.getString("companyName"));
          detaiDto.setCompanyNo(Long.parseLong(job.getString("companyNo")));
          detaiDto.setEventCode(job.getString("eventCode"));
          detaiDto.setEtitle(job.getString("etitle"));
          detaiDto.setEdesc(job.getString("edesc"));
          detaiDto.setEcategoryName(job.getString("ecategoryName"));
          detaiDto.setStatusName(job.getString("statusName"));
          detaiDto.setEno(job.getLong("eno"));
          detaiDto.setProject(job.getString("project"));
          detaiDto.setReleaseDate(job.getString("releaseDate"));
          detaiDto.setPlanDate(job.getString("planDate"));
          detaiDto.setVersion(job.getString("version"));
          detaiDto.setStage(job.getString("stage"));
          detaiDto.setCreatedByName(job.getString("createdByName"));

          detaiDto.setPid(job.getString("pid"));
          detaiDto.setSolutions(job.getString("solutions"));
          detaiDto.setAssigneeNo(job.getLong("assigneeNo"));
          detaiDto.setAssigneeName(job.getString("assigneeName"));
          detaiDto.setAssigneeGroupNo(job.getLong("assigneeGroupNo"));
          detaiDto.setAssigneeGroupName(job.getString("assigneeGroupName"));
        }

      }
    } catch (JSONException e1) {
      e1.printStackTrace();
    }

    return detaiDto;
  }

  /**
   * 获取公司详细信息
   *
   * @param appInfo
   * @param context
   */
  @Override
  public ArrayList<Map<String, Object>> findOrgName(AppInfo appInfo, Context context) {
    // Queries by the company stored in appInfo rather than a parameter. Each row becomes a map
    // whose orgName and address values carry fixed display prefixes, while orgNo is stored without
    // one.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findorganization.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("companyNo", appInfo.getCompanyNo());
    PostDto connDto = httpUtil.doPost(url, params, appInfo, context);
    ArrayList<Map<String, Object>> listV = new ArrayList<Map<String, Object>>();
    try {
      // A null body returns an empty list, and a reply without a data array throws at
      // getJSONArray, is caught below, and also gives an empty list.
      if (connDto.getStrJSON() != null) {
        JSONObject jsonObject = new JSONObject(connDto.getStrJSON());
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        int leng = jsonArray.length();
        for (int i = 0; i < leng; i++) {
          JSONObject jsonObjectq = (JSONObject) jsonArray.get(i);
          Map<String, Object> map = new HashMap<String, Object>();
          map.put("orgName", "名称：" + jsonObjectq.getString("orgName"));
          map.put("address", "地址：" + jsonObjectq.getString("address"));
          map.put("orgNo", jsonObjectq.getString("orgNo"));
          listV.add(map);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return listV;
  }

  /**
   * 获取请求的日志
   *
   * @param appInfo
   * @param eno
   * @param context
   */
  @Override
  public ArrayList<Map<String, Object>> getRequestHistory(AppInfo appInfo, String eno, Context context) {
    // eventType is fixed to itsm.request here; the four-argument overload below takes it from the
    // caller and is otherwise the same.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findAllHistoryRecordByClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("hisotryRecordDto.eno", eno);
    params.put("hisotryRecordDto.eventType", "itsm.request");
    PostDto connDto = httpUtil.doPost(url, params, appInfo, context);
    ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
    try {
      // A body that is not a JSON array throws JSONException at once and the method returns an
      // empty list.
      JSONArray jsonArray = new JSONArray(connDto.getStrJSON());
      int arrayLength = jsonArray.length();
      for (int index = 0; index < arrayLength; index++) {
        JSONObject jsonObject = (JSONObject) jsonArray.get(index);
        Map<String, Object> map = new HashMap<String, Object>();
        // Steps are numbered downward from the count: with 3 entries the labels read (3), (2),
        // (1), so the first array element gets the highest number.
        map.put("ItemNum", "(" + (arrayLength - index) + ")步骤: ");
        map.put("ItemTitle2", jsonObject.getString("logTitle"));
        // Html.fromHtml turns the HTML in logDetails into styled text, and concatenating it with
        // the label keeps only its plain characters.
        map.put("annals_info", "详情：" + Html.fromHtml(jsonObject.getString("logDetails")));
        map.put("ItemText2", jsonObject.getString("operator"));
        // createdTime must be at least 16 characters long; a shorter value throws
        // StringIndexOutOfBoundsException, which this JSONException handler does not catch.
        map.put("ItemUname", jsonObject.getString("createdTime").substring(0, 16));
        arrayList.add(map);
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return arrayList;
  }

  /**
   * 获取请求的日志
   *
   * @param appInfo
   * @param eno
   * @param typeHistory
   * @param context
   */
  @Override
  public ArrayList<Map<String, Object>> getRequestHistory(AppInfo appInfo, String eno, String typeHistory,
                                                          Context context) {
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findAllHistoryRecordByClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("hisotryRecordDto.eno", eno);
    // typeHistory is sent as the eventType, so this overload can fetch the history of any event
    // kind with the same row format.
    params.put("hisotryRecordDto.eventType", typeHistory);
    PostDto connDto = httpUtil.doPost(url, params, appInfo, context);
    ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
    try {
      JSONArray jsonArray = new JSONArray(connDto.getStrJSON());
      int arrayLength = jsonArray.length();
      for (int index = 0; index < arrayLength; index++) {
        JSONObject jsonObject = (JSONObject) jsonArray.get(index);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ItemNum", "(" + (arrayLength - index) + ")步骤: ");
        map.put("ItemTitle2", jsonObject.getString("logTitle"));
        map.put("annals_info", "详情：" + Html.fromHtml(jsonObject.getString("logDetails")));
        map.put("ItemText2", jsonObject.getString("operator"));
        map.put("ItemUname", jsonObject.getString("createdTime").substring(0, 16));
        arrayList.add(map);
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return arrayList;
  }

  /**
   * 获取类别
   *
   * @param appInfo
   * @param id
   */
  @Override
  public PostDto getEcategory(AppInfo appInfo, String id, Context context) {
    // Category and location trees share one endpoint: types selects the tree and parentEventId
    // carries id. The PostDto is returned unparsed.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!getCategoryTreeClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("types", "Request");
    params.put("parentEventId", id);
    PostDto dto = httpUtil.doPost(url, params, appInfo, context);
    return dto;
  }

  /**
   * 获取位置
   *
   * @param appInfo
   * @param id
   */
  @Override
  public PostDto getLocation(AppInfo appInfo, String id, Context context) {
    // Same endpoint and parent parameter as getEcategory, with types set to Location.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!getCategoryTreeClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("types", "Location");
    params.put("parentEventId", id);
    PostDto dto = httpUtil.doPost(url, params, appInfo, context);
    return dto;
  }

  /**
   * 获取指派技术人员列表
   *
   * @param appInfo
   * @param pages
   * @param uname
   */
  @Override
  public ArrayList<Map<String, Object>> finduser(AppInfo appInfo, String pages, String uname,
                                                 ArrayList<Map<String, Object>> listV, Context context) {
    // Rows are appended to the caller's listV and that same list is returned, so successive pages
    // accumulate. The parameter order (pages, uname) is the reverse of the string-returning
    // finduser overload further down.
    String url = appInfo.getServieAddress() + "/clientUser!findPagerUserClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("userQueryDto.companyNo", appInfo.getCompanyNo());
    params.put("_search", "false");
    params.put("rows", "10");
    params.put("page", pages);
    params.put("sord", "desc");
    params.put("sidx", "userId");
    // uname is sent only when non-null; unlike the string overload, an empty string is still sent
    // as a loginName filter.
    if (uname != null) {
      params.put("userQueryDto.loginName", uname);
    }
    PostDto dto = httpUtil.doPost(url, params, appInfo, context);
    try {
      if (dto.getStrJSON() != null) {
        JSONObject jsonObject = new JSONObject(dto.getStrJSON());
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        int leng = jsonArray.length();
        for (int i = 0; i < leng; i++) {
          JSONObject jsonObjectq = (JSONObject) jsonArray.get(i);
          String email = "邮箱: " + jsonObjectq.getString("email");
          Map<String, Object> map = new HashMap<String, Object>();
          map.put("loginName", "登录名: " + jsonObjectq.getString("loginName"));
          map.put("userName", "名字: " + jsonObjectq.getString("fullName"));
          // The email label includes its 4-character prefix. Labels over 19 characters are cut to
          // 12 plus three dots: a 16-character address gives a 20-character label, shown as the
          // prefix, the first 8 address characters and an ellipsis, while a 15-character address
          // gives 19 and is shown whole.
          if (email.length() > 19) {
            map.put("userEmle", email.substring(0, 12) + "...");
          } else {
            map.put("userEmle", email);
          }
          // userId and fullName are stored without prefixes next to the display labels.
          map.put("userId", jsonObjectq.getString("userId"));
          map.put("fullName", jsonObjectq.getString("fullName"));
          listV.add(map);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return listV;
  }

  /**
   * 获取发布的发起人列表
   *
   * @param appInfo
   * @param pages
   * @param getOrgNo
   */
  @Override
  public ArrayList<Map<String, Object>> finduserRelease(AppInfo appInfo, String pages, String getOrgNo,
                                                        ArrayList<Map<String, Object>> listV, Context context) {
    // The base URL already ends in a question mark, and each comma-separated group number becomes
    // a repeated belongsGroupIds query parameter: getOrgNo 3,7 makes the URL end
    // ?userQueryDto.belongsGroupIds=3&userQueryDto.belongsGroupIds=7& while the other fields go in
    // the form map. With a null or empty getOrgNo the bare trailing question mark is sent.
    String url = appInfo.getServieAddress() + "/user!find.action?";
    Map<String, String> params = new HashMap<String, String>();
    params.put("userQueryDto.companyNo", appInfo.getCompanyNo());
    params.put("_search", "false");
    params.put("rows", "10");
    params.put("page", pages);
    params.put("sord", "desc");
    params.put("sidx", "userId");
    if (getOrgNo != null && getOrgNo.length() > 0) {
      String[] orgNo = getOrgNo.split(",");
      StringBuffer buffer = new StringBuffer(url);
      for (String str : orgNo) {
        buffer.append("userQueryDto.belongsGroupIds=").append(str).append("&");
      }
      url = buffer.toString();
    }

    // Rows are parsed, labelled and truncated exactly as in finduser and appended to listV.
    PostDto dto = httpUtil.doPost(url, params, appInfo, context);
    try {
      if (dto.getStrJSON() != null) {
        JSONObject jo = new JSONObject(dto.getStrJSON());
        JSONArray jsonArray = jo.getJSONArray("data");
        int leng = jsonArray.length();
        for (int i = 0; i < leng; i++) {
          JSONObject jsonObjectq = (JSONObject) jsonArray.get(i);
          String email = "邮箱: " + jsonObjectq.getString("email");
          Map<String, Object> map = new HashMap<String, Object>();
          map.put("loginName", "登录名: " + jsonObjectq.getString("loginName"));
          map.put("userName", "名字: " + jsonObjectq.getString("fullName"));
          if (email.length() > 19) {
            map.put("userEmle", email.substring(0, 12) + "...");
          } else {
            map.put("userEmle", email);
          }
          map.put("userId", jsonObjectq.getString("userId"));
          map.put("fullName", jsonObjectq.getString("fullName"));
          listV.add(map);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return listV;
  }

  /**
   * 获取可以联系上的公司
   *
   * @param appInfo
   * @param pages
   * @param context
   */
  @Override
  public ArrayList<Map<String, Object>> findCompanyPager(AppInfo appInfo, String pages, Context context) {
    // Builds a fresh list on each call, so pages do not accumulate here as they do in finduser.
    // Any Exception, including a null body, is caught and yields the rows built so far.
    ArrayList<Map<String, Object>> listV = new ArrayList<Map<String, Object>>();
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findMySupportITSOPUserPager.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("itsopUserQueryDTO.loginName", appInfo.getUname());
    params.put("page", pages);
    params.put("rows", "10");
    params.put("sidx", "orgNo");
    params.put("sord", "desc");
    PostDto dto = httpUtil.doPost(url, params, appInfo, context);

    try {
      JSONObject obj = new JSONObject(dto.getStrJSON());
      JSONArray jsonArray = obj.getJSONArray("data");
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObjectq = (JSONObject) jsonArray.get(i);
        String orgname = jsonObjectq.getString("orgName");
        String address = "地址: " + jsonObjectq.getString("address");
        Map<String, Object> map = new HashMap<String, Object>();
        // Company names over 17 characters are cut to their first 12 plus three dots, so an
        // 18-character name shows 12 characters and an ellipsis; the address label, prefix
        // included, follows the same rule, and company keeps the full name.
        if (orgname.length() > 17) {
          map.put("companyName", orgname.substring(0, 12) + "...");
        } else {
          map.put("companyName", orgname);
        }
        map.put("companyPhone", "电话: " + jsonObjectq.getString("officePhone"));
        if (address.length() > 17) {
          map.put("companyAddress", address.substring(0, 12) + "...");
        } else {
          map.put("companyAddress", address);
        }
        map.put("orgNo", jsonObjectq.getString("orgNo"));
        map.put("company", orgname);
        listV.add(map);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return listV;
  }

  /**
   * 获取请求的条数
   *
   * @param appInfo
   * @param context
   */
  @Override
  public String countRequest(AppInfo appInfo, Context context) {
    // Returns the reply body unparsed, so reading the count is up to the caller.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!countRequest.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("requestQueryDTO.loginName", appInfo.getUname());
    return httpUtil.doPost(url, params, appInfo, context).getStrJSON();
  }

  /**
   * 获取提交请求的条数，请求流程中的任务
   * 
   * @param appInfo
   * @param context
   */
  public String countRequestFlowTask(AppInfo appInfo, Context context) {
    // Same shape as countRequest, against the flow-task count action.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!countRequestFlowTask.action";
    Map<String, String> params = new HashMap<String, String>();
    String userName = appInfo.getUname();
    params.put("requestQueryDTO.loginName", userName);
    return httpUtil.doPost(url, params, appInfo, context).getStrJSON();
  }

  /**
   * 取消请求、接受请求
   *
   * @param appInfo
   * @param dto
   */
  @Override
  public String requestAction(AppInfo appInfo, RequestDetailDTO dto, String history, String optType,
                              Context context) {
    // Sends one request action chosen by optType, with history as the log details and, except for
    // requestDirectClose, as the log title. dto must carry a non-null eno because it is converted
    // with toString; pid and requestCode are sent as given.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!requestAction.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("requestDTO.eno", dto.getEno().toString());
    params.put("historyRecordDto.operator", appInfo.getUname());
    params.put("requestDTO.currentUser", appInfo.getUname());
    params.put("requestDTO.pid", dto.getPid());
    // requestDirectClose gets a fixed log title instead of history. This comparison is null-safe,
    // but the later checks call optType.equals, so optType must not be null.
    if ("requestDirectClose".equals(optType)) {
      params.put("historyRecordDto.logTitle", "自助解决");
    } else {
      params.put("historyRecordDto.logTitle", history);
    }

    params.put("requestDTO.optType", optType);
    params.put("requestDTO.requestCode", dto.getRequestCode());

    if (optType.equals("requestDirectClose")) {//自助解决
      // Only the direct-close action sends the solution text.
      params.put("requestDTO.solutions", dto.getSolutions());
    }
    if (optType.equals("requestAssgin")) {
      // 如果ID为空或者字符长度为0则设为空，否则如果为null则空指针异常。
      if (dto.getAssigneeGroupNo() == null || "".equals(dto.getAssigneeGroupNo())) {
        params.put("requestDTO.assigneeGroupNo", "");
      } else {
        params.put("requestDTO.assigneeGroupNo", dto.getAssigneeGroupNo().toString());
      }

      params.put("assigneeGroupName", dto.getAssigneeGroupName());
      // 如果ID为空或者字符长度为0则设为空，否则如果为null则空指针异常。
      if (dto.getAssigneeNo() == null || "".equals(dto.getAssigneeNo())) {
        params.put("requestDTO.assigneeNo", "");
      } else {
        params.put("requestDTO.assigneeNo", dto.getAssigneeNo().toString());
      }

      params.put("assigneeName", dto.getAssigneeName());
      params.put("assignRemark", "指派");
    }

    if (optType.equals("requestAgainAssgin")) {
      // requestAgainAssgin converts assigneeNo without a null check, so a reassignment needs an
      // assignee number.
      params.put("requestDTO.assigneeNo", dto.getAssigneeNo().toString());

      params.put("assigneeName", dto.getAssigneeName());
      params.put("assignRemark", "再指派");
    }

    params.put("historyRecordDto.logDetails", history);
    PostDto dt = httpUtil.doPost(url, params, appInfo, context);
    return dt.getStrJSON();
  }

  /**
   * 获取指派组
   *
   * @param appInfo
   * @param id
   * @param context
   */
  @Override
  public PostDto findAssignGroup(AppInfo appInfo, String id, Context context) {
    // Uses the company from appInfo and id as parentOrgNo; the PostDto goes back unparsed.
    String url = appInfo.getServieAddress() + "/pages/clientCompany!findAllClienk.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("companyNo", appInfo.getCompanyNo());
    params.put("parentOrgNo", id);
    PostDto dto = httpUtil.doPost(url, params, appInfo, context);
    return dto;
  }

  /**
   * 查找所有请求
   *
   * @param appInfo
   */
  public String findRequestItsms(AppInfo appInfo, String pages, String sidx, String sord, String type,
                                 Context context) {
    // Returns the raw reply text from a fresh HttpConnectionUtil rather than parsing it; sidx,
    // sord and the countQueryType come from the caller.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findRequestsByclient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("page", pages);
    params.put("rows", "10");
    params.put("sidx", sidx);
    params.put("sord", sord);
    params.put("requestQueryDTO.countQueryType", type);
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  /**
   * 加载获取技术支持公司列表
   * 
   * @param appInfo
   * @param pages
   * @param sidx
   * @param sord
   * @return
   */
  public String findMySupportITSOPUserPager(AppInfo appInfo, RequestDTO dto, String pages, String sidx,
                                            String sord, Context context) {
    // Same endpoint as findCompanyPager, but the sort field and order come from the caller and the
    // raw text is returned instead of display rows.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findMySupportITSOPUserPager.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("itsopUserQueryDTO.loginName", appInfo.getUname());
    params.put("page", pages);
    params.put("rows", "10");
    params.put("sidx", sidx);
    params.put("sord", sord);
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  /**
   * 获取字典数据
   *
   * @param appInfo
   * @param groupCode
   */
  public String getDataFormWeb(AppInfo appInfo, String groupCode, Context context) {
    // Raw-text counterpart of getDataDictionary: same endpoint and groupCode rule, with no prompt
    // entry and no parsing.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findByCode.action";
    Map<String, String> params = new HashMap<String, String>();
    if (groupCode != null) {
      params.put("dataDictionaryQueryDto.groupCode", groupCode);
    }
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  /**
   * 获取分类
   *
   * @param appInfo
   */
  public String getEcategory(AppInfo appInfo, Context context) {
    // Differs from the category-tree calls above in its action name, getCategoryTree rather than
    // getCategoryTreeClient, and in sending flag instead of a parent id.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!getCategoryTree.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("types", "Request");
    params.put("flag", "dataDic");
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  /**
   * 查找请求详情信息
   *
   * @param appInfo
   */
  public String getRequestDetailDTO(AppInfo appInfo, String eno, Context context) {
    // Raw-text form of getRequestDetail; this path has no /pages segment, like the other
    // clientRequest and clientUser paths below that leave it out.
    String url = appInfo.getServieAddress() + "/clientRequest!findRequestByIdByClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("requestQueryDTO.eno", eno);
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  /**
   * 查找筛选规则
   *
   * @param appInfo
   */
  public String findMyFilters(AppInfo appInfo, String eno, Context context) {
    String url = appInfo.getServieAddress() + "/clientRequest!findMyFilters.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("queryDTO.filterCategory", "request");
    params.put("queryDTO.userName", appInfo.getUname());
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  /**
   * 查找筛选请求信息
   *
   * @param appInfo
   */
  public String findPagerRequestByCustomFilter(AppInfo appInfo, String eno, int page, Context context) {
    // The eno argument is sent as the filter id; results come 10 per page sorted by eno
    // descending.
    String url = appInfo.getServieAddress() + "/clientRequest!findPagerRequestByCustomFilter.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("requestQueryDTO.filterId", eno);
    params.put("requestQueryDTO.lastUpdater", appInfo.getUname());
    params.put("rows", "10");
    params.put("page", String.valueOf(page));
    params.put("sord", "desc");
    params.put("sidx", "eno");
    params.put("_search", "false");
    params.put("compassQueryDTO.alias", "RequestInfo");
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  /**
   * 获取替人响应人员列表
   *
   * @param appInfo
   * @param uname
   * @param pages
   */
  public String finduser(AppInfo appInfo, String uname, String pages, Context context) {
    // Parameter order is (uname, pages), the reverse of the list-building overload, and uname is
    // sent only when it is neither null nor empty.
    String url = appInfo.getServieAddress() + "/clientUser!findPagerUserClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("userQueryDto.companyNo", appInfo.getCompanyNo());
    params.put("_search", "false");
    if (!("".equals(uname)) && uname != null) {
      params.put("userQueryDto.loginName", uname);
    }
    params.put("rows", "10");
    params.put("page", pages);
    params.put("sord", "desc");
    params.put("sidx", "userId");
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  /**
   * 获取公司详细信息
   *
   * @param appInfo
   */
  public String findorgName(AppInfo appInfo, String eno, Context context) {
    String url = appInfo.getServieAddress() + "/clientRequest!findorganization.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("companyNo", "1");
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  /**
   * 查找相似请求
   *
   * @param appInfo
   * @param queryString
   * @param page
   * @return
   */
  public String analogousRequest(AppInfo appInfo, String queryString, int page, Context context) {
    // Logs the server address at info level before each search. queryString goes into
    // compassQueryDTO.queryString under the RequestInfo alias, 10 rows per page, highest eno
    // first.
    Log.i(TAG, appInfo.getServieAddress());
    String url = appInfo.getServieAddress() + "/pages/clientRequest!analogousRequest.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("requestQueryDTO.lastUpdater", appInfo.getUname());
    params.put("rows", "10");
    params.put("_search", "false");
    params.put("page", String.valueOf(page));
    params.put("sidx", "eno");
    params.put("sord", "desc");
    params.put("compassQueryDTO.alias", "RequestInfo");
    params.put("compassQueryDTO.queryString", queryString);
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  /**
   * Raw-text form of getDefusetUser's lookup; it goes through syncHttpConnectFinds, a different
   * helper method from the syncHttpConnectFind used by its neighbours.
   */
  public String UserInfo(AppInfo appInfo, Context context) {
    String url = appInfo.getServieAddress() + "/pages/clientUser!findUserDetailClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("userDto.loginName", appInfo.getUname());
    return new HttpConnectionUtil().syncHttpConnectFinds(url, params, method, appInfo, context);
  }

  /**
   * Raw-text form of getDefusetCompany, sending companyNo as given.
   */
  public String CompanyInfo(AppInfo appInfo, String companyNo, Context context) {
    String url = appInfo.getServieAddress() + "/pages/clientCompany!findCompanyClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("companyNo", companyNo);
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  /**
   * Raw-text twin of the PageDTO findRequests, built from a RequestQueryDTO with the same fields,
   * paging and sort.
   */
  public String findRequests(AppInfo appInfo, RequestQueryDTO dto, int page, Context context) {
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findRequests.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("requestQueryDTO.lastUpdater", dto.getLastUpdater());
    params.put("requestQueryDTO.currentUser", dto.getLastUpdater());
    params.put("requestQueryDTO.countQueryType", dto.getCountQueryType());
    if (dto.getEtitle() != null) {
      params.put("requestQueryDTO.etitle", dto.getEtitle());
    }
    params.put("page", String.valueOf(page));
    params.put("rows", "10");
    params.put("sidx", "eno");
    params.put("sord", "desc");
    params.put("_search", "false");
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  public String findRequestDetailstrat(AppInfo appInfo, String Pid, Context context) {
    // Sends Pid as requestDetailDTO.pid and returns the raw reply.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!requestDetailstrat.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("requestDetailDTO.pid", Pid);
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  public String findFlowActivity(AppInfo appInfo, String Pid, String activityName, String outcome,
                                 Context context) {
    // Passes pid, activityName and outcome to the jbpm action under /pages instead of a
    // clientRequest action.
    String url = appInfo.getServieAddress() + "/pages/jbpm!findFlowActivity.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("pid", Pid);
    params.put("activityName", activityName);
    params.put("outcome", outcome);
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  public String findRequestAutoComplete(AppInfo appInfo, Context context) {
    String url = appInfo.getServieAddress() + "/pages/clientRequest!findRequestAutoComplete.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("propertyName", "etitle");
    params.put("term", "项");
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  @Override
  public void requestExtractTask(AppInfo appInfo, ProcessHandleDTO processHandleDTO, Context context) {
    // Builds the task-extraction form from processHandleDTO field by field. The reply is not read
    // and nothing is returned.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!extractTask.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("processHandleDTO.allowUseDynamicAssignee",
            String.valueOf(processHandleDTO.getAllowUseDynamicAssignee()));
    params.put("processHandleDTO.allowUseVariablesAssignee",
            processHandleDTO.getAllowUseVariablesAssignee());
    params.put("processHandleDTO.assignType", processHandleDTO.getAssignType());
    params.put("processHandleDTO.assigneeNo", String.valueOf(processHandleDTO.getAssigneeNo()));
    params.put("processHandleDTO.eno", String.valueOf(processHandleDTO.getEno()));
    params.put("processHandleDTO.handleType", processHandleDTO.getHandleType());
    params.put("processHandleDTO.module", processHandleDTO.getModule());
    params.put("processHandleDTO.operator", processHandleDTO.getOperator());
    params.put("processHandleDTO.pid", processHandleDTO.getPid());
    params.put("processHandleDTO.remark", processHandleDTO.getRemark());
    params.put("processHandleDTO.taskId", processHandleDTO.getTaskId());

    httpUtil.doPost(url, params, appInfo, context);
  }

  @Override
  public String openProcess(AppInfo appInfo, RequestDetailDTO detaiDto, String typeIntent) {
    // Sends only eno, which must be non-null for toString, and returns the raw reply text; the
    // helper receives a null context here.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!openProcess.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("eno", detaiDto.getEno().toString());
    String pid = new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, null);
    return pid;
  }

  public String openProcessNew(AppInfo appInfo, ProcessHandleDTO processHandleDTO, String typeIntent) {
    // Posts the whole ProcessHandleDTO to the same openProcess action under processHandleDTO.*
    // names, rendering flags with Boolean.toString and numbers with Long.toString; getEno must be
    // non-null for its toString call, and the helper again receives a null context.
    String url = appInfo.getServieAddress() + "/pages/clientRequest!openProcess.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("processHandleDTO.pid", processHandleDTO.getPid());
    params.put("processHandleDTO.taskId", processHandleDTO.getTaskId());
    params.put("processHandleDTO.eno", processHandleDTO.getEno().toString());
    params.put("processHandleDTO.operator", processHandleDTO.getOperator());
    params.put("processHandleDTO.assignType", processHandleDTO.getAssignType());
    params.put("processHandleDTO.outcome", processHandleDTO.getOutcome());
    params.put("processHandleDTO.nextActivityType", processHandleDTO.getNextActivityType());
    params.put("processHandleDTO.allowUseDynamicAssignee",
            Boolean.toString(processHandleDTO.getAllowUseDynamicAssignee()));
    params.put("processHandleDTO.flowActivityId",
            Long.toString(processHandleDTO.getFlowActivityDTOId()));
    params.put("processHandleDTO.approverTask",
            Boolean.toString(processHandleDTO.getApproverTask()));
    params.put("processHandleDTO.module", processHandleDTO.getModule());
    params.put("processHandleDTO.variablesAssigneeType",
            processHandleDTO.getVariablesAssigneeType());
    params.put("processHandleDTO.leaderNum",
            Long.toString(processHandleDTO.getLeaderNum()));
    params.put("processHandleDTO.allowUseVariablesAssignee",
            processHandleDTO.getAllowUseVariablesAssignee());
    params.put("processHandleDTO.variablesAssigneeGroupNo",
            processHandleDTO.getVariablesAssigneeGroupNo());
    params.put("processHandleDTO.variablesAssigneeGroupName",
            processHandleDTO.getVariablesAssigneeGroupName());
    params.put("processHandleDTO.mailHandlingProcess",
            Boolean.toString(processHandleDTO.getMailHandlingProcess()));
    params.put("processHandleDTO.activityName", processHandleDTO.getActivityName());
    params.put("processHandleDTO.remark", processHandleDTO.getRemark());
    params.put("processHandleDTO.groupNo", Long.toString(processHandleDTO.getGroupNo()));
    params.put("processHandleDTO.assigneeNo", Long.toString(processHandleDTO.getAssigneeNo()));
    params.put("processHandleDTO.approversMemberSet",
            processHandleDTO.getApproversMemberSet());
    params.put("processHandleDTO.approverResult",
            Boolean.toString(processHandleDTO.getApproverResult()));

    String pid = new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, null);
    
    return pid;
  }

  public String findMyAllCustomer(AppInfo appInfo, String loginName, Context context) {
    // loginName is taken from the argument, not from appInfo.
    String url = appInfo.getServieAddress() + "/pages/itsopUser!findMyAllCustomer.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("loginName", loginName);
    return new HttpConnectionUtil().syncHttpConnectFind(url, params, method, appInfo, context);
  }

  /**
   * 查看附件详情
   *
   * @param appInfo
   * @param eno
   */
  @Override
  @SuppressLint("DefaultLocale")
  public ArrayList<HashMap<String, Object>> queryAttachment(AppInfo appInfo, Context context, String eno) {
    // Lists the attachments of one request, with eventType fixed to itsm.request; a reply that is
    // not a JSON array gives an empty list.
    String url = appInfo.getServieAddress() + "/pages/client!queryAttachment.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("eventAttaDTO.eno", eno);
    params.put("eventAttaDTO.eventType", "itsm.request");
    PostDto connDto = httpUtil.doPost(url, params, appInfo, context);
    ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
    try {
      JSONArray jsonArray = new JSONArray(connDto.getStrJSON());
      int arrayLength = jsonArray.length();
      for (int index = 0; index < arrayLength; index++) {
        JSONObject jsonObject = (JSONObject) jsonArray.get(index);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ItemTitle", jsonObject.getString("attachmentName"));
        // The extension is the text after the last dot; a name without a dot yields the whole
        // name.
        String fileExp = jsonObject.getString("attachmentName").substring(
                jsonObject.getString("attachmentName").lastIndexOf(".") + 1);
        StringBuilder sb = new StringBuilder();
        sb.append("jpg,gif,png,bmp");
        // The lowercased extension is searched as a substring of the comma list, so PNG and png
        // both count as images. A match downloads the picture right away through getImage, one
        // download per image attachment; other files get a drawable resource id, so ItemImage
        // holds either a Bitmap or an int.
        int i = sb.indexOf(fileExp.toLowerCase());
        if (i != -1) {
          map.put("ItemImage", getImage(context, jsonObject.getString("aid"), appInfo));
        } else {
          map.put("ItemImage", R.drawable.questionart);
        }

        // size / 1024 is integer division before formatting, and #.0 always prints one decimal:
        // 2560 bytes gives 2 and then 2.0, and anything under 1024 gives 0, printed as .0.
        DecimalFormat df = new DecimalFormat("#.0");
        map.put("ItemText",
                jsonObject.getString("createTime") + "   " + df.format(jsonObject.getInt("size") / 1024) + " KB");
        // args packs the name, url and size into one string shaped name==url==size-s-.
        map.put("args", jsonObject.getString("attachmentName") + "==" + jsonObject.getString("url") + "=="
                + df.format(jsonObject.getInt("size") / 1024) + "-s-");
        map.put("aid", jsonObject.getString("aid"));
        listItems.add(map);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return listItems;
  }

  /**
   * 查看图片
   *
   * @param context
   * @param sid
   * @param appInfo
   */
  @Override
  public Bitmap getImage(Context context, String sid, AppInfo appInfo) {
    // sid is appended to the query string without encoding; the Bitmap from doFindFilePost is
    // returned as given.
    String url = appInfo.getServieAddress() + "/pages/attachment!download.action?downloadAttachmentId="
            + sid;
    Bitmap bitmap = httpUtil.doFindFilePost(appInfo, url, context);
    return bitmap;
  }

  /**
   * 删除附件
   *
   * @param appInfo
   * @param eno
   * @param ids
   */
  @Override
  public PostDto delAttachment(AppInfo appInfo, Context context, String eno, String ids) {
    // ids is sent as one string exactly as the caller built it, and the PostDto is returned
    // unparsed.
    String url = appInfo.getServieAddress() + "/pages/client!deleteAttachment.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("eno", eno);
    params.put("ids", ids);
    PostDto connDto = httpUtil.doPost(url, params, appInfo, context);
    return connDto;
  }

  // 按登录名注销移动端登录
  @Override
  public PostDto clearAnswer(AppInfo appInfo, Context context, String loginName) {
    String url = appInfo.getServieAddress() + "/pages/user!loginOutByLoginName.action";
    Map<String, String> params = new HashMap<String, String>();
    // The login name is sent with the suffix mobile appended, so for login abc the server is given
    // abcmobile.
    params.put("userDto.loginName", loginName + "mobile");
    PostDto connDto = httpUtil.doPost(url, params, appInfo, context);
    return connDto;
  }

  public ProcessAssignDTO findProcessAssignDTO(AppInfo appInfo, Context context,
                                               ProcessHandleDTO handleDTO) {
    // The action name comes from the module, so module Problem posts to the clientProblem
    // findProcessAssignDTO action. The relative path is joined to the server address only at the
    // doPost call, and the reply is converted by RequestUtil's PostDto2ProcessAssignDTO.
    String url = String.format("/pages/%s!findProcessAssignDTO.action",
            getServerActionByModule(handleDTO.getModule()));
    Map<String, String> params = new HashMap<String, String>();
    params.put("processHandleDTO.eno", Long.toString(handleDTO.getEno()));
    params.put("processHandleDTO.isOpenProcess", Boolean.toString(handleDTO.getIsOpenProcess()));
    params.put("processHandleDTO.module", handleDTO.getModule());
    PostDto connDto = httpUtil.doPost(appInfo.getServieAddress() + url, params, appInfo, context);
    return RequestUtil.getInstance().PostDto2ProcessAssignDTO(connDto);
  }

  /**
   * Matches the module name against four kinds, ignoring case; null or any other name falls back
   * to clientRequest, so an unknown module queries the request action without any error.
   */
  private String getServerActionByModule(String module) {
    if (module != null) {
      String s = module.toLowerCase();
      if (s.equals("request")) {
        return "clientRequest";
      }
      if (s.equals("problem")) {
        return "clientProblem";
      }
      if (s.equals("change")) {
        return "clientChange";
      }
      if (s.equals("release")) {
        return "clientRelease";
      }
    }
    return "clientRequest";
  }

  /**
   * 获取替人响应人员列表
   *
   * @param appInfo
   * @param pages
   * @param orgNo
   * @return
   */
  @Override
  public ArrayList<Map<String, Object>> finduserByOrgNoAndLoginName(AppInfo appInfo, String pages,
                                                                    String uname, String orgNo, ArrayList<Map<String, Object>> listV, Context context) {
    // Same user lookup, row format and listV appending as finduser, with an optional group filter
    // added to the query string.
    String url = appInfo.getServieAddress() + "/clientUser!findPagerUserClient.action";
    Map<String, String> params = new HashMap<String, String>();
    params.put("userQueryDto.companyNo", appInfo.getCompanyNo());
    params.put("_search", "false");
    params.put("rows", "10");
    params.put("page", pages);
    params.put("sord", "desc");
    params.put("sidx", "userId");
    if (uname != null) {
      params.put("userQueryDto.loginName", uname);
    }
    // The filter adds a question mark, one belongsGroupIds pair per comma-separated value, then
    // 1=1 so the last ampersand is followed by a complete pair: orgNo 3,7 gives
    // ?userQueryDto.belongsGroupIds=3&userQueryDto.belongsGroupIds=7&1=1. A null or empty orgNo
    // leaves the URL without a query string.
    if (orgNo != null && orgNo.length() > 0) {
      String[] getOrgNo = orgNo.split(",");
      url = url + "?";
      StringBuffer buffer = new StringBuffer(url);
      for (String str : getOrgNo) {
        buffer.append("userQueryDto.belongsGroupIds=").append(str).append("&");
      }
      url = buffer.toString();
      url = url + "1=1";
    }

    PostDto dto = httpUtil.doPost(url, params, appInfo, context);
    try {
      if (dto.getStrJSON() != null) {
        JSONObject jo = new JSONObject(dto.getStrJSON());
        JSONArray jsonArray = jo.getJSONArray("data");
        int leng = jsonArray.length();
        for (int i = 0; i < leng; i++) {
          JSONObject jsonObjectq = (JSONObject) jsonArray.get(i);
          String email = "邮箱: " + jsonObjectq.getString("email");
          Map<String, Object> map = new HashMap<String, Object>();
          map.put("loginName", "登录名: " + jsonObjectq.getString("loginName"));
          map.put("userName", "名字: " + jsonObjectq.getString("fullName"));
          // Same 19-character label limit and 12-character cut as in finduser.
          if (email.length() > 19) {
            map.put("userEmle", email.substring(0, 12) + "...");
          } else {
            map.put("userEmle", email);
          }
          map.put("userId", jsonObjectq.getString("userId"));
          map.put("fullName", jsonObjectq.getString("fullName"));
          listV.add(map);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return listV;
  }

}
