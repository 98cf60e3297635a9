/*
 * Answers questions about the host game.
 */
package com.netease.eplay.util;

import android.content.Context;

import com.netease.eplay.AppRegistry;

/**
 * Facts about the game that hosts the SDK.
 */
public class AppUtil {

	/** The error description table to fetch and cache: the one of the game's app id. */
	public static int getDescId(Context context) {
		// The context is not used; the id comes from AppRegistry.
		return AppRegistry.getInstance().getAppId();
	}

	/** The dialog head (eplay_l_eplay) carries its divider view, so the title may show it. */
	public static boolean showsHeadDivider(Context context) {
		// Always true, whatever the context.
		return true;
	}
}
