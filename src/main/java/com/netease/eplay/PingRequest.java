/*
 * Ping frame of type 98 that keeps the default empty writeBody; newReply makes the reply be read
 * into an InviteFriendResult, whose fields the class comment lists.
 */
package com.netease.eplay;

/**
 * Ping of the logged-in user (type 98, EPlayController op 9). Body: {} (the user is the token's).
 * The server records the ping and replies with an InviteFriendResult whose body is
 * {"userId": the user's id, "time": server time in ms, "pingCount": this user's pings so far,
 * "lastPingTime": time of the user's previous ping in ms, 0 for the first}.
 */
class PingRequest extends Request {

	@Override
	public int getType() {
		return 98;
	}

	@Override
	protected Response newReply() {
		return new InviteFriendResult();
	}
}
