/*
 * Calls cancel rather than dismiss, so the dialog's cancel handling runs before it closes.
 */
package com.netease.eplay;

import android.view.View;

/**
 * The image select dialog's back button: leaves the dialog with the selection it was given.
 */
class BackClickListener implements View.OnClickListener {
	final ImageSelectDialog dialog;

	BackClickListener(ImageSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
