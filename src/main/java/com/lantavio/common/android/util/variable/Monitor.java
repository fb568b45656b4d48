/*
 * Application subclass holding a smaller set of session strings: user name, timeout, service
 * address, and cookie name and value, each with a plain getter and setter. onCreate sets all five
 * to empty strings right after super.onCreate, so the getters return "" rather than null until a
 * setter runs. It declares the same CRASHRECEIVE action string and static debug flag as AppInfo.
 */
package com.lantavio.common.android.util.variable;

import android.app.Application;

public class Monitor extends Application {
	public static boolean debug = false;
     public static final String CRASHRECEIVE = "android.intent.action.ahoova.CrashReceive";
    private String uname;
    private String overtime;
    private String servieAddress;
    private String cookiesName;
    private String cookiesValue;
    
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

    @Override
    public void onCreate() {
        super.onCreate();
        
        setCookiesName("");
        setCookiesValue("");
        setServieAddress("");
        setUname("");
        setOvertime("");
    }   
}
