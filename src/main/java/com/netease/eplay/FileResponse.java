/*
 * getInt makes result required, while a missing data field reads as an empty string. The text is
 * kept as UTF-8 bytes.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a FileRequest (type 44). Body: {"result": 0, or 1 when no file has that key,
 * "data": string, the file's text}.
 */
class FileResponse extends Response {
	int result;
	byte[] data;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		result = body.getInt("result");
		try {
			// Every Java platform supports UTF-8, so this catch only rewraps the checked exception
			// to fit the JSONException signature of readBody.
			data = body.optString("data").getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
