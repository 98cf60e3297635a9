/*
 * The code is required: getInt throws JSONException when it is missing or not a number.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A system push (type 100) telling that the user's friends changed. Body: {"code": int, 1 when a
 * friend request came in, 2 when a friend request was answered}.
 */
class SysMessage extends IncomingMessage {
	int code;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		code = body.getInt("code");
	}
}
