/*
 * Keeps one static SharedPreferences handle that the SDK's code shares: open binds it to a private
 * file named from the key, and close drops the reference.
 */
package com.netease.eplay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored data for one server and game: a preferences file named by the key that
 * EPlayManager.init hashes from url, port, appId and appKey, so that different servers or apps
 * never share it. Open from init to destroy.
 */
public class LocalStorage {
	private static SharedPreferences preferences;

	public static void open(Context context, String key) {
		// The fixed prefix keeps these files apart from other preferences files of the same app.
		preferences = context.getSharedPreferences("eplay_" + key, Context.MODE_PRIVATE);
	}

	public static void close() {
		preferences = null;
	}
}
