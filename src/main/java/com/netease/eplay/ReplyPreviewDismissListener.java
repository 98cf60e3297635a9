/*
 * When the image select dialog closes, its result replaces the reply's photo list and the three
 * image slots are redrawn from it, keeping NewReplyView's photos, imageCount and slots in step.
 */
package com.netease.eplay;

import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

/**
 * NewReplyView's image select dialog closed: its result becomes the photos, shown in the slots.
 */
class ReplyPreviewDismissListener implements DialogInterface.OnDismissListener {
	final NewReplyView view;

	ReplyPreviewDismissListener(NewReplyView view) {
		this.view = view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		ArrayList images = view.imageSelectDialog.getResult();
		view.photos = images;
		view.imageCount = images.size();
		view.updateImageCountText();
		// The add button shows only while a slot is free: with 2 images it stays visible, and with
		// 3 it is gone.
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
