/*
 * Wraps resource lookups so callers need no context of their own. Every method goes through
 * getContext, so all of them need the registered context and fail with a null pointer before init
 * or after destroy.
 */
package com.netease.eplay.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.netease.eplay.AppRegistry;

/**
 * Reads the SDK's resources through the context that EPlayManager.init registered with
 * AppRegistry (the game's activity).
 */
public class ResUtil {

	/** The registered activity; null before init and after destroy. */
	public static Context getContext() {
		return AppRegistry.getInstance().getContext();
	}

	public static Context getAppContext() {
		// The application context outlives the activity, for callers that keep it.
		return getContext().getApplicationContext();
	}

	public static String getString(int id) {
		return getContext().getString(id);
	}

	public static String[] getStringArray(int id) {
		return getContext().getResources().getStringArray(id);
	}

	public static int getColor(int id) {
		return getContext().getResources().getColor(id);
	}

	public static Drawable getDrawable(int id) {
		return getContext().getResources().getDrawable(id);
	}

	/** The dimension in pixels, truncated as for an offset. */
	public static int getDimension(int id) {
		// Example: 10.6px comes back as 10 here and as 11 from getDimensionPixelSize.
		return getContext().getResources().getDimensionPixelOffset(id);
	}

	/** The dimension in pixels, rounded as for a size. */
	public static int getDimensionPixelSize(int id) {
		return getContext().getResources().getDimensionPixelSize(id);
	}

	/**
	 * The bare number of a dimen resource, whatever its unit: the layout weights (eplay_*_weight)
	 * are kept as dimens, e.g. 0.1px gives 0.1.
	 */
	public static float getFloat(int id) {
		TypedValue value = new TypedValue();
		// Passing true resolves a reference to another resource before the value is read.
		getContext().getResources().getValue(id, value, true);
		// complexToFloat keeps only the number from the packed dimension and drops its unit.
		return TypedValue.complexToFloat(value.data);
	}
}
