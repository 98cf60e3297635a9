/*
 * Forwards the preview button's tap to the dialog's showSelectedPreview.
 */
package com.netease.eplay;

import android.view.View;

/**
 * The image select dialog's preview button: shows the selected images.
 */
class PreviewClickListener implements View.OnClickListener {
	final ImageSelectDialog dialog;

	PreviewClickListener(ImageSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.showSelectedPreview();
	}
}
