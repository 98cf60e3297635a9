/*
 * Holds a type 93 reply's body as text; GroupPostView parses it again to read posts and hasMore.
 */
package com.netease.eplay;

import org.json.JSONObject;

/**
 * Reply to a PostsRequest (type 93): its body, kept as JSON text for the game (see PostsRequest for the fields).
 */
class LastScoreResult extends Response {
	private String content;

	@Override
	protected void readBody(JSONObject body) {
		content = body.toString();
	}

	String getContent() {
		return content;
	}
}
