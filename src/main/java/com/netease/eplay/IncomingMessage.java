/*
 * Subclasses override readBody, and readFrame is the single entry point: it fills the header
 * fields first, then the body.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message received from the community server: a reply, or a push that no request asked for.
 * On the wire it is one JSON frame, {"type": t, "requestId": type of the request an error answers,
 * "error": code (0 for none), "body": the fields that readBody reads}.
 */
public class IncomingMessage {
	int type;
	int requestId;
	int errorCode;

	public int getType() {
		return type;
	}

	public int getRequestId() {
		return requestId;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasError() {
		return errorCode != 0;
	}

	/** Reads this message's fields from the frame's body. */
	protected void readBody(JSONObject body) throws JSONException {
	}

	/** Fills this message from a whole frame. */
	final void readFrame(JSONObject frame) throws JSONException {
		type = frame.getInt("type");
		// Without a requestId, the message counts as answering its own type.
		requestId = frame.optInt("requestId", type);
		errorCode = frame.optInt("error", 0);
		// An error frame skips readBody, so subclass fields keep their defaults. For example,
		// {"type":93,"error":5} gives requestId 93, errorCode 5 and no parsed body.
		if (errorCode == 0) {
			// A missing or non-object body becomes an empty object, so readBody never receives
			// null.
			readBody(frame.optJSONObject("body") != null ? frame.getJSONObject("body") : new JSONObject());
		}
	}
}
