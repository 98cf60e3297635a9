/*
 * Immutable: the three values fixed at construction make up the whole body, and newReply gives the
 * object the counts are read into.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of the community for the game (type 94, EPlayController op 6): how much there is and
 * how much is new since the newest post the game has seen. Body: {"category": as in PostsRequest,
 * 0 every user's posts, 1 the logged-in user's own, 2 its friends', "type": post type, 0 for every
 * type, "maxCommunityPostId": the id of the newest post the game has seen, 0 for none}. The server
 * replies with a GainIntegralResult whose body is {"postCount": the posts that match (deleted ones
 * left out), "userCount": their distinct authors, "newPostCount": those with a greater id than
 * maxCommunityPostId, "latestPostId": the greatest id among them, 0 for none}.
 */
class CommunityRequest extends Request {
	private final int category;
	private final int type;
	private final int maxCommunityPostId;

	CommunityRequest(int category, int type, int maxCommunityPostId) {
		this.category = category;
		this.type = type;
		this.maxCommunityPostId = maxCommunityPostId;
	}

	@Override
	public int getType() {
		return 94;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		// For example, new CommunityRequest(0, 0, 0) asks about every user's posts of every type,
		// and with no post seen every one with an id above 0 counts as new.
		body.put("category", category);
		body.put("type", type);
		body.put("maxCommunityPostId", maxCommunityPostId);
	}

	@Override
	protected Response newReply() {
		return new GainIntegralResult();
	}
}
