/*
 * Holds a type 98 reply's body as one JSON string: readBody stores it and getContent returns it.
 */
package com.netease.eplay;

import org.json.JSONObject;

/**
 * Reply to a PingRequest (type 98): its body, kept as JSON text for the game (see PingRequest for the fields).
 */
class InviteFriendResult extends Response {
	private String content;

	@Override
	protected void readBody(JSONObject body) {
		content = body.toString();
	}

	String getContent() {
		return content;
	}
}
