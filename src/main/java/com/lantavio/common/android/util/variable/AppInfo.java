/*
 * Application subclass that holds user and session values for the process, such as ids,
 * organisation and company numbers, service address, cookie parts, timeout and resource codes.
 * onCreate resets seven of the string fields to empty strings. version, userId, fullName, orgNo,
 * companyNo, belongGroup and userResources stay null until they are set. postDataToUserRes fills
 * the resource set from a PostDto's JSON text, and isHaveRes and userResourceToString read that
 * set back.
 */
package com.lantavio.common.android.util.variable;

import android.app.Application;

import com.lantavio.common.android.util.httpClient.PostDto;

import java.util.HashSet;
import java.util.Set;

public class AppInfo extends Application {
	public static boolean debug = false;
     public static final float HEAP_UTILIZATION = 0.75f;
     /**
      * 6 * 1024 * 1024 = 6,291,456 bytes.
      */
     public static final int MIN_HEAP_SIZE = 6 * 1024 * 1024;
     public static final String CRASHRECEIVE = "android.intent.action.ahoova.CrashReceive";
     
     private String version;//版本号信息
     private String targetIdentity;
     private String userId;//员工编号／登录号
     private String fullName;//全称
     private String uname;
     private String orgNo;//组织机构号
     private String companyNo;//公司号
     private String userCost;//本人成本编码
     private String servieAddress;//服务地址
     private String cookiesName;//cookie相关信息
     private String cookiesValue;//cookie相关信息
     private String overtime;//请求超时时间
     private String[] belongGroup;
     
     /**
      * Replaced as a whole by postDataToUserRes or setUserResources, and null until one of them
      * runs.
      */
     private Set<String> userResources;// 用户资源
     
     public String userResourceToString() {
    	 Set<String> res = getUserResources();
    	 // Each code is followed by a newline, so {"A","B"} gives "A\nB\n" in the set's iteration
    	 // order; a null set gives an empty string.
    	 StringBuffer sb = new StringBuffer();
    	 if (res != null) {
			for(String string : res) {
				sb.append(string + "\n");
			}
		}
		return sb.toString();
     }
     
     public boolean isHaveRes(String resCode) {
    	 Set<String> res = getUserResources();
    	 boolean isRes = false;
    	 // A null set or a null code answers false; otherwise the match is exact and
    	 // case-sensitive.
    	 if (res != null && resCode != null) {
    		 isRes = res.contains(resCode);
    	 }
    	 return isRes;
     }
     
     public Set<String> getUserResources() {
		return userResources;
	}

	public void setUserResources(Set<String> userResources) {
		this.userResources = userResources;
	}

	public void postDataToUserRes(PostDto postDto) {
         // A null postDto or null JSON text leaves the current set untouched.
         if(postDto != null && postDto.getStrJSON() != null) {
	    // Deletes every quote and bracket, then splits on commas, so ["A01","B02"] becomes
	    // {"A01","B02"}. Spaces after commas are kept, and a code containing a comma, quote or
	    // bracket is cut apart. "[]" yields a set holding one empty string.
	    String[] val = postDto.getStrJSON().
			    replaceAll("\"", "").replace("[", "").replace("]", "").split(",");
	    Set<String> userResources = new HashSet<String>();
	    for(String vl : val) {
		userResources.add(vl);
	    }
	    setUserResources(userResources);
         }
     }

    public String getFullName() {
	return fullName;
    }

    public void setFullName(String fullName) {
	this.fullName = fullName;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCost() {
        return userCost;
    }

    public void setUserCost(String userCost) {
        this.userCost = userCost;
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public String getUname() {
    	return uname;
    }

    public void setUname(String uname) {
    	this.uname = uname;
    }

    public String getServieAddress() {
        return servieAddress;
    }

    public void setServieAddress(String servieAddress) {
        this.servieAddress = servieAddress;
    }

    public String getCookiesName() {
        return cookiesName;
    }

    public void setCookiesName(String cookiesName) {
        this.cookiesName = cookiesName;
    }

    public String getCookiesValue() {
        return cookiesValue;
    }

    public void setCookiesValue(String cookiesValue) {
        this.cookiesValue = cookiesValue;
    }

    public String[] getBelongGroup() {
        return belongGroup;
    }

    public void setBelongGroup(String[] belongGroup) {
        this.belongGroup = belongGroup;
    }

    public String getVersion() {
	return version;
    }

    public void setVersion(String version) {
	this.version = version;
    }

    public String getTargetIdentity() {
        return targetIdentity;
    }

    public void setTargetIdentity(String targetIdentity) {
        this.targetIdentity = targetIdentity;
    }

	@Override
    public void onCreate() {
        super.onCreate();
        // These seven fields start as empty strings, so their getters return "" rather than null
        // until a setter runs.
        setCookiesName("");
        setCookiesValue("");
        setServieAddress("");
        setUname("");
        setOvertime("");
        setUserCost("");
        setTargetIdentity("");
	    }
}
