/*
 * Request of type 30 whose only body field is the user id given to the constructor. The reply is
 * read into a new FriendListResponse.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a user's friends (type 30). Body: {"userId": long}. The server replies with a
 * FriendListResponse.
 */
class FriendListRequest extends Request {
	private final long userId;

	FriendListRequest(long userId) {
		this.userId = userId;
	}

	@Override
	public int getType() {
		return 30;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("userId", userId);
	}

	@Override
	protected Response newReply() {
		return new FriendListResponse();
	}
}
