package com.veldalio.utils.shortenurl;

/**
 * A failure of ShortenURLAPI, carrying one of the Constant.ErrorCode values.
 */
public class ShortenURLAPIException extends Exception {

	private static final long serialVersionUID = 5409371625846231907L;

	private final String errorCode;

	public ShortenURLAPIException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public ShortenURLAPIException(String errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
