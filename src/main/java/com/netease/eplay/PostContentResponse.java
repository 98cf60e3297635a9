/*
 * Parses a type 504 answer into one GlobalPostContent and a list of GlobalReplyContent, field for
 * field as PostGetResponse does with the plain content classes.
 */
package com.netease.eplay;

import com.netease.eplay.content.GlobalPostContent;
import com.netease.eplay.content.GlobalReplyContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reply to a PostContentRequest (type 504); the body is PostGetResponse's, read into the
 * global content classes.
 */
class PostContentResponse extends Response {
	GlobalPostContent post;
	/** GlobalReplyContent entries, or null when the body has none. */
	ArrayList replies;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		JSONObject json = body.optJSONObject("post");
		post = json != null ? new GlobalPostContent(json) : null;
		JSONArray array = body.optJSONArray("replies");
		if (array != null) {
			replies = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				replies.add(new GlobalReplyContent(array.getJSONObject(i)));
			}
		}
	}
}
