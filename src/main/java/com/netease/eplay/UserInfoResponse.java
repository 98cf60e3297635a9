/*
 * Both parts are optional when read: result defaults to 0 and a missing user leaves userInfo null.
 */
package com.netease.eplay;

import com.netease.eplay.content.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a UserInfoRequest (types 18 and 519). Body: {"result": 0, or 1 when there is no
 * such user, "user": the user's UserInfo JSON, absent without a user}.
 */
class UserInfoResponse extends Response {
	int result;
	UserInfo userInfo;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		result = body.optInt("result");
		JSONObject user = body.optJSONObject("user");
		// Callers should check userInfo for null, since result 1 comes without a user.
		userInfo = user != null ? new UserInfo(user) : null;
	}
}
