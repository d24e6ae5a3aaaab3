package com.veldalio.utils.shortenurl;

import com.veldalio.utils.shortenurl.Constant.ErrorCode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of ShortenURLAPI: the keyword check and the MD5 used for signatures.
 */
final class Util {
	/**
	 * Longest custom keyword accepted.
	 */
	private static final int MAX_KEYWORD_LENGTH = 20;

	private Util() {
	}

	/**
	 * An empty keyword means "no custom keyword". Otherwise it must be letters and digits only, at
	 * most MAX_KEYWORD_LENGTH long.
	 */
	static void checkKeyword(String keyword) throws ShortenURLAPIException {
		if (keyword == null || keyword.length() == 0) {
			return;
		}
		if (keyword.length() > MAX_KEYWORD_LENGTH) {
			throw new ShortenURLAPIException(ErrorCode.LENGTHERROR, "keyword too long: " + keyword);
		}
		if (!keyword.matches("[A-Za-z0-9]+")) {
			throw new ShortenURLAPIException(ErrorCode.ILLEGALCHARERROR, "illegal keyword: " + keyword);
		}
	}

	/**
	 * 32 lower-case hex digits.
	 */
	static String getMD5(byte[] input) throws ShortenURLAPIException {
		try {
			StringBuilder sb = new StringBuilder(32);
			for (byte b : MessageDigest.getInstance("MD5").digest(input)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new ShortenURLAPIException(ErrorCode.OTHERERROR, "NoSuchAlgorithmException", e);
		}
	}
}
