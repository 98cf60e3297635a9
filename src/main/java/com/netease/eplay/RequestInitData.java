/*
 * The kind passed in is written as the body's only field, and the reply is parsed as a
 * ServerNoticeMessage through newReply.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the logged-in user's current data (type 101). Body: {"kind": int, 1 for the user's
 * own info}. The reply is a ServerNoticeMessage, the same as the one pushed when that data
 * changes.
 */
class RequestInitData extends Request {
	/**
	 * Fixed at construction, so resending the same object asks for the same data.
	 */
	private final int kind;

	RequestInitData(int kind) {
		this.kind = kind;
	}

	@Override
	public int getType() {
		return 101;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("kind", kind);
	}

	@Override
	protected Response newReply() {
		return new ServerNoticeMessage();
	}
}
