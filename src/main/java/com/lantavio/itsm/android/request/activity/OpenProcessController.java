/*
 * A Runnable that stores the DetailRequestActivity given to its constructor; its run method has an
 * empty body.
 */
package com.lantavio.itsm.android.request.activity;

public class OpenProcessController implements Runnable{
	
	@SuppressWarnings("unused")
	private DetailRequestActivity detailRequestActivity;
	
	public OpenProcessController (DetailRequestActivity detailRequestActivity) {
		this.detailRequestActivity = detailRequestActivity;
	}
	
	@Override
	public void run() {
		
	}
	
}
