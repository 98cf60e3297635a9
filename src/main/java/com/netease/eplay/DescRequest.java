/*
 * Request of type 42 that carries the table id under "id" in its body. newReply supplies the
 * DescResponse that the reply frame is read into.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which error description file is current for a description table (type 42). Body:
 * {"id": int, the table}. The reply is a DescResponse.
 */
class DescRequest extends Request {
	private final int id;

	DescRequest(int id) {
		this.id = id;
	}

	@Override
	public int getType() {
		return 42;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("id", id);
	}

	@Override
	protected Response newReply() {
		return new DescResponse();
	}
}
