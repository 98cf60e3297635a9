/*
 * Request frame that reports one play. It stores the three ints from the constructor, writes them
 * under the body keys shown, and names PlayedTodayResult as the reply object.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A play of a game by the logged-in user (type 95, EPlayController op 7). Body: {"gameId": int,
 * "playType": int, "flag": int}, all as the game passes them. The server records the play and
 * replies with a PlayedTodayResult whose body is {"gameId", "playType", "flag" (echoed),
 * "playedToday": whether this user had already played this game today before this play,
 * "playCount": this user's plays of this game, "todayCount": of them today}.
 */
class PlayRequest extends Request {
	private final int gameId;
	private final int playType;
	private final int flag;

	/**
	 * The values are taken as given with no range checks, and the server echoes them in the reply.
	 */
	PlayRequest(int gameId, int playType, int flag) {
		this.gameId = gameId;
		this.playType = playType;
		this.flag = flag;
	}

	@Override
	public int getType() {
		return 95;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("gameId", gameId);
		body.put("playType", playType);
		body.put("flag", flag);
	}

	@Override
	protected Response newReply() {
		return new PlayedTodayResult();
	}
}
