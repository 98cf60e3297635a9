/*
 * The shared base of posts and replies. The package-private constructors let PostContent and
 * ReplyContent build either a local, unsent item from text and images, or a server item from JSON,
 * and toJson writes back the same keys that the JSON constructor reads. The static id helpers
 * split a content id into its post and its floor. readImages and writeImages also serve MyNewsItem
 * for its ImageInfo lists. finish must be called on a locally made item before it is sent, since
 * only it fills the time and author fields.
 */
package com.netease.eplay.content;

import com.netease.eplay.ConfigUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What posts and replies share. Every post and reply has a content id: the post's number times
 * FLOORS plus the floor, floor 0 being the post itself and floor n its n-th reply, so the replies
 * of a post have consecutive ids. Times are in seconds. JSON: {"id": long, "text": string,
 * "images": [ImageInfo JSON, ...], "createTime": long, "authorId": long, "authorName": string,
 * "authorAvatar": url, "authorLevel": int, "likeCount": int}.
 */
public class Content {
	/**
	 * Example: post 12, floor 3 has id 12 * 100000 + 3 = 1200003, so a post can number floors 0 to
	 * 99999 before its ids run into the next post's.
	 */
	public static final long FLOORS = 100000L;

	public long id;
	public String text;
	/** ImageInfo entries; never null. */
	public ArrayList images;
	public long createTime;
	public long authorId;
	public String authorName;
	public String authorAvatar;
	public int authorLevel;
	public int likeCount;

	Content(String text, ArrayList images) {
		this.text = text;
		// Keeps images non-null when the caller has no uploads.
		this.images = images != null ? images : new ArrayList();
	}

	Content(JSONObject json) {
		id = json.optLong("id");
		text = json.optString("text", "");
		images = readImages(json.optJSONArray("images"));
		createTime = json.optLong("createTime");
		authorId = json.optLong("authorId");
		authorName = json.optString("authorName", "");
		authorAvatar = json.optString("authorAvatar", "");
		authorLevel = json.optInt("authorLevel");
		likeCount = json.optInt("likeCount");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("text", text);
		json.put("images", writeImages(images));
		json.put("createTime", createTime);
		json.put("authorId", authorId);
		json.put("authorName", authorName);
		json.put("authorAvatar", authorAvatar);
		json.put("authorLevel", authorLevel);
		json.put("likeCount", likeCount);
		return json;
	}

	/** The content id of the post that holds the post or reply with this id. */
	public static long toPostId(long id) {
		// Strips the floor: 1200003 - 1200003 % 100000 = 1200000. A post's own id comes back
		// unchanged.
		return id - id % FLOORS;
	}

	/** Whether the id is a reply's rather than a post's. */
	public static boolean isContentId(long id) {
		// True for any nonzero floor, e.g. 1200003 (floor 3). For 1200000 it gives false.
		return id % FLOORS != 0;
	}

	/** Marks a post or reply made here as sent: it is dated now and written by the logged-in user. */
	public void finish() {
		// Milliseconds divided down to seconds, the unit createTime uses.
		createTime = System.currentTimeMillis() / 1000;
		SelfInfo self = ConfigUtil.getSelfInfo();
		// With no logged-in user the author fields keep what they had, which is 0 and null for a
		// locally made item.
		if (self != null) {
			authorId = self.userId;
			authorName = self.nickname;
			authorAvatar = self.avatarUrl;
		}
	}

	static ArrayList readImages(JSONArray array) {
		ArrayList images = new ArrayList();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject image = array.optJSONObject(i);
				// Array elements that are not objects are skipped, so the list can be shorter than
				// the array.
				if (image != null) {
					images.add(new ImageInfo(image));
				}
			}
		}
		return images;
	}

	static JSONArray writeImages(ArrayList images) throws JSONException {
		JSONArray array = new JSONArray();
		if (images != null) {
			for (Object image : images) {
				// Each element must be an ImageInfo; any other type throws ClassCastException.
				array.put(((ImageInfo) image).toJson());
			}
		}
		return array;
	}
}
