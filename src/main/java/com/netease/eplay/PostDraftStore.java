/*
 * Stores the new-post draft and the last post time under two DataCache keys. Every method is
 * synchronized on the class, so loadDraft's read and clear happen as one step.
 */
package com.netease.eplay;

import com.netease.eplay.content.PostContent;
import com.netease.eplay.content.PostDraft;

import java.util.ArrayList;

/**
 * Keeps the new post page's draft, and the time of the last post sent from it for the send rate
 * limit, in the SDK's in-memory data (DataCache), from EPlayManager.init until destroy. A page
 * takes the draft when it opens and saves one when it goes unless a draft is stored by then (one
 * given by EPlayManager.uploadImage, or the empty one that a sent post leaves).
 */
class PostDraftStore {
	/** At least this long between two posts: 30 s. */
	static final long MIN_SEND_INTERVAL = 30 * 1000;

	private static final String DRAFT = "postDraft";
	private static final String LAST_POST_TIME = "lastPostTime";

	/** The stored draft, or null; the store holds none after this. */
	static synchronized PostDraft loadDraft() {
		PostDraft stored = (PostDraft) DataCache.get(DRAFT);
		// Because it is cleared on read, a second open gets null, so a saved draft is restored at
		// most once.
		DataCache.put(DRAFT, null);
		return stored;
	}

	static synchronized void saveDraft(PostDraft postDraft) {
		DataCache.put(DRAFT, postDraft);
	}

	static synchronized boolean hasDraft() {
		return DataCache.get(DRAFT) != null;
	}

	/** After a post is sent: an empty draft takes the place of any other. */
	static synchronized void clear() {
		// The draft is a non-null empty one, not null, so hasDraft reports a stored draft and the
		// sent text is not kept as the next draft.
		DataCache.put(DRAFT, new PostDraft(new ArrayList(), ""));
	}

	/** Notes that a post was sent now. */
	static synchronized void recordPost(PostContent post) {
		DataCache.put(LAST_POST_TIME, System.currentTimeMillis());
	}

	static synchronized boolean canSendNow() {
		Long lastPostTime = (Long) DataCache.get(LAST_POST_TIME);
		// With no time recorded yet, a send is allowed. A post 20 s after the last gives 20000 <
		// 30000 and is refused.
		return lastPostTime == null || System.currentTimeMillis() - lastPostTime >= MIN_SEND_INTERVAL;
	}
}
