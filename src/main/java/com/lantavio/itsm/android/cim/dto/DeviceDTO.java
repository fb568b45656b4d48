/*
 * Holds one device node (id, name and two type fields) plus a subtree list of the monitoring
 * points under it.
 */
package com.lantavio.itsm.android.cim.dto;

import java.util.List;

public class DeviceDTO {

	/**
	 * Null until setSubtree is called. The getter returns the stored list itself, so changes made
	 * through it reach this object.
	 */
	private List<MonitoringPointsDTO> subtree;
	private String id;
	private String name;
	private String objtypelabel;
	private String objtype;

	public List<MonitoringPointsDTO> getSubtree() {
		return subtree;
	}

	public void setSubtree(List<MonitoringPointsDTO> subtree) {
		this.subtree = subtree;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getObjtypelabel() {
		return objtypelabel;
	}

	public void setObjtypelabel(String objtypelabel) {
		this.objtypelabel = objtypelabel;
	}

	public String getObjtype() {
		return objtype;
	}

	public void setObjtype(String objtype) {
		this.objtype = objtype;
	}
}
