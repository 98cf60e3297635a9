package com.netease.eplay;

/** Another name for DataCache; release is its clear. */
public class StateStore extends DataCache {

	public static void release() {
		clear();
	}
}
