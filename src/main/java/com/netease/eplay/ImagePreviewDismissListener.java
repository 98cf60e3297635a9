/*
 * Runs whenever the select dialog closes, however it was closed. It takes getResult as the whole
 * new selection and replaces imageUris rather than adding to it.
 */
package com.netease.eplay;

import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

/**
 * ReplyPostView's image select dialog closed: its result becomes the images, shown in the slots.
 */
class ImagePreviewDismissListener implements DialogInterface.OnDismissListener {
	final ReplyPostView view;

	ImagePreviewDismissListener(ReplyPostView view) {
		this.view = view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		ArrayList images = view.imageSelectDialog.getResult();
		view.imageUris = images;
		view.imageCount = images.size();
		view.updateImageCountText();
		// For example, with 2 images, slots 0 and 1 show them, slot 2 is cleared and hidden, and
		// the add button stays visible because 2 < 3.
		view.addImageButton.setVisibility(view.imageCount < 3 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < 3; i++) {
			if (i < view.imageCount) {
				view.imageButtons[i].setImage(images.get(i).toString());
			} else {
				view.imageButtons[i].setTag(null);
				view.imageButtons[i].setVisibility(View.GONE);
			}
		}
	}
}
