/*
 * Both keys are required: getInt and getJSONObject throw JSONException when result or post is
 * missing.
 */
package com.netease.eplay;

import com.netease.eplay.content.PostContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply 12 to SendPostRequest; the body is PostResultMessage's: {"result": 0 when the post is
 * published, "post": the new post's JSON as PostContent writes it}.
 */
class SendPostResultMessage extends Response {
	int resultCode;
	long postId;

	@Override
	protected void readBody(JSONObject body) throws JSONException {
		resultCode = body.getInt("result");
		// Only the new post's id is kept; the rest of the parsed PostContent is dropped.
		postId = new PostContent(body.getJSONObject("post")).id;
	}
}
