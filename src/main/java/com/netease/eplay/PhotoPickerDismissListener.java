/*
 * On picker dismissal, saves the picker's result on the photo click listener and, unless it is
 * null or empty, passes only the first Uri to the edit view's onImagePicked.
 */
package com.netease.eplay;

import android.content.DialogInterface;
import android.net.Uri;

class PhotoPickerDismissListener implements DialogInterface.OnDismissListener {
	
	final PhotoClickListener owner;
	
	PhotoPickerDismissListener(PhotoClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.selectedUris = owner.editView.imagePicker.getResult();
		if (owner.selectedUris == null || owner.selectedUris.size() == 0) {
			return;
		}
		Uri uri = (Uri) owner.selectedUris.get(0);
		owner.editView.onImagePicked(uri);
	}

}
