package com.netease.eplay;

import java.util.HashSet;

/**
 * The content ids of the posts and replies liked while the app runs, so a LikeView shows them
 * liked again and refuses a second like.
 */
public class LikeRecord {
	private static final LikeRecord instance = new LikeRecord();

	private final HashSet<Long> liked = new HashSet<Long>();

	public static LikeRecord getInstance() {
		return instance;
	}

	public synchronized void addLiked(long id) {
		liked.add(id);
	}

	public synchronized boolean isLiked(long id) {
		return liked.contains(id);
	}
}
