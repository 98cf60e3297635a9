/*
 * Reads the result code of a profile-edit reply.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/** The reply to a ModifyUserInfoRequest (type 11). Body: {"result": 0 once the edit is saved}. */
class ModifyUserInfoResponse extends Response {
	int result;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		// optInt gives 0 when result is absent, the same value as a saved edit.
		result = body.optInt("result");
	}
}
