/*
 * Holds one monitoring point's data: a set of keys plus a label map and a value map keyed by those
 * same strings, which MonitorService fills from a single key set.
 */
package com.lantavio.itsm.android.cim.dto;

import java.util.Map;
import java.util.Set;

public class DataDTO {
	
	private Set<String> key;
	private Map<String, String> lable;
	private Map<String, String> rrpdata;
	
	public Set<String> getKey() {
		return key;
	}
	public void setKey(Set<String> key) {
		this.key = key;
	}
	public Map<String, String> getLable() {
		return lable;
	}
	public void setLable(Map<String, String> lable) {
		this.lable = lable;
	}
	public Map<String, String> getRrpdata() {
		return rrpdata;
	}
	public void setRrpdata(Map<String, String> rrpdata) {
		this.rrpdata = rrpdata;
	}
	

}
