package com.netease.eplay.util;

/**
 * ScreenSizes under the names the compose page uses: the window is the community dialog's card,
 * the top bar its title, the content its body.
 */
public class ScreenInfo extends ScreenSizes {

	public static Size getWindowSize() {
		return getCardSize();
	}

	public static Size getTopBarSize() {
		return getTitleSize();
	}

	public static Size getContentSize() {
		return getBodySize();
	}
}
