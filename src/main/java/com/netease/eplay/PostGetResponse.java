/*
 * Parses a type 15 answer into the post and its replies as the plain PostContent and ReplyContent
 * classes.
 */
package com.netease.eplay;

import com.netease.eplay.content.PostContent;
import com.netease.eplay.content.ReplyContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reply to a PostGetRequest (type 15). Body: {"post": the PostContent JSON, "replies":
 * [ReplyContent JSON, ...]}.
 */
class PostGetResponse extends Response {
	PostContent post;
	/** ReplyContent entries, or null when the body has none. */
	ArrayList replies;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		// No "post" object leaves post null. Without a "replies" array the list stays null, while
		// an empty array gives an empty list.
		JSONObject json = body.optJSONObject("post");
		post = json != null ? new PostContent(json) : null;
		JSONArray array = body.optJSONArray("replies");
		if (array != null) {
			replies = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				replies.add(new ReplyContent(array.getJSONObject(i)));
			}
		}
	}
}
