package com.netease.eplay;

import android.content.Context;

/**
 * The image select dialog's name for ImagePreviewDialog.
 */
class ImagePreviewDialog2 extends ImagePreviewDialog {

	ImagePreviewDialog2(Context context, int theme) {
		super(context, theme);
	}
}
