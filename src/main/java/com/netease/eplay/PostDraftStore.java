package com.netease.eplay;

import com.netease.eplay.content.PostContent;
import com.netease.eplay.content.PostDraft;

import java.util.ArrayList;

/**
 * Keeps the new post page's draft while the app runs, and the time of the last post sent from it
 * for the send rate limit. A page takes the draft when it opens and saves one when it goes unless
 * a draft is stored by then (one given by EPlayManager.uploadImage, or the empty one that a sent
 * post leaves).
 */
class PostDraftStore {
	/** At least this long between two posts: 30 s. */
	static final long MIN_SEND_INTERVAL = 30 * 1000;

	private static PostDraft draft;
	private static long lastPostTime;

	/** The stored draft, or null; the store holds none after this. */
	static synchronized PostDraft loadDraft() {
		PostDraft stored = draft;
		draft = null;
		return stored;
	}

	static synchronized void saveDraft(PostDraft postDraft) {
		draft = postDraft;
	}

	static synchronized boolean hasDraft() {
		return draft != null;
	}

	/** After a post is sent: an empty draft takes the place of any other. */
	static synchronized void clear() {
		draft = new PostDraft(new ArrayList(), "");
	}

	/** Notes that a post was sent now. */
	static synchronized void recordPost(PostContent post) {
		lastPostTime = System.currentTimeMillis();
	}

	static synchronized boolean canSendNow() {
		return System.currentTimeMillis() - lastPostTime >= MIN_SEND_INTERVAL;
	}
}
