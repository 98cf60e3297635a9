/*
 * Carries a profile change from the game. Its three checks compare the name and sex with
 * ConfigUtil.getSelfInfo() and the photo key with the last saved profile. They therefore need a
 * logged-in user, and displayName and sex must be set before they are called.
 */
package com.netease.eplay.content;

import com.netease.eplay.ConfigUtil;

/**
 * A profile change the game asks for through EPlayController.submitUserProfile: the name as given
 * and as shown (at most 14 characters), the sex, the photo url once uploaded, and photoKey, which
 * names the photo's image (ImageFileUtil.makeKey). The changes are judged against the logged-in
 * user and the last profile saved with ConfigUtil.saveUserProfile.
 */
public class UserProfile {
	public String name;
	public String displayName;
	public UserSex sex;
	public String photo;
	public String photoKey;

	public boolean isNameChanged() {
		// Compares displayName, not name, with the user's nickname.
		return !displayName.equals(ConfigUtil.getSelfInfo().nickname);
	}

	public boolean isSexChanged() {
		return sex.getValue() != ConfigUtil.getSelfInfo().sex.getValue();
	}

	public boolean isPhotoChanged() {
		UserProfile saved = ConfigUtil.getSavedUserProfile();
		// With no saved profile any photo key counts as a change; a null key never does.
		return photoKey != null && (saved == null || !photoKey.equals(saved.photoKey));
	}
}
