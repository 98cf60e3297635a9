package com.netease.eplay.util;

import android.app.Activity;
import android.graphics.Point;

/** DeviceUtil with the screen's size, which ScreenSizes measures from. */
public class DisplayHelper extends DeviceUtil {

	/** The size of the activity's display in pixels, without the system decorations. */
	public static Point getScreenSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}
}
