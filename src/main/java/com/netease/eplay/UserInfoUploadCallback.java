/*
 * Success puts the first uploaded image's url into editingUser.avatarUrl before sending, so the
 * change request carries it; failure shows an error and clears the owner's state views.
 */
package com.netease.eplay;

import com.netease.eplay.content.ImageInfo;

import java.util.ArrayList;

/** Sends the edit page's change once its new photo is uploaded, with the photo's url. */
class UserInfoUploadCallback implements UploadCallback {
	final UserInfoEditView owner;

	UserInfoUploadCallback(UserInfoEditView owner) {
		this.owner = owner;
	}

	@Override
	public void onError(UploadError error) {
		owner.showError(error, owner.getText(R.string.etoast_upload_image_failed));
		owner.clearStateViews();
	}

	@Override
	public void onSuccess(ArrayList images) {
		owner.editingUser.avatarUrl = ((ImageInfo) images.get(0)).url;
		owner.sendMessage(new ModifyUserInfoRequest(owner.editingUser));
	}
}
