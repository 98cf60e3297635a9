/*
 * Wraps one server image url and converts it to and from JSON. Content and MyNewsItem use it in
 * their image lists.
 */
package com.netease.eplay.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image the community server holds, as posts, replies and uploads carry it. JSON:
 * {"url": the http address the server serves it at}.
 */
public class ImageInfo {
	public String url;

	public ImageInfo(String url) {
		this.url = url;
	}

	public ImageInfo(JSONObject json) {
		// A missing url reads as the empty string.
		url = json.optString("url", "");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("url", url);
		return json;
	}
}
