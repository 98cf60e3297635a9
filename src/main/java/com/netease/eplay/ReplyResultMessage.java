/*
 * Each field is read with a default, so a body missing a key still parses: numbers become 0 and
 * the author strings become empty.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a SendReplyRequest (type 14). Body: {"result": 0 when the reply was stored,
 * "replyId": long, its content id, "floor": int, its floor, "authorId": long, "authorName":
 * string, "authorAvatar": url, its author's}.
 */
class ReplyResultMessage extends Response {
	int resultCode;
	long replyId;
	int floor;
	long authorId;
	String authorName;
	String authorAvatar;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		// optInt gives 0 for a missing result, which reads the same as a stored reply.
		resultCode = body.optInt("result");
		replyId = body.optLong("replyId");
		floor = body.optInt("floor");
		authorId = body.optLong("authorId");
		authorName = body.optString("authorName", "");
		authorAvatar = body.optString("authorAvatar", "");
	}
}
