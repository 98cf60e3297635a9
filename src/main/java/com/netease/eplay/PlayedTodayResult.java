/*
 * Keeps a play reply's body as its JSON text, which getContent returns unchanged.
 */
package com.netease.eplay;

import org.json.JSONObject;

/**
 * Reply to a PlayRequest (type 95): its body, kept as JSON text for the game (see PlayRequest for the fields).
 */
class PlayedTodayResult extends Response {
	private String content;

	@Override
	protected void readBody(JSONObject body) {
		content = body.toString();
	}

	/**
	 * Returns null until readBody has run.
	 */
	String getContent() {
		return content;
	}
}
