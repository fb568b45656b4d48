/*
 * Holds one configuration item's details as plain values. The numeric ciId is boxed, and
 * everything else, including dates, times, network addresses, owner and category, is a string
 * stored and returned unchanged, with no parsing or checks.
 */
package com.lantavio.itsm.android.cim.dto;

public class CIScanDTO {

	/**
	 * Boxed Long, so it stays null until an id is set.
	 */
	private Long ciId;
	private String cino;
	private String ciname;
	/**
	 * buyDate, elapsedTime and createTime keep whatever text form they were set in; any formatting
	 * or parsing happens elsewhere.
	 */
	private String buyDate;
	private String elapsedTime;
	/**
	 * netWork_ip and netWork_mac are free text as well, and no address format is checked.
	 */
	private String netWork_ip;
	private String netWork_mac;
	private String owner;
	private String CDI;
	private String computerSystem_name;
	private String createTime;
	private String categoryName;

	public Long getCiId() {
		return ciId;
	}

	public void setCiId(Long ciId) {
		this.ciId = ciId;
	}

	public String getCino() {
		return cino;
	}

	public void setCino(String cino) {
		this.cino = cino;
	}

	public String getCiname() {
		return ciname;
	}

	public void setCiname(String ciname) {
		this.ciname = ciname;
	}

	public String getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	public String getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public String getNetWork_ip() {
		return netWork_ip;
	}

	public void setNetWork_ip(String netWork_ip) {
		this.netWork_ip = netWork_ip;
	}

	public String getNetWork_mac() {
		return netWork_mac;
	}

	public void setNetWork_mac(String netWork_mac) {
		this.netWork_mac = netWork_mac;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getCDI() {
		return CDI;
	}

	public void setCDI(String CDI) {
		this.CDI = CDI;
	}

	public String getComputerSystem_name() {
		return computerSystem_name;
	}

	public void setComputerSystem_name(String computerSystem_name) {
		this.computerSystem_name = computerSystem_name;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
