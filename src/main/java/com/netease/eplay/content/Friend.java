/*
 * Extends the server's user description with the game account. The account goes after the UserInfo
 * fields both in JSON and in the Parcel, so a Friend can be passed between Android components.
 */
package com.netease.eplay.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A user in a friend list. JSON: the UserInfo fields plus {"account": the user's game account}. */
public class Friend extends UserInfo implements Parcelable {
	public String account;

	public Friend(JSONObject json) {
		super(json);
		account = json.optString("account", "");
	}

	public Friend(Parcel in) {
		super(in);
		// Read last because writeToParcel writes it after the UserInfo fields; the two orders must
		// stay matched.
		account = in.readString();
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = super.toJson();
		json.put("account", account);
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(account);
	}

	/**
	 * Required by Parcelable for unparceling; it rebuilds each Friend through the Parcel
	 * constructor.
	 */
	public static final Creator<Friend> CREATOR = new Creator<Friend>() {
		@Override
		public Friend createFromParcel(Parcel in) {
			return new Friend(in);
		}

		@Override
		public Friend[] newArray(int size) {
			return new Friend[size];
		}
	};
}
