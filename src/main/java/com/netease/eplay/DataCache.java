/*
 * Static map guarded by the class lock. init creates it and clear drops it. While the map is null,
 * get returns null and put does nothing.
 */
package com.netease.eplay;

import java.util.HashMap;

/**
 * The SDK's in-memory data, kept from EPlayManager.init until destroy clears it.
 */
public class DataCache {
	private static HashMap data;

	public static synchronized void init() {
		// Calling init again replaces the map, so every earlier value is lost.
		data = new HashMap();
	}

	public static synchronized void clear() {
		data = null;
	}

	/** The value kept under the key, or null. */
	public static synchronized Object get(String key) {
		return data == null ? null : data.get(key);
	}

	/** Keeps the value under the key until clear; nothing is kept before init. */
	public static synchronized void put(String key, Object value) {
		if (data != null) {
			data.put(key, value);
		}
	}
}
