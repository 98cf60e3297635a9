/*
 * Opens NewReplyView's image picker.
 */
package com.netease.eplay;

import android.view.View;

/**
 * NewReplyView's add button: opens the image select dialog on the current selection.
 */
class ReplyAddImageClickListener implements AddImageListener {
	final NewReplyView view;

	ReplyAddImageClickListener(NewReplyView view) {
		this.view = view;
	}

	@Override
	public void addImage(View v) {
		// Set first so the dialog opens with the current photos already selected.
		view.imageSelectDialog.setSelectedImages(view.photos);
		view.imageSelectDialog.show();
	}
}
