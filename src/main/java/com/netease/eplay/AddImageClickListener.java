/*
 * Gives the dialog ReplyPostView's current image list before showing it, so the dialog opens with
 * those images already selected.
 */
package com.netease.eplay;

import android.view.View;

/**
 * ReplyPostView's add button: opens the image select dialog on the current selection.
 */
class AddImageClickListener implements AddImageListener {
	final ReplyPostView view;

	AddImageClickListener(ReplyPostView view) {
		this.view = view;
	}

	@Override
	public void addImage(View v) {
		view.imageSelectDialog.setSelectedImages(view.imageUris);
		view.imageSelectDialog.show();
	}
}
