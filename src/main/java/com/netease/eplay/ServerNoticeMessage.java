/*
 * Parsing extends ServerPushMessage: the parent fills notice and info first, then config is read
 * from the same body.
 */
package com.netease.eplay;

import com.netease.eplay.content.SelfInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's data (type 101), in reply to RequestInitData or pushed when it changes.
 * Body: as ServerPushMessage, plus {"config": the user's SelfInfo JSON, applied to the SDK's
 * state}.
 */
class ServerNoticeMessage extends ServerPushMessage {
	SelfInfo config;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		super.readBody(body);
		JSONObject user = body.optJSONObject("config");
		// A missing or non-object config leaves config null.
		config = user != null ? new SelfInfo(user) : null;
	}
}
