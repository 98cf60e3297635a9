/*
 * Missing keys read as 0, since optInt and optLong default to zero.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to an AcceptInviteRequest (type 23). Body: {"result": 0 once the two are friends,
 * "userId": long, the new friend}.
 */
class AcceptFriendResponse extends Response {
	int result;
	long userId;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		result = body.optInt("result");
		userId = body.optLong("userId");
	}
}
