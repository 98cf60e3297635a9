/*
 * Models the logged-in user on top of UserInfo: an instance is built empty, from server JSON or
 * from a Parcel, and goes back out through toJson or writeToParcel. JSON reading uses opt getters,
 * so absent strings become "" and absent friend arrays become empty lists through readFriends. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them, and
 * birthday, signature and channel are not carried across a Parcel. isValidEmail and isValidPhone
 * are static checks for profile input, and both accept null or empty text.
 */
package com.netease.eplay.content;

import com.netease.eplay.R;
import android.os.Parcel;
import android.os.Parcelable;

import com.netease.eplay.util.ResUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user. JSON: the UserInfo fields plus {"email": string, "phone": string,
 * "createdTime": long, "status": int, "birthday": "yyyy-MM-dd", "signature": string, "friends",
 * "pendingFriends" (users asking to be friends), "blockedFriends": [Friend JSON, ...]}.
 */
public class SelfInfo extends UserInfo implements Parcelable {

	/**
	 * Gives an empty profile whose three friend lists are non-null and empty; email, phone,
	 * birthday and signature are left null.
	 */
	public SelfInfo() {
		friends = new ArrayList<Friend>();
		userId = 0;
		createdTime = 0;
		pendingFriends = new ArrayList<Friend>();
		blockedFriends = new ArrayList<Friend>();
	}

	/**
	 * Each missing key gets a default here rather than null: 0 for the numbers, "" for the strings
	 * and an empty list for each friend array.
	 */
	public SelfInfo(JSONObject json) {
		super(json);
		createdTime = json.optLong("createdTime");
		status = json.optInt("status");
		email = json.optString("email", "");
		phone = json.optString("phone", "");
		birthday = json.optString("birthday", "");
		signature = json.optString("signature", "");
		friends = readFriends(json.optJSONArray("friends"));
		pendingFriends = readFriends(json.optJSONArray("pendingFriends"));
		blockedFriends = readFriends(json.optJSONArray("blockedFriends"));
	}

	/**
	 * Reads after the UserInfo part in the same order writeToParcel writes; birthday, signature
	 * and channel stay at null or 0 after this.
	 */
	public SelfInfo(Parcel in) {
		super(in);
		nickname = in.readString();
		userId = in.readLong();
		createdTime = in.readLong();
		status = in.readInt();
		email = in.readString();
		phone = in.readString();
		friends = in.readArrayList(Friend.class.getClassLoader());
		pendingFriends = in.readArrayList(Friend.class.getClassLoader());
		blockedFriends = in.readArrayList(Friend.class.getClassLoader());
	}

	public long createdTime;
	public int status;
	public String email;
	public String phone;
	/** Edited on the profile edit page; not in the Parcel. */
	public String birthday;
	public String signature;

	public ArrayList<Friend> friends;
	public ArrayList<Friend> pendingFriends;
	public ArrayList<Friend> blockedFriends;

	/** The channel code the login was made with; not on the wire. */
	public int channel;

	/**
	 * Nests each friend list as a JSON array through writeFriends, so the three lists must be
	 * non-null when this is called.
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("createdTime", createdTime);
		json.put("status", status);
		json.put("email", email);
		json.put("phone", phone);
		json.put("birthday", birthday);
		json.put("signature", signature);
		json.put("friends", writeFriends(friends));
		json.put("pendingFriends", writeFriends(pendingFriends));
		json.put("blockedFriends", writeFriends(blockedFriends));
		return json;
	}

	/**
	 * A null array gives an empty list, and entries that are not JSON objects are skipped; for
	 * example [{...}, 5, {...}] yields two friends.
	 */
	private static ArrayList<Friend> readFriends(JSONArray array) {
		ArrayList<Friend> list = new ArrayList<Friend>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject friend = array.optJSONObject(i);
				if (friend != null) {
					list.add(new Friend(friend));
				}
			}
		}
		return list;
	}

	private static JSONArray writeFriends(ArrayList<Friend> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (Friend friend : list) {
			array.put(friend.toJson());
		}
		return array;
	}

	public static boolean isNotEmpty(String text) {
		return text != null && !text.isEmpty();
	}

	public static boolean isValidEmail(String email) {
		if (email == null || email.isEmpty()) {
			return true;
		}

		String regex = "^\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*(\\.\\w{2,3})+$";
		return email.matches(regex);
	}

	/**
	 * Null or empty is valid; any other number must hold more than five digits and then match a
	 * configured pattern, unless no patterns are configured.
	 */
	public static boolean isValidPhone(String phone) {
		if (phone == null || phone.isEmpty()) {
			return true;
		}

		// Only ASCII digits are counted, so separators such as "-" or spaces are allowed; "12-345"
		// has five digits and fails before any pattern is tried.
		int digitCount = 0;

		for (int i = 0; i < phone.length(); ++i) {
			char c = phone.charAt(i);

			if ((c >= '0') && (c <= '9')) {
				++digitCount;
			}
		}

		if (digitCount <= 5) {
			return false;
		}

		// patterns come from resources; when none are configured any number is accepted
		String[] regexArray = ResUtil
				.getStringArray(R.array.eplay_phone_number_validation);

		// The first matching pattern returns true; empty patterns are skipped and a pattern that
		// throws is ignored, so if patterns exist but none match, the result is false.
		if (regexArray != null && regexArray.length != 0) {
			for (int i = 0; i < regexArray.length; ++i) {
				String regex = regexArray[i];

				if (!regex.isEmpty()) {
					try {
						if (phone.matches(regex)) {
							return true;
						}
					} catch (Exception e) {
					}
				}
			}
		} else {
			return true;
		}

		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the read order of the Parcel constructor; a change to one must be
	 * made to the other.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(nickname);
		dest.writeLong(userId);
		dest.writeLong(createdTime);
		dest.writeInt(status);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeList(friends);
		dest.writeList(pendingFriends);
		dest.writeList(blockedFriends);
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
	 */
	public static final Creator CREATOR = new SelfInfoCreator();

}
