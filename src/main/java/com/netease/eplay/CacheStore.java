package com.netease.eplay;

/** Another name for DataCache; release is its clear. */
public class CacheStore extends DataCache {

	public static void release() {
		clear();
	}
}
