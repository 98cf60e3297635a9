/*
 * Request frame that sends a profile edit as the JSON from UserInfoChange.toJson and names
 * ModifyUserInfoResponse as the reply object.
 */
package com.netease.eplay;

import com.netease.eplay.content.UserInfoChange;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the logged-in user's profile edit (type 11). Body: {"change": the UserInfoChange JSON,
 * whose absent fields stay as they are}. The server applies it and replies with a
 * ModifyUserInfoResponse.
 */
class ModifyUserInfoRequest extends Request {
	private final UserInfoChange change;

	ModifyUserInfoRequest(UserInfoChange change) {
		this.change = change;
	}

	@Override
	public int getType() {
		return 11;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		// change must not be null, because toJson is called on it when the body is written.
		body.put("change", change.toJson());
	}

	@Override
	protected Response newReply() {
		return new ModifyUserInfoResponse();
	}
}
