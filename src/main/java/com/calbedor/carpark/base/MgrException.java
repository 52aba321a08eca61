/*
 * Manager-layer exception carrying an int code; each constructor passes the code on to
 * BaseException, with the message and cause where given.
 */
package com.calbedor.carpark.base;

public class MgrException extends BaseException {

	/**
	 * ParkingDataMgr uses this code for every ApiException it wraps.
	 */
	public static final int ERRO_FAILED= -10000;
	
	public MgrException(int code) {
		super(code);
	}

	public MgrException(int code, String msg) {
		super(code, msg);
	}

	public MgrException(int code, String msg, Throwable throwable) {
		super(code, msg, throwable);
	}
	
	public MgrException(int code, Throwable throwable) {
		super(code, throwable);
	}	
	
	public MgrException(int code,String msg, String url,Throwable throwable) {
		super(code, msg, throwable);
	}	
}
