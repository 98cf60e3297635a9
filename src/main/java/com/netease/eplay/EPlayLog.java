/*
 * Static logger gated by a flag. Every method ends in log, which drops the message when logging is
 * off or the message is null, and otherwise passes it to Log.println under the fixed tag.
 */
package com.netease.eplay;

import android.util.Log;

/**
 * The SDK's logger: writes to the Android log under the tag "EPlay" while logging is on
 * (EPlayConfiguration.isLogOn). Levels are android.util.Log priorities.
 */
public class EPlayLog {
	private static final String TAG = "EPlay";

	/**
	 * The flag is volatile, so a setLogOn made on one thread is seen by threads that log.
	 */
	private static volatile boolean logOn;

	public static void setLogOn(boolean on) {
		logOn = on;
	}

	public static void log(int priority, String message) {
		if (logOn && message != null) {
			Log.println(priority, TAG, message);
		}
	}

	public static void info(String message) {
		log(Log.INFO, message);
	}

	/** Logs the throwable with its stack trace at error level. */
	public static void logException(Throwable e) {
		// Log.getStackTraceString turns the throwable and its cause chain into one string, which
		// is then logged as a single message.
		log(Log.ERROR, Log.getStackTraceString(e));
	}

	/** Logs the throwable with its stack trace at warning level. */
	public static void logWarning(Throwable e) {
		log(Log.WARN, Log.getStackTraceString(e));
	}

	public static void logWarning(String message) {
		log(Log.WARN, message);
	}
}
