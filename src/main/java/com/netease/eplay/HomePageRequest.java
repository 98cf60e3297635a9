/*
 * Writes the client's cached version into the body. newReply decides that the answer is parsed as
 * a HomePageResponse, so the caller gets that type back.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the home page's posts (type 41). Body: {"version": the version of the page the client
 * has cached, 0 for none}. The server replies with a HomePageResponse.
 */
class HomePageRequest extends Request {
	private final long version;

	HomePageRequest(long version) {
		this.version = version;
	}

	@Override
	public int getType() {
		return 41;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		// A long keeps versions beyond the int range intact in the JSON number.
		body.put("version", version);
	}

	@Override
	protected Response newReply() {
		return new HomePageResponse();
	}
}
