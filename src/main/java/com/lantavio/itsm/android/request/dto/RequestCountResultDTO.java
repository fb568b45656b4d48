/*
 * Holds three counts as primitive ints, so a count the answer leaves out reads 0 and can't be told
 * from a real zero; the Rquest spelling in two accessors sets the bean property names.
 */
package com.lantavio.itsm.android.request.dto;

public class RequestCountResultDTO {

	private int countMyRquest;
	private int countMyPeRquest;
	private int countMyIngHandleRequest;

	public int getCountMyRquest() {
		return countMyRquest;
	}

	public void setCountMyRquest(int countMyRquest) {
		this.countMyRquest = countMyRquest;
	}

	public int getCountMyPeRquest() {
		return countMyPeRquest;
	}

	public void setCountMyPeRquest(int countMyPeRquest) {
		this.countMyPeRquest = countMyPeRquest;
	}

	public int getCountMyIngHandleRequest() {
		return countMyIngHandleRequest;
	}

	public void setCountMyIngHandleRequest(int countMyIngHandleRequest) {
		this.countMyIngHandleRequest = countMyIngHandleRequest;
	}
}
