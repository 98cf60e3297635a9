/*
 * changeOf copies the profile into a UserInfoChange before the parent constructor runs, which is
 * why it is a static method.
 */
package com.netease.eplay;

import com.netease.eplay.content.UserInfoChange;
import com.netease.eplay.content.UserProfile;

/**
 * A profile change from the game (EPlayController op 3), sent as the ModifyUserInfoRequest of the
 * change it makes: type 11, body {"change": {"name": the display name, "sex": int, "photo": url
 * of the uploaded photo}}, each only when it changes. The reply is a ModifyUserInfoResponse;
 * a name that is empty or longer than 14 characters is refused with error 21.
 */
class UserProfileRequest extends ModifyUserInfoRequest {

	UserProfileRequest(UserProfile profile) {
		super(changeOf(profile));
	}

	private static UserInfoChange changeOf(UserProfile profile) {
		UserInfoChange change = new UserInfoChange();
		// Name and sex are copied only when the profile marks them changed; fields left unset keep
		// UserInfoChange's defaults.
		if (profile.isNameChanged()) {
			change.nickname = profile.displayName;
		}
		if (profile.isSexChanged()) {
			change.sex = profile.sex;
		}
		change.avatarUrl = profile.photo;
		return change;
	}
}
