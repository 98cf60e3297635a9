/*
 * Each of ReplyPostView's three image buttons has a listener that holds its index. delImage
 * removes that slot's Uri and redraws every slot from imageUris.
 */
package com.netease.eplay;

import android.net.Uri;
import android.view.View;

/**
 * A delete mark of ReplyPostView's image slots: drops that slot's image and packs the rest to the
 * left.
 */
class ImageDeleteListener implements DelImageListener {
	final ReplyPostView view;
	final int index;

	ImageDeleteListener(ReplyPostView view, int index) {
		this.view = view;
		this.index = index;
	}

	@Override
	public void delImage(View v) {
		// The tag holds the slot's Uri as a string, and an empty slot has none.
		Object tag = view.imageButtons[index].getTag();
		if (tag == null) {
			return;
		}
		view.imageUris.remove(Uri.parse((String) tag));
		view.imageCount = view.imageUris.size();
		view.updateImageCountText();
		for (int i = 0; i < 3; i++) {
			view.imageButtons[i].setTag(null);
		}
		// For example, with A, B and C where B is deleted: slot 0 shows A, slot 1 shows C, slot 2
		// is hidden, and the add button returns because fewer than 3 remain.
		for (int i = 0; i < view.imageUris.size(); i++) {
			view.imageButtons[i].setImage(view.imageUris.get(i).toString());
		}
		for (int i = view.imageUris.size(); i < 3; i++) {
			view.imageButtons[i].setVisibility(View.GONE);
		}
		view.addImageButton.setVisibility(View.VISIBLE);
	}
}
