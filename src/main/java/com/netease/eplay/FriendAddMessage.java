/*
 * Incoming push that turns the body's "friend" object into a Friend. When the object is absent or
 * is not an object, friend is null, so readers must check for null.
 */
package com.netease.eplay;

import com.netease.eplay.content.Friend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push (type 24): a user became the logged-in user's friend. Body: {"friend": Friend JSON}.
 */
class FriendAddMessage extends IncomingMessage {
	Friend friend;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		JSONObject json = body.optJSONObject("friend");
		friend = json != null ? new Friend(json) : null;
	}
}
