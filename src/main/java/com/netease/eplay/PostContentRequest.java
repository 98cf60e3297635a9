/*
 * Reuses PostGetRequest's post id, page and body, changing only the request type and the reply
 * object the answer is parsed into.
 */
package com.netease.eplay;

/**
 * PostGetRequest of the global post page (type 504): the same body and answers, the reply being
 * a PostContentResponse.
 */
class PostContentRequest extends PostGetRequest {

	PostContentRequest(long postId, int page) {
		super(postId, page);
	}

	@Override
	public int getType() {
		return 504;
	}

	@Override
	protected Response newReply() {
		return new PostContentResponse();
	}
}
