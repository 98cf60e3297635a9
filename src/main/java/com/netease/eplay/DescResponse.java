/*
 * Reads the key with getString, so a reply without "key" fails with JSONException instead of
 * leaving the key null.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a DescRequest (type 42). Body: {"key": string, the key under which a FileRequest
 * fetches the current description file}.
 */
class DescResponse extends Response {
	String key;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		key = body.getString("key");
	}
}
