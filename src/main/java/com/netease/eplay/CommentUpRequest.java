/*
 * Differs from PostUpRequest only in its type code and reply class; the parent writes the id into
 * the body.
 */
package com.netease.eplay;

/**
 * Likes a reply from a LikeView enabled as a comment's (type 17): PostUpRequest's body and
 * answers, the reply being a SpTopicUpResponse.
 */
public class CommentUpRequest extends PostUpRequest {

	public CommentUpRequest(long id) {
		super(id);
	}

	@Override
	public int getType() {
		return 17;
	}

	@Override
	protected Response newReply() {
		return new SpTopicUpResponse();
	}
}
