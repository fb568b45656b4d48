package com.android.itsm.util;

import java.util.regex.Pattern;

public class VerifyUtil {
	/**
	 * 检验用户登录状态是否正确
	 * @param responseStart 响应状态码
	 * @param loginStart 响应内容
	 * @return
	 */
	public static boolean loginCheck(int responseStart, String loginStart){
		// True only on HTTP 200 and a body holding one of the three markers; loginStart must be
		// non-null.
		if (responseStart == 200
				&& (loginStart.indexOf("loginID") != -1
						|| loginStart.indexOf("id=\"Simple_dologin\"") != -1 
						|| loginStart.indexOf("var userId=\"") != -1)
			)
			return true;
		return false;
	}

	/**
	 * 判断是否有字符
	 * @param str 待判断字符串
	 * @return true 有字符 false 无字符
	 */
	public static boolean hasText(String str) {
		// Whitespace-only strings count as empty, e.g. "  " returns false.
		return str != null && str.trim().length() > 0 ;
	}

	/**
	 * 判断不是没有
	 * 解决数据为（）文本控件会显示"()"的问题
	 * @param str 待判断字符串
	 * @param notText 代表没有的字符串
	 * @return true 有字符 false 无字符
	 */
	public static boolean hasText(String str, String notText) {
		if(notText == null){
			notText = "";
		}
		// With notText "()", the value "()" returns false although it has characters.
		return hasText(str) && !notText.equals(str);
	}
	/**
     * 判断是否为整数 
     * @param str 传入的字符串 
     * @return 是整数返回true,否则返回false
     */
    public static boolean isNum(String str){
    	// Digits only: "-5", "+5" and "" return false; there is no length limit, so digit strings
    	// longer than a long can hold still pass.
    	Pattern pattern = Pattern.compile("[0-9]+"); 
    	if(str != null && pattern.matcher(str).matches()){
    		return true;
    	}
		return false;
    }

	/**
	 * 判断是否为整数
	 * @param str 传入的字符串
	 * @return 是整数返回true,否则返回false
	 */
	public static boolean isNum(Long str){
		// A null Long becomes "null" and returns false; negative values also return false.
		return isNum(String.valueOf(str));
	}
}
