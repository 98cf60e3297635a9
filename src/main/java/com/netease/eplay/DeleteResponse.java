/*
 * Reads result and id with optInt and optLong, so a missing field leaves 0 instead of throwing.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a DeleteRequest (type 43). Body: {"result": 0 when deleted, "id": long, the
 * deleted content id}.
 */
class DeleteResponse extends Response {
	int result;
	long contentId;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		result = body.optInt("result");
		contentId = body.optLong("id");
	}
}
