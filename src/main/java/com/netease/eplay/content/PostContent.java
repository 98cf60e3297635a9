/*
 * Adds post-only fields to Content. The local constructor sets just the type and leaves title,
 * summary and the counters at their defaults. The JSON constructor reads every field, and toJson
 * writes the Content keys first and then these.
 */
package com.netease.eplay.content;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post of the community. JSON: the Content fields plus {"type": int, the post type, "title":
 * string, "summary": string, "replyCount": int, "floorCount": int, the highest floor given so far,
 * "lastReplyTime": long, "deleted": int, 0 or 1, "locked": boolean}.
 */
public class PostContent extends Content {
	public int type;
	public String title;
	public String summary;
	public int replyCount;
	public int floorCount;
	public long lastReplyTime;
	public int deleted;
	public boolean locked;

	/** A post written here and not sent yet; images are the uploaded ImageInfo entries or null. */
	public PostContent(int type, String text, ArrayList images) {
		super(text, images);
		this.type = type;
	}

	public PostContent(JSONObject json) {
		super(json);
		type = json.optInt("type");
		title = json.optString("title", "");
		summary = json.optString("summary", "");
		replyCount = json.optInt("replyCount");
		floorCount = json.optInt("floorCount");
		lastReplyTime = json.optLong("lastReplyTime");
		// Kept as an int, as it comes over the wire; isDeleted maps it to a boolean.
		deleted = json.optInt("deleted");
		// optBoolean gives false when the key is missing, so such a post reads as unlocked.
		locked = json.optBoolean("locked");
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("type", type);
		json.put("title", title);
		json.put("summary", summary);
		json.put("replyCount", replyCount);
		json.put("floorCount", floorCount);
		json.put("lastReplyTime", lastReplyTime);
		json.put("deleted", deleted);
		json.put("locked", locked);
		return json;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isDeleted() {
		// Any nonzero value counts as deleted, not just the 1 the wire uses.
		return deleted != 0;
	}
}
