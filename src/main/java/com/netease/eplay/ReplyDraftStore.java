package com.netease.eplay;

import com.netease.eplay.content.ReplyContent;
import com.netease.eplay.content.ReplyDraft;

/**
 * Keeps, while the app runs, the reply page's draft, the reply just sent until the post page
 * takes it in, and the time of that send for the rate limit.
 */
class ReplyDraftStore {
	/** At least this long between two replies: 10 s. */
	static final long MIN_SEND_INTERVAL = 10 * 1000;

	private static ReplyDraft draft;
	private static ReplyContent newReply;
	private static long lastReplyTime;

	static synchronized ReplyDraft load() {
		return draft;
	}

	static synchronized void save(ReplyDraft replyDraft) {
		draft = replyDraft;
	}

	/** A reply was sent: it waits for the post page, and the draft is done. */
	static synchronized void record(ReplyContent reply) {
		newReply = reply;
		draft = null;
		lastReplyTime = System.currentTimeMillis();
	}

	static synchronized boolean hasNewReply() {
		return newReply != null;
	}

	/** The sent reply, or null; the store holds none after this. */
	static synchronized ReplyContent getNewReply() {
		ReplyContent reply = newReply;
		newReply = null;
		return reply;
	}

	static synchronized boolean canSend() {
		return System.currentTimeMillis() - lastReplyTime >= MIN_SEND_INTERVAL;
	}
}
