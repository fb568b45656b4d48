/*
 * Holds one monitoring point: name, id, type label and plugin name, each stored and returned as
 * given and null until set.
 */
package com.lantavio.itsm.android.cim.dto;

public class MonitoringPointsDTO {

	private String name;
	/**
	 * A string id, as in DeviceDTO.
	 */
	private String id;
	private String objtypelabel;
	private String pluginname;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getObjtypelabel() {
		return objtypelabel;
	}

	public void setObjtypelabel(String objtypelabel) {
		this.objtypelabel = objtypelabel;
	}

	public String getPluginname() {
		return pluginname;
	}

	public void setPluginname(String pluginname) {
		this.pluginname = pluginname;
	}
}
