package com.netease.eplay.util;

/**
 * ScreenSizes under the names the dialogs use: the window is the whole screen that a full-window
 * dialog covers, the dialog is the community dialog's card, and the tab indicators take the
 * spacing and icon sizes.
 */
public class SizeUtil extends ScreenSizes {

	public static Size getWindowSize() {
		return getScreenSize();
	}

	public static Size getDialogSize() {
		return getCardSize();
	}

	public static Size getIndicatorMargin() {
		return getSpacingSize();
	}

	public static Size getIndicatorSize() {
		return getIconSize();
	}
}
