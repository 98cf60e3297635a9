/*
 * Fields are fixed at construction, and writeBody turns them into the JSON body, converting each
 * ImageInfo with toJson in list order.
 */
package com.netease.eplay;

import com.netease.eplay.content.ImageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends a reply (type 14). Body: {"parentId": long, the content id of the post or reply
 * answered, "floorCount": int, the post's floorCount as the page last had it, "text": string,
 * "images": [the uploaded images' ImageInfo JSON, ...] (empty for a text-only reply)}. The server
 * gives the reply the post's next floor (its content id is the post's plus that floor), adds one
 * to the post's replyCount and floorCount (and to the answered reply's floorCount), and replies
 * with a ReplyResultMessage.
 */
class SendReplyRequest extends Request {
	final long parentId;
	final int floorCount;
	final String text;
	/** ImageInfo entries from ImageUploader, or null. */
	final ArrayList images;

	/**
	 * images may be null for a text-only reply; the list is stored as given, so changes made to it
	 * before writeBody show up in the body.
	 */
	SendReplyRequest(long parentId, int floorCount, String text, ArrayList images) {
		this.parentId = parentId;
		this.floorCount = floorCount;
		this.text = text;
		this.images = images;
	}

	@Override
	public int getType() {
		return 14;
	}

	@Override
	protected void writeBody(JSONObject body) throws JSONException {
		body.put("parentId", parentId);
		body.put("floorCount", floorCount);
		body.put("text", text);
		JSONArray array = new JSONArray();
		// A null list writes an empty array, so the body always has an images key.
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				// Entries must be ImageInfo; any other element fails the cast with
				// ClassCastException.
				array.put(((ImageInfo) images.get(i)).toJson());
			}
		}
		body.put("images", array);
	}

	@Override
	protected Response newReply() {
		return new ReplyResultMessage();
	}
}
