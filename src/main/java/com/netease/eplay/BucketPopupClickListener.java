/*
 * Any click on the area around the list dismisses the popup and leaves the current bucket
 * unchanged.
 */
package com.netease.eplay;

import android.view.View;

/**
 * A click on the bucket popup outside its list closes the popup.
 */
class BucketPopupClickListener implements View.OnClickListener {
	final ImageSelectDialog dialog;

	BucketPopupClickListener(ImageSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.bucketPopup.dismiss();
	}
}
