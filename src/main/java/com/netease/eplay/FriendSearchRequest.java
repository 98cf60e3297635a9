/*
 * Request of type 702 that carries the search text under "name". FriendSearchView trims the input
 * and skips it when empty before building this request. The reply is the FriendListResponse also
 * used for type 30.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches users by nickname (type 702). Body: {"name": the text searched for}. The server replies
 * with a FriendListResponse holding, as Friend JSON, every user other than the caller whose
 * nickname contains the text.
 */
class FriendSearchRequest extends Request {
	private final String name;

	FriendSearchRequest(String name) {
		this.name = name;
	}

	@Override
	public int getType() {
		return 702;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("name", name);
	}

	@Override
	protected Response newReply() {
		return new FriendListResponse();
	}
}
