package com.netease.eplay;

/**
 * Passes keyboard show and hide events from the landscape listener to relayoutForInput.
 */
class PostLayoutListener implements ImageLayoutCallback {

	final NewPostView view;
	
	PostLayoutListener(NewPostView view) {
		this.view = view;
	}
	
	@Override
	public void onKeyboardChanged(boolean opened, int reservedBottom) {
		view.relayoutForInput(opened, reservedBottom);
	}
	
}
