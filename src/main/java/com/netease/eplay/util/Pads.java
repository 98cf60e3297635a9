package com.netease.eplay.util;

import android.content.Context;

/** Another name for DeviceUtil; isPad is its isTablet. */
public class Pads extends DeviceUtil {

	public static boolean isPad(Context context) {
		return isTablet(context);
	}
}
