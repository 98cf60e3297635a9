/*
 * Has no body fields; it names type 48 and reuses ServerPushMessage to read the answer.
 */
package com.netease.eplay;

/**
 * Asks for the server's notice after a login (type 48). Body: {}. The reply is a
 * ServerPushMessage carrying the notice, the same as a notice pushed later.
 */
class QueryInfoRequest extends Request {

	@Override
	public int getType() {
		return 48;
	}

	@Override
	protected Response newReply() {
		return new ServerPushMessage();
	}
}
