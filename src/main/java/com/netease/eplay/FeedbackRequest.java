/*
 * Request of type 97 whose body holds the feedback text exactly as given. The text is not trimmed
 * or checked here, and the reply is read into a ShareScoreResult.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback text from the logged-in user (type 97, EPlayController op 8). Body: {"text": the
 * feedback}. The server refuses an empty text (error 3), stores any other and replies with a
 * ShareScoreResult whose body is {"feedbackId": id given to it, "time": when it was stored in
 * ms, "feedbackCount": how many feedbacks this user has sent}.
 */
class FeedbackRequest extends Request {
	private final String text;

	FeedbackRequest(String text) {
		this.text = text;
	}

	@Override
	public int getType() {
		return 97;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		// A null text makes JSONObject.put remove the key, so the body is sent without "text".
		body.put("text", text);
	}

	@Override
	protected Response newReply() {
		return new ShareScoreResult();
	}
}
