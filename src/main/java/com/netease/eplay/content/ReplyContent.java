/*
 * Adds reply fields to Content. A locally written reply carries only its text, images and the id
 * it answers. One from the server also has its floor, its own reply count and a deletion flag, and
 * toJson writes the Content keys followed by these.
 */
package com.netease.eplay.content;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to a post or to another reply. JSON: the Content fields plus {"parentId": long, the
 * content id replied to, "floor": int, "floorCount": int, the replies to this reply, "deleted":
 * int, 0 or 1}.
 */
public class ReplyContent extends Content {
	public long parentId;
	public int floor;
	public int floorCount;
	public int deleted;

	/** A reply written here and not sent yet; images are the uploaded ImageInfo entries or null. */
	public ReplyContent(String text, ArrayList images, long parentId) {
		super(text, images);
		// parentId may be a post's id or a reply's; Content.isContentId tells which, and
		// Content.toPostId gives the post either way.
		this.parentId = parentId;
	}

	public ReplyContent(JSONObject json) {
		super(json);
		parentId = json.optLong("parentId");
		floor = json.optInt("floor");
		floorCount = json.optInt("floorCount");
		deleted = json.optInt("deleted");
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("parentId", parentId);
		json.put("floor", floor);
		json.put("floorCount", floorCount);
		json.put("deleted", deleted);
		return json;
	}

	public int getFloor() {
		return floor;
	}

	public boolean isDeleted() {
		// Any nonzero value counts as deleted.
		return deleted != 0;
	}
}
