/*
 * When the image picker dialog closes, stores its result on the owning click listener and hands
 * the first picked Uri to the edit view; a null or empty result does nothing.
 */
package com.netease.eplay;

import android.content.DialogInterface;
import android.net.Uri;

class ImagePickerDismissListener implements DialogInterface.OnDismissListener {
	
	final ImagePickerOwner owner;
	
	ImagePickerDismissListener(ImagePickerOwner owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.clickListener.selectedUris = owner.clickListener.editView.imagePicker.getResult();
		if (owner.clickListener.selectedUris == null || owner.clickListener.selectedUris.size() == 0) {
			return;
		}
		Uri uri = (Uri) owner.clickListener.selectedUris.get(0);
		owner.clickListener.editView.onImagePicked(uri);
	}

}
