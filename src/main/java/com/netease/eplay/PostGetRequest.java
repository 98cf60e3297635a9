/*
 * Writes the post id and the zero-based page into the type 15 body and reads the answer as a
 * PostGetResponse.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a post and one page of its replies (type 15). Body: {"id": long, the post's content
 * id, "page": int, from 0}. The server replies with a PostGetResponse holding the post and its
 * replies of floors page * 10 + 1 to page * 10 + 10 in floor order, deleted ones included; error
 * 27 when there is no post with that id.
 */
class PostGetRequest extends Request {
	final long postId;
	final int page;

	PostGetRequest(long postId, int page) {
		this.postId = postId;
		this.page = page;
	}

	@Override
	public int getType() {
		return 15;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("id", postId);
		// There are ten floors per page, so page 0 covers floors 1 to 10 and page 2 covers floors
		// 21 to 30.
		body.put("page", page);
	}

	@Override
	protected Response newReply() {
		return new PostGetResponse();
	}
}
