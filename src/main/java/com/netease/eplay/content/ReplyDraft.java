/*
 * A plain holder of an unsent reply. topicId is the content id it answers, so
 * Content.toPostId(topicId) gives the post it belongs to.
 */
package com.netease.eplay.content;

import java.util.ArrayList;

/**
 * A reply left unsent on the reply page: the post or reply it answers, its picked images (Uris)
 * and its text.
 */
public class ReplyDraft {
	public long topicId;
	public ArrayList photos;
	public String replyContent;

	public ReplyDraft(long topicId, ArrayList photos, String replyContent) {
		this.topicId = topicId;
		this.photos = photos;
		this.replyContent = replyContent;
	}
}
