/*
 * Carries a numeric error code, with an optional message and cause, for API failures. ApiHelper
 * throws NETWORK_ERROR for connection failures and INVALID_RESPONSE for replies whose status is
 * not 200.
 */
package com.calbedor.carpark.api;

import com.calbedor.carpark.base.BaseException;

public class ApiException extends BaseException {
	public static final int INVALID_RESPONSE = -20001;
	public static final int NETWORK_ERROR = -20002;
	public static final int UNKNOWN_ERROR = -20000;
	public static final int URL_ERROR = -20003;
	public static final int PARSER_XML_ERROR = -20004;
	public static final int UPLOAD_READFILE_FAILED=-80001;

	public ApiException(int code) {
		super(code);
	}

	public ApiException(int code, String message) {
		super(code, message);
	}

	public ApiException(int code, Throwable cause) {
		super(code, cause);
	}

	public ApiException(int code, String message, Throwable cause) {
		super(code, message, cause);
	}


	public ApiException(int code, String message, String url,
			Throwable cause) {
		super(code, message, cause);
	}
	
}
