/*
 * Builds the login frame from the game's app id and key, the account and the channel code, and
 * names LoginResponse as the object the reply is read into.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs an account of a game in (type 10). Body: {"appId": int, "appKey": string, "account":
 * string, "channel": int, the client's channel code}. The server makes a user for an account it
 * has not seen and replies with a LoginResponse.
 */
class LoginMessage extends Request {
	final int appId;
	final String appKey;
	final String account;
	final int channel;

	LoginMessage(int appId, String appKey, String account, int channel) {
		this.appId = appId;
		this.appKey = appKey;
		this.account = account;
		this.channel = channel;
	}

	@Override
	public int getType() {
		return 10;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("appId", appId);
		body.put("appKey", appKey);
		body.put("account", account);
		body.put("channel", channel);
	}

	@Override
	protected Response newReply() {
		// LoginTask casts the reply to LoginResponse to take the token, so this must stay a
		// LoginResponse.
		return new LoginResponse();
	}
}
