/*
 * Checked exception that carries an int code next to the usual message and cause, so callers can
 * tell failures apart by number.
 */
package com.calbedor.carpark.base;

/**
 * Base of the app's checked exceptions: a message and cause as usual, plus an int code that tells
 * what failed (see ApiException and MgrException for the codes).
 */
public class BaseException extends Exception {
	/**
	 * Set once by each constructor and never changed afterwards.
	 */
	private int code;

	public BaseException(int code) {
		super();
		this.code = code;
	}

	public BaseException(int code, String message) {
		super(message);
		this.code = code;
	}

	public BaseException(int code, Throwable cause) {
		super(cause);
		this.code = code;
	}

	public BaseException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
