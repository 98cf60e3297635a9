/*
 * Turns text into a fixed-length MD5 hex name.
 */
package com.netease.eplay.util;

import java.security.MessageDigest;

/**
 * Hashes keys for storage names.
 */
public class HashUtil {

	/** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
	public static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < hash.length; i++) {
				// & 0xff treats the byte as unsigned, so -1 prints as ff, not ffffffff.
				sb.append(String.format("%02x", hash[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Reached only if MD5 or UTF-8 is missing, and the Java platform is required to
			// provide both.
			throw new IllegalStateException(e);
		}
	}
}
