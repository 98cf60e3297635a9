/*
 * The whole body is serialized back to a string without parsing, and getContent returns that text,
 * or null before readBody has run.
 */
package com.netease.eplay;

import org.json.JSONObject;

/**
 * Reply to a FeedbackRequest (type 97): its body, kept as JSON text for the game (see FeedbackRequest for the fields).
 */
class ShareScoreResult extends Response {
	private String content;

	@Override
	protected void readBody(JSONObject body) {
		content = body.toString();
	}

	String getContent() {
		return content;
	}
}
