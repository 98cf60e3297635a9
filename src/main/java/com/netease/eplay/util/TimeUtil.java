/*
 * Formats server times for display in the device's time zone.
 */
package com.netease.eplay.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time formatting for the list headers.
 */
public class TimeUtil {

	/** Seconds since the epoch as local "yyyy-MM-dd HH:mm". */
	public static String formatTime(long seconds) {
		// Seconds are multiplied into milliseconds for Date, and each call builds its own
		// formatter, so no formatter is shared across threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}
}
