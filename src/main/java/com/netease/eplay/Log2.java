package com.netease.eplay;

import android.util.Log;

/**
 * The SDK's logger: writes to the Android log under the tag "EPlay" while logging is on
 * (EPlayConfiguration.isLogOn). Levels are android.util.Log priorities.
 */
public class Log2 {
	private static final String TAG = "EPlay";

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

	public static void info(int priority, String message) {
		log(priority, message);
	}

	public static void error(int priority, String message) {
		log(priority, message);
	}

	/** Logs the throwable with its stack trace at error level. */
	public static void logException(Throwable e) {
		log(Log.ERROR, Log.getStackTraceString(e));
	}

	public static void printException(Throwable e) {
		logException(e);
	}

	public static void printStackTrace(Throwable e) {
		logException(e);
	}

	public static void error(Throwable e) {
		logException(e);
	}

	/** Logs the throwable with its stack trace at warning level. */
	public static void logWarning(Throwable e) {
		log(Log.WARN, Log.getStackTraceString(e));
	}

	public static void logWarning(String message) {
		log(Log.WARN, message);
	}

	public static void warn(Throwable e) {
		logWarning(e);
	}
}
