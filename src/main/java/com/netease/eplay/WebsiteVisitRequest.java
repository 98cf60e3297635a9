/*
 * The profile user's id, fixed at construction, is written as the only body field.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the logged-in user opened a user's website from their profile (type 701).
 * Body: {"userId": long, the profile's user}. The server counts the visit; the reply has an empty
 * body.
 */
class WebsiteVisitRequest extends Request {
	private final long userId;

	WebsiteVisitRequest(long userId) {
		this.userId = userId;
	}

	@Override
	public int getType() {
		return 701;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("userId", userId);
	}
}
