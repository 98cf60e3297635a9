package com.netease.eplay;

import java.util.HashSet;

/**
 * The content ids of the posts and replies liked, kept in the SDK's in-memory data (DataCache)
 * from EPlayManager.init until destroy, so a LikeView shows them liked again and refuses a second
 * like.
 */
public class LikeRecord {
	private static final LikeRecord instance = new LikeRecord();

	private static final String LIKED = "liked";

	public static LikeRecord getInstance() {
		return instance;
	}

	public synchronized void addLiked(long id) {
		HashSet liked = (HashSet) DataCache.get(LIKED);
		if (liked == null) {
			liked = new HashSet();
			DataCache.put(LIKED, liked);
		}
		liked.add(id);
	}

	public synchronized boolean isLiked(long id) {
		HashSet liked = (HashSet) DataCache.get(LIKED);
		return liked != null && liked.contains(id);
	}
}
