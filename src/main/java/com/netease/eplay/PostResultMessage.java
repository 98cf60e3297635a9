/*
 * Reads the new-post answer, keeping the result code plus the id and author fields of the post the
 * server created.
 */
package com.netease.eplay;

import com.netease.eplay.content.PostContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply 501 to PostRequest. Body: {"result": 0 when the post is published, "post": the new post's
 * JSON as PostContent writes it, with the id and author the server gave it}.
 */
class PostResultMessage extends Response {
	int result;
	long postId;
	long authorId;
	String authorName;
	String authorAvatar;
	int authorLevel;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		result = body.getInt("result");
		// Both keys are required: getInt and getJSONObject throw JSONException when "result" or
		// "post" is missing.
		PostContent post = new PostContent(body.getJSONObject("post"));
		postId = post.id;
		authorId = post.authorId;
		authorName = post.authorName;
		authorAvatar = post.authorAvatar;
		authorLevel = post.authorLevel;
	}
}
