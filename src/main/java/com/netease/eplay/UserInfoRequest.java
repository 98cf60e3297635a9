/*
 * The constructor chosen sets the type, and writeBody adds gameId only for type 519; newReply
 * parses either answer as a UserInfoResponse.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a user's profile. Type 18: body {"userId": long}. Type 519, for a player of another
 * game: body {"userId": long, "gameId": int}. The server replies with a UserInfoResponse of the
 * same type.
 */
class UserInfoRequest extends Request {
	private final long userId;
	private final int gameId;
	private final int type;

	UserInfoRequest(long userId) {
		this.userId = userId;
		// gameId stays 0 for type 18 and is never written then.
		this.gameId = 0;
		this.type = 18;
	}

	UserInfoRequest(long userId, int gameId) {
		this.userId = userId;
		this.gameId = gameId;
		this.type = 519;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("userId", userId);
		if (type == 519) {
			body.put("gameId", gameId);
		}
	}

	@Override
	protected Response newReply() {
		return new UserInfoResponse();
	}
}
