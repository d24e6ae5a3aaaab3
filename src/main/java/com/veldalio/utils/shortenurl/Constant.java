/*
 * Holds the error-code strings that ShortenURLAPI puts into each ShortenURLAPIException it throws,
 * inside a nested holder class that cannot be instantiated.
 */
package com.veldalio.utils.shortenurl;

public class Constant {

	/**
	 * api返回的错误码列表
	 */
	public final class ErrorCode {
		public static final String OTHERERROR = "E59999";
		public static final String DUPKEYWORDERROR = "E50003";
		public static final String LENGTHERROR = "E50001";
		public static final String SERVERERROR = "E50004";
		public static final String SIGNERROR = "E50005";
		public static final String ILLEGALCHARERROR = "E50002";
		public static final String APINOTINITRROR = "E50000";

		// No instances
		private ErrorCode() {
		}
	}
}
