/*
 * A singleton whose sets live in DataCache under a key built from the logged-in user's id, so a
 * change of user switches to that user's set.
 */
package com.netease.eplay;

import com.netease.eplay.content.SelfInfo;

import java.util.HashSet;

/**
 * The content ids of the posts and replies the logged-in user liked, one set per user, kept in the
 * SDK's in-memory data (DataCache) from EPlayManager.init until destroy, so a LikeView shows them
 * liked again and refuses a second like by the same user.
 */
public class LikeRecord {
	private static final LikeRecord instance = new LikeRecord();

	private static final String LIKED = "liked";

	public static LikeRecord getInstance() {
		return instance;
	}

	/** The logged-in user's key in DataCache. */
	private static String key() {
		SelfInfo self = ConfigUtil.getSelfInfo();
		// For example, user 42 gets the key "liked42".
		return LIKED + (self == null ? "" : self.userId);
	}

	/**
	 * Synchronized on the singleton, so two threads cannot each create a set for the same user and
	 * lose one of them.
	 */
	public synchronized void addLiked(long id) {
		HashSet liked = (HashSet) DataCache.get(key());
		if (liked == null) {
			liked = new HashSet();
			DataCache.put(key(), liked);
		}
		// The id is boxed to Long, and isLiked boxes it the same way, so equal ids match.
		liked.add(id);
	}

	public synchronized boolean isLiked(long id) {
		HashSet liked = (HashSet) DataCache.get(key());
		return liked != null && liked.contains(id);
	}
}
