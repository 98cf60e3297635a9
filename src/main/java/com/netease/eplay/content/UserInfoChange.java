/*
 * Collects the logged-in user's profile edits. toJson writes only the fields that were set, so the
 * other fields stay as they are. hasChanges and hasNewPhoto compare against
 * ConfigUtil.getSelfInfo() and so need a logged-in user; toJson does not.
 */
package com.netease.eplay.content;

import com.netease.eplay.ConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's edit of its own profile. A null text field, a sex that is not set and a
 * photoTime of 0 leave that part as it is. JSON: the changed fields only, among the UserInfo /
 * SelfInfo fields {"name", "phone", "email", "sex", "photoTime", "photo"} and {"birthday":
 * "yyyy-MM-dd", "signature": string}.
 */
public class UserInfoChange {
	public String nickname;
	public String phone;
	public String email;
	/**
	 * Starts unset, so toJson leaves out sex until one is picked.
	 */
	public UserSex sex = new UserSex();
	public int photoTime;
	public String avatarUrl;
	public String birthday;
	public String signature;

	/** Whether anything differs from the logged-in user. */
	public boolean hasChanges() {
		SelfInfo self = ConfigUtil.getSelfInfo();
		// nickname, phone and email count only when they differ from the logged-in user's.
		// birthday and signature count whenever they are set, without any comparison.
		return (nickname != null && !nickname.equals(self.nickname))
				|| (phone != null && !phone.equals(self.phone))
				|| (email != null && !email.equals(self.email))
				|| (sex.isKnown() && sex.getValue() != self.sex.getValue())
				|| birthday != null || signature != null
				|| hasNewPhoto();
	}

	/** Whether a photo was picked after the logged-in user's photo was set. */
	public boolean hasNewPhoto() {
		// Example: a stored photoTime of 1000 and a photo picked at 1200 give true. A photoTime of
		// 0 means no photo was picked.
		return photoTime != 0 && photoTime != ConfigUtil.getSelfInfo().photoTime;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		if (nickname != null) {
			json.put("name", nickname);
		}
		if (phone != null) {
			json.put("phone", phone);
		}
		if (email != null) {
			json.put("email", email);
		}
		if (sex.isKnown()) {
			json.put("sex", sex.getValue());
		}
		// photoTime and avatarUrl are checked separately, so either can be sent without the other.
		if (photoTime != 0) {
			json.put("photoTime", photoTime);
		}
		if (avatarUrl != null) {
			json.put("photo", avatarUrl);
		}
		if (birthday != null) {
			json.put("birthday", birthday);
		}
		if (signature != null) {
			json.put("signature", signature);
		}
		return json;
	}
}
