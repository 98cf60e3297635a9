/*
 * Drops one picked image from NewPostView2 and redraws the three slots from the remaining photos.
 */
package com.netease.eplay;

import android.net.Uri;
import android.view.View;

/**
 * A delete mark of NewPostView2's image slots: drops that slot's image and packs the rest to the
 * left.
 */
class PostDelImageClickListener implements DelImageListener {
	final NewPostView2 view;
	final int index;

	PostDelImageClickListener(NewPostView2 view, int index) {
		this.view = view;
		this.index = index;
	}

	@Override
	public void delImage(View v) {
		Object tag = view.imageButtons[index].getTag();
		if (tag == null) {
			return;
		}
		// The tag is the image's URI string; photos holds Uris, which equal their parsed string.
		view.photos.remove(Uri.parse((String) tag));
		view.imageCount = view.photos.size();
		view.updateImageCountText();
		// Tags are cleared, then slots 0 to size-1 are refilled: with 3 images and slot 1 deleted,
		// the third image moves to slot 1 and slot 2 is hidden.
		for (int i = 0; i < 3; i++) {
			view.imageButtons[i].setTag(null);
		}
		for (int i = 0; i < view.photos.size(); i++) {
			view.imageButtons[i].setImage(view.photos.get(i).toString());
		}
		for (int i = view.photos.size(); i < 3; i++) {
			view.imageButtons[i].setVisibility(View.GONE);
		}
		// At most two images remain after a delete, so adding is always allowed again.
		view.addImageButton.setVisibility(View.VISIBLE);
	}
}
