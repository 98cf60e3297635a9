/*
 * Complete-button handler: it dismisses the dialog without touching the selection, so the current
 * choice is what remains.
 */
package com.netease.eplay;

import android.view.View;

/**
 * The image select dialog's complete button: closes it keeping the selection.
 */
class OkClickListener implements View.OnClickListener {
	final ImageSelectDialog dialog;

	OkClickListener(ImageSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
