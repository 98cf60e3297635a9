/*
 * Pages through the game's posts by writing the four filter values as given into a type 93 body,
 * and reads the answer as a LastScoreResult.
 */
package com.netease.eplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of posts for the game (type 93, EPlayController op 5). Body: {"type": post type, 0 for
 * every type, "category": 0 every user's posts, 1 the logged-in user's own, 2 its friends',
 * "maxPostId": only posts with a smaller id, 0 to start from the newest, "count": at most this
 * many}. The server replies with a LastScoreResult whose body is {"posts": [PostContent JSON,
 * ...] newest first, deleted posts left out, "hasMore": whether older ones match too}.
 */
class PostsRequest extends Request {
	private final int type;
	private final int category;
	private final int maxPostId;
	private final int count;

	PostsRequest(int type, int category, int maxPostId, int count) {
		this.type = type;
		this.category = category;
		this.maxPostId = maxPostId;
		this.count = count;
	}

	@Override
	public int getType() {
		return 93;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("type", type);
		body.put("category", category);
		// For the next page, pass the smallest id of the last page: if that page ended at post
		// 120, maxPostId 120 returns posts below 120.
		body.put("maxPostId", maxPostId);
		body.put("count", count);
	}

	@Override
	protected Response newReply() {
		return new LastScoreResult();
	}
}
