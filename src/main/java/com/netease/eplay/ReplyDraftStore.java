/*
 * Stores the reply draft, the last sent reply and its send time under three DataCache keys, with
 * each method synchronized on the class. record and getNewReply hand a sent reply from the reply
 * page to the post page once.
 */
package com.netease.eplay;

import com.netease.eplay.content.ReplyContent;
import com.netease.eplay.content.ReplyDraft;

/**
 * Keeps the reply page's draft, the reply just sent until the post page takes it in, and the time
 * of that send for the rate limit, in the SDK's in-memory data (DataCache), from EPlayManager.init
 * until destroy.
 */
class ReplyDraftStore {
	/** At least this long between two replies: 10 s. */
	static final long MIN_SEND_INTERVAL = 10 * 1000;

	private static final String DRAFT = "replyDraft";
	private static final String NEW_REPLY = "newReply";
	private static final String LAST_REPLY_TIME = "lastReplyTime";

	static synchronized ReplyDraft load() {
		// Unlike the post draft store, reading does not clear the draft; it lasts until save or
		// record replaces it.
		return (ReplyDraft) DataCache.get(DRAFT);
	}

	static synchronized void save(ReplyDraft replyDraft) {
		DataCache.put(DRAFT, replyDraft);
	}

	/** A reply was sent: it waits for the post page, and the draft is done. */
	static synchronized void record(ReplyContent reply) {
		DataCache.put(NEW_REPLY, reply);
		DataCache.put(DRAFT, null);
		DataCache.put(LAST_REPLY_TIME, System.currentTimeMillis());
	}

	static synchronized boolean hasNewReply() {
		return DataCache.get(NEW_REPLY) != null;
	}

	/** The sent reply, or null; the store holds none after this. */
	static synchronized ReplyContent getNewReply() {
		ReplyContent reply = (ReplyContent) DataCache.get(NEW_REPLY);
		DataCache.put(NEW_REPLY, null);
		return reply;
	}

	static synchronized boolean canSend() {
		Long lastReplyTime = (Long) DataCache.get(LAST_REPLY_TIME);
		// A reply 5 s after the last gives 5000 < 10000 and is refused. With none sent yet,
		// sending is allowed.
		return lastReplyTime == null || System.currentTimeMillis() - lastReplyTime >= MIN_SEND_INTERVAL;
	}
}
