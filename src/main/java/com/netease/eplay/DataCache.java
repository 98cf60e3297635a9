package com.netease.eplay;

import java.util.HashMap;

/**
 * The SDK's in-memory data, kept from EPlayManager.init until destroy clears it. CacheStore and
 * StateStore are other names of it.
 */
public class DataCache {
	static HashMap data;

	public static synchronized void init() {
		data = new HashMap();
	}

	public static synchronized void clear() {
		data = null;
	}
}
