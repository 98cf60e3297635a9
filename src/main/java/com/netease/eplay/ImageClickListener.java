/*
 * Forwards the grid's clicked position unchanged to ImageSelectDialog.showPreview, so the preview
 * opens at the tapped image's index.
 */
package com.netease.eplay;

import com.netease.eplay.view.LocalImageGridView;

/**
 * An image clicked in the image select grid: previews the shown images from that one.
 */
class ImageClickListener implements LocalImageGridView.OnImageClickListener {
	final ImageSelectDialog dialog;

	ImageClickListener(ImageSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onImageClick(int position) {
		dialog.showPreview(position);
	}
}
