/*
 * readBody keeps the notice object as raw JSON and parses info into a SelfInfo, leaving either
 * null when its key is absent.
 */
package com.netease.eplay;

import com.netease.eplay.content.SelfInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the server tells the logged-in client unasked, or in reply to a QueryInfoRequest (type 48)
 * or RequestInitData (type 101, as ServerNoticeMessage). Body: {"notice": {"linkEnabled":
 * boolean, users' web site links may be opened, "available": boolean, other games' pages may be
 * opened}, "info": the user's SelfInfo JSON}; each part may be absent.
 */
class ServerPushMessage extends Response {
	JSONObject notice;
	SelfInfo info;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		// optJSONObject returns null both for a missing key and for a value that is not an object,
		// so neither case throws.
		notice = body.optJSONObject("notice");
		JSONObject user = body.optJSONObject("info");
		info = user != null ? new SelfInfo(user) : null;
	}
}
