/*
 * Request of type 43 whose body holds only the content id given to the constructor. Its reply is
 * read into a new DeleteResponse.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes the logged-in user's post or reply (type 43). Body: {"id": long, its content id}. The
 * server marks it deleted ("deleted": 1 in its JSON; a deleted reply's post counts one reply
 * fewer) and replies with a DeleteResponse.
 */
class DeleteRequest extends Request {
	final long id;

	DeleteRequest(long id) {
		this.id = id;
	}

	@Override
	public int getType() {
		return 43;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		// The id is written as a JSON long under "id".
		body.put("id", id);
	}

	@Override
	protected Response newReply() {
		return new DeleteResponse();
	}
}
