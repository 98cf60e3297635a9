/*
 * Builds the type 501 new-post body from the picked type, the text and the uploaded images,
 * turning each ImageInfo into JSON with its toJson.
 */
package com.netease.eplay;

import com.netease.eplay.content.ImageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends a new post (request 501, answered by PostResultMessage). Body, in PostContent's field
 * names: {"type": the picked post type's id, "text": the post's text, "images": [the uploaded
 * images' ImageInfo JSON, ...], empty for a text-only post}.
 */
class PostRequest extends Request {
	final int postType;
	final String content;
	/** ImageInfo entries from ImageUploader, or null. */
	final ArrayList images;

	PostRequest(int postType, String content, ArrayList images) {
		this.postType = postType;
		this.content = content;
		this.images = images;
	}

	@Override
	public int getType() {
		return 501;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("type", postType);
		body.put("text", content);
		// The array is always written, so a text-only post or one with null images still sends
		// "images": []. Two images give a two-entry array in list order.
		JSONArray array = new JSONArray();
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				// Each entry must be an ImageInfo, or the cast throws.
				array.put(((ImageInfo) images.get(i)).toJson());
			}
		}
		body.put("images", array);
	}

	@Override
	protected Response newReply() {
		return new PostResultMessage();
	}
}
