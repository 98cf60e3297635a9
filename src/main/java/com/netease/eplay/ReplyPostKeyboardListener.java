package com.netease.eplay;

/**
 * Forwards keyboard visibility and height to the owner's resizeViews.
 */
class ReplyImageListener implements ImageLayoutCallback {
	
	final ReplyPostView owner;
	
	ReplyImageListener(ReplyPostView owner) {
		this.owner = owner;
	}

	@Override
	public void onKeyboardChanged(boolean keyboard, int keyboardHeight) {
		owner.resizeViews(keyboard, keyboardHeight);
	}

}
