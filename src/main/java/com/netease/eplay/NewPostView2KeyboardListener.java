package com.netease.eplay;

/**
 * Bridges tablet keyboard events to the layout. The keyboard height becomes the offset subtracted
 * from the usable height.
 */
class ImageLayoutListener implements ImageLayoutCallback {

	final NewPostView2 view;
	
	ImageLayoutListener(NewPostView2 view) {
		this.view = view;
	}

	@Override
	public void onKeyboardChanged(boolean visible, int keyboardHeight) {
		view.layoutAfterDivider(visible, keyboardHeight);
	}

}
