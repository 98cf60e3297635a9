/*
 * Holds one news entry read from server JSON and writes it back under the same keys. Both image
 * lists go through Content.readImages and Content.writeImages, so they become ImageInfo lists and
 * skip array elements that are not objects.
 */
package com.netease.eplay.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A reply someone made to one of the logged-in user's posts, as the user's news list shows it.
 * JSON: {"postContent": the post's text, "postImages": [ImageInfo JSON, ...], "replyName": the
 * replier's nickname, "replyContent": the reply's text, "replyImages": [ImageInfo JSON, ...]}.
 */
public class MyNewsItem {
	public String postContent;
	/** ImageInfo entries; never null. */
	public ArrayList postImages;
	public String replyName;
	public String replyContent;
	/** ImageInfo entries; never null. */
	public ArrayList replyImages;

	public MyNewsItem(JSONObject json) {
		postContent = json.optString("postContent", "");
		// readImages returns an empty list for a missing array, which keeps postImages and
		// replyImages non-null.
		postImages = Content.readImages(json.optJSONArray("postImages"));
		replyName = json.optString("replyName", "");
		replyContent = json.optString("replyContent", "");
		replyImages = Content.readImages(json.optJSONArray("replyImages"));
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("postContent", postContent);
		// An empty list is written as an empty array, not left out.
		json.put("postImages", Content.writeImages(postImages));
		json.put("replyName", replyName);
		json.put("replyContent", replyContent);
		json.put("replyImages", Content.writeImages(replyImages));
		return json;
	}
}
