/*
 * Keyboard changes reach ReplyPostView.resizeViews unchanged; the listener holds no state of its
 * own and only relays each call.
 */
package com.netease.eplay;

/**
 * Forwards keyboard visibility and height to the owner's resizeViews.
 */
class ReplyPostKeyboardListener implements KeyboardListener {
	
	final ReplyPostView owner;
	
	ReplyPostKeyboardListener(ReplyPostView owner) {
		this.owner = owner;
	}

	@Override
	public void onKeyboardChanged(boolean keyboard, int keyboardHeight) {
		owner.resizeViews(keyboard, keyboardHeight);
	}

}
