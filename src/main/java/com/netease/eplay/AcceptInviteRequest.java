/*
 * The user id is fixed at construction and written as the only body field, and newReply supplies a
 * fresh AcceptFriendResponse that the reply is read into.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accepts a user's friend invitation to the logged-in user (type 23). Body: {"userId": long, the
 * inviting user}. The server makes the two friends and replies with an AcceptFriendResponse; error
 * 50 means there is no such invitation.
 */
class AcceptInviteRequest extends Request {
	private final long userId;

	AcceptInviteRequest(long userId) {
		this.userId = userId;
	}

	@Override
	public int getType() {
		return 23;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("userId", userId);
	}

	@Override
	protected Response newReply() {
		return new AcceptFriendResponse();
	}
}
