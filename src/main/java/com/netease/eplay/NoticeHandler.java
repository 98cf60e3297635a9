/*
 * Holds two flags that are set from the server's notice JSON and read from anywhere through static
 * getters.
 */
package com.netease.eplay;

import org.json.JSONObject;

/**
 * Keeps what the server's notice (ServerPushMessage, type 48) allows: opening users' web site
 * links, and opening other games' pages. Both are off until a notice says otherwise.
 */
public class NoticeHandler {
	/**
	 * volatile so a notice handled on one thread is seen by readers on other threads without
	 * locking.
	 */
	private static volatile boolean linkEnabled;
	private static volatile boolean available;

	/** Takes a notice {"linkEnabled": boolean, "available": boolean}; null leaves things as they are. */
	public static void handle(JSONObject notice) {
		if (notice == null) {
			return;
		}
		// optBoolean gives false for an absent key, so a notice that lacks a field turns that
		// permission off.
		linkEnabled = notice.optBoolean("linkEnabled");
		available = notice.optBoolean("available");
	}

	public static boolean isLinkEnabled() {
		return linkEnabled;
	}

	public static boolean isAvailable() {
		return available;
	}
}
