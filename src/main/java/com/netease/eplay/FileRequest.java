/*
 * OutgoingMessage of type 44 that carries the lookup key in its body. newReply supplies a
 * FileResponse for the reply frame.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a file by the key a DescResponse gave (type 44). Body: {"key": string}. The reply is a
 * FileResponse.
 */
class FileRequest extends OutgoingMessage {
	private final String key;

	FileRequest(String key) {
		this.key = key;
	}

	@Override
	public int getType() {
		return 44;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("key", key);
	}

	@Override
	protected Response newReply() {
		return new FileResponse();
	}
}
