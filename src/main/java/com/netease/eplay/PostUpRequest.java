/*
 * Builds the like request for one post id, the only field in its body, and reads the answer as an
 * UpResponse.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Likes a post (type 16). Body: {"id": long, the post's content id}. The server counts one like
 * of the logged-in user and replies with an UpResponse, {"result": 0}; a second like of the same
 * user is refused with error 3.
 */
public class PostUpRequest extends Request {
	final long id;

	public PostUpRequest(long id) {
		this.id = id;
	}

	@Override
	public int getType() {
		return 16;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		// The id is written as a long, so content ids beyond the int range go through unchanged.
		body.put("id", id);
	}

	@Override
	protected Response newReply() {
		return new UpResponse();
	}
}
