/*
 * Add-image handler of NewPostView2: it passes the view's current photos to the shared selection
 * dialog, then shows the dialog.
 */
package com.netease.eplay;

import android.view.View;

/**
 * NewPostView2's add button: opens the image select dialog on the current selection.
 */
class PostAddImageClickListener implements AddImageListener {
	final NewPostView2 view;

	PostAddImageClickListener(NewPostView2 view) {
		this.view = view;
	}

	@Override
	public void addImage(View v) {
		view.imageSelectDialog.setSelectedImages(view.photos);
		view.imageSelectDialog.show();
	}
}
