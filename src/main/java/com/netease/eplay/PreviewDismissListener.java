/*
 * Moves the previewed bitmap into the edit page's image source and photo view when the preview
 * dialog closes.
 */
package com.netease.eplay;

import android.content.DialogInterface;
import android.graphics.Bitmap;

/** Takes the previewed bitmap as the edit page's new photo when the preview closes. */
class PreviewDismissListener implements DialogInterface.OnDismissListener {
	final UserInfoEditView owner;
	final ImageSource imageDecoder;

	PreviewDismissListener(UserInfoEditView owner, ImageSource imageDecoder) {
		this.owner = owner;
		this.imageDecoder = imageDecoder;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Bitmap bitmap = owner.imagePreviewDialog.getBitmap();
		imageDecoder.setBitmap(bitmap);
		owner.imageSource = imageDecoder;
		// Seconds since the epoch, as an int, stamping when the photo changed.
		owner.photoTime = (int) (System.currentTimeMillis() / 1000);
		owner.photoView.setImageBitmap(bitmap);
	}
}
