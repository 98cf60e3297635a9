/*
 * A missing result reads as 0, the same value as a counted like.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a like (PostUpRequest, type 16). Body: {"result": 0 when the like was counted}.
 */
public class UpResponse extends Response {
	public int result;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		result = body.optInt("result");
	}
}
