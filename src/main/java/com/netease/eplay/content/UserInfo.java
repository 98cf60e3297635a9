/*
 * Holds one user and moves it between three forms: server JSON (the JSON constructor and toJson),
 * an Android Parcel (the Parcel constructor and writeToParcel), and another instance (copyFrom).
 * Several JSON keys differ from the field names: "name" for nickname, "photo" for avatarUrl,
 * "postCount" for discussCount and "likedCount" for likeCount. The parcel order is fixed, so a new
 * field must go into all five places, in the same position in both parcel methods. Friend extends
 * this class and appends its own field after these.
 */
package com.netease.eplay.content;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user of the community as the server describes one. JSON: {"id": long, "name": string, the
 * nickname, "photo": avatar url, "sex": int (UserSex), "exp": int, "postCount": int, "likedCount":
 * int, "frame": url of the avatar frame, "" for none, "forbidTime": int, seconds left of a posting
 * ban, -1 for ever, 0 for none, "photoTime": int, when the photo last changed in seconds,
 * "unreadCount": int, the unread news of the user asking about itself, 0 for others}.
 */
public class UserInfo {
	public long userId;
	public String nickname;
	public String avatarUrl;
	public UserSex sex;
	public int exp;
	public int discussCount;
	public int likeCount;
	public String frame;
	public int forbidTime;
	public int photoTime;
	public int unreadCount;

	/**
	 * Uses empty strings and an unset UserSex instead of nulls. The non-null sex matters most,
	 * since writeToParcel and toJson both call sex.getValue().
	 */
	public UserInfo() {
		nickname = "";
		avatarUrl = "";
		sex = new UserSex();
		frame = "";
	}

	public UserInfo(JSONObject json) {
		userId = json.optLong("id");
		nickname = json.optString("name", "");
		avatarUrl = json.optString("photo", "");
		// A missing sex reads as UNKNOWN (-1), not 0, which would mean female.
		sex = new UserSex(json.optInt("sex", UserSex.UNKNOWN));
		exp = json.optInt("exp");
		discussCount = json.optInt("postCount");
		likeCount = json.optInt("likedCount");
		frame = json.optString("frame", "");
		forbidTime = json.optInt("forbidTime");
		photoTime = json.optInt("photoTime");
		unreadCount = json.optInt("unreadCount");
	}

	/** Fields are read in the order writeToParcel writes them. */
	public UserInfo(Parcel in) {
		userId = in.readLong();
		// Strings come back as written, null included, whereas the JSON constructor turns missing
		// strings into empty ones.
		nickname = in.readString();
		avatarUrl = in.readString();
		// sex travels as its int value, so a new UserSex is built on the way back.
		sex = new UserSex(in.readInt());
		exp = in.readInt();
		discussCount = in.readInt();
		likeCount = in.readInt();
		frame = in.readString();
		forbidTime = in.readInt();
		photoTime = in.readInt();
		unreadCount = in.readInt();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userId);
		dest.writeString(nickname);
		dest.writeString(avatarUrl);
		dest.writeInt(sex.getValue());
		dest.writeInt(exp);
		dest.writeInt(discussCount);
		dest.writeInt(likeCount);
		dest.writeString(frame);
		dest.writeInt(forbidTime);
		dest.writeInt(photoTime);
		dest.writeInt(unreadCount);
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", userId);
		json.put("name", nickname);
		json.put("photo", avatarUrl);
		json.put("sex", sex.getValue());
		json.put("exp", exp);
		json.put("postCount", discussCount);
		json.put("likedCount", likeCount);
		json.put("frame", frame);
		json.put("forbidTime", forbidTime);
		json.put("photoTime", photoTime);
		json.put("unreadCount", unreadCount);
		return json;
	}

	/** Takes over every field of another description of the same user. */
	public void copyFrom(UserInfo other) {
		userId = other.userId;
		nickname = other.nickname;
		avatarUrl = other.avatarUrl;
		// The UserSex instance is shared, not copied. Its value is private and final with no
		// setter, so neither user can change it through the other.
		sex = other.sex;
		exp = other.exp;
		discussCount = other.discussCount;
		likeCount = other.likeCount;
		frame = other.frame;
		forbidTime = other.forbidTime;
		photoTime = other.photoTime;
		unreadCount = other.unreadCount;
	}
}
