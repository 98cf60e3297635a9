/*
 * Keeps the SDK's SharedPreferences in a static field. init must run before anything reads it,
 * since the field is null until then.
 */
package com.netease.eplay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file ("eplay"), opened by EPlayManager.init.
 */
public class AppPreferences {
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("eplay", Context.MODE_PRIVATE);
	}
}
