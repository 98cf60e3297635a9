/*
 * Type 21 request whose one body field is fixed at construction; unlike AcceptInviteRequest it
 * defines no newReply of its own.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invites a user to be the logged-in user's friend (type 21). Body: {"userId": long, the invited
 * user}. The reply has an empty body; the invited user gets the invitation among their pending
 * requests.
 */
class AddFriendRequest extends Request {
	private final long userId;

	AddFriendRequest(long userId) {
		this.userId = userId;
	}

	@Override
	public int getType() {
		return 21;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("userId", userId);
	}
}
