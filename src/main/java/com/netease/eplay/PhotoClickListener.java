/*
 * Click handler for a profile photo, with two modes chosen by the constructor: preview a user's
 * avatar URL, or, when given an edit view, open the image picker.
 */
package com.netease.eplay;

import android.content.Context;
import android.view.View;


import java.util.ArrayList;

/**
 * The photo on a profile page: a tap previews the user's photo. On the edit page it opens the
 * image picker for one new photo, which PhotoPickerDismissListener hands to onImagePicked.
 */
class PhotoClickListener implements View.OnClickListener {
	/**
	 * Set only by the edit constructor; onClick checks it for null to choose the mode.
	 */
	UserInfoEditView editView;
	private Context context;
	private String photoUrl;
	ArrayList selectedUris;

	PhotoClickListener(UserInfoView owner) {
		context = owner.getContext();
		photoUrl = owner.userInfo.avatarUrl;
	}

	PhotoClickListener(UserInfoView2 owner) {
		context = owner.getContext();
		photoUrl = owner.user.avatarUrl;
	}

	PhotoClickListener(UserInfoEditView editView, Context context) {
		this.editView = editView;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (editView == null) {
			ImagePreviewDialog dialog = new ImagePreviewDialog(context, R.style.dialog_image_preview);
			dialog.setUrl(photoUrl);
			dialog.show();
			return;
		}
		// The picker is built once and kept on the edit view, so its dismiss listener is attached
		// only once.
		if (editView.imagePicker == null) {
			editView.imagePicker = new ImageSelectDialog(context, R.style.dialog_image_preview, 1);
			editView.imagePicker.setOnDismissListener(new PhotoPickerDismissListener(this));
		}
		editView.imagePicker.setSelectedImages(null);
		editView.imagePicker.show();
	}
}
