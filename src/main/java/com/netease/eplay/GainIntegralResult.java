/*
 * Holds a type 94 reply's body as one JSON string: readBody stores it and getContent hands it out
 * unchanged.
 */
package com.netease.eplay;

import org.json.JSONObject;

/**
 * Reply to a CommunityRequest (type 94): its body, kept as JSON text for the game (see CommunityRequest for the fields).
 */
class GainIntegralResult extends Response {
	private String content;

	@Override
	protected void readBody(JSONObject body) {
		content = body.toString();
	}

	String getContent() {
		return content;
	}
}
