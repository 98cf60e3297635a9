/*
 * Forwards each keyboard change to NewPostView.relayoutForInput with the open flag and reserved
 * bottom space as received.
 */
package com.netease.eplay;

/**
 * Passes keyboard show and hide events from the landscape listener to relayoutForInput.
 */
class NewPostKeyboardListener implements KeyboardListener {

	final NewPostView view;
	
	NewPostKeyboardListener(NewPostView view) {
		this.view = view;
	}
	
	@Override
	public void onKeyboardChanged(boolean opened, int reservedBottom) {
		view.relayoutForInput(opened, reservedBottom);
	}
	
}
