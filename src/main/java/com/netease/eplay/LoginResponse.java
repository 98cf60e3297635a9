/*
 * Reads a login reply body into the session token and the user's SelfInfo.
 */
package com.netease.eplay;

import com.netease.eplay.content.SelfInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a LoginMessage (type 10). Body: {"token": string, carried by every later frame,
 * "user": the logged-in user's SelfInfo JSON}.
 */
class LoginResponse extends Response {
	String token;
	SelfInfo selfInfo;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		// getString throws JSONException when token is absent, while a missing or non-object user
		// only leaves selfInfo null.
		token = body.getString("token");
		JSONObject user = body.optJSONObject("user");
		selfInfo = user != null ? new SelfInfo(user) : null;
	}
}
