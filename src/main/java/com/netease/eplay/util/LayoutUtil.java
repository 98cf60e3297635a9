package com.netease.eplay.util;

import android.content.Context;

/** Another name for DeviceUtil, asking for the portrait layout. */
public class LayoutUtil extends DeviceUtil {

	public static boolean isPortrait(Context context) {
		return !isLandscape(context);
	}
}
