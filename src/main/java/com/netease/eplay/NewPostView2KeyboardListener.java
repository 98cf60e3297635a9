/*
 * Forwards each keyboard change to NewPostView2.relayoutForInput with the visibility flag and
 * keyboard height exactly as received.
 */
package com.netease.eplay;

/**
 * Bridges tablet keyboard events to the layout. The keyboard height becomes the offset subtracted
 * from the usable height.
 */
class NewPostView2KeyboardListener implements KeyboardListener {

	final NewPostView2 view;
	
	NewPostView2KeyboardListener(NewPostView2 view) {
		this.view = view;
	}

	@Override
	public void onKeyboardChanged(boolean visible, int keyboardHeight) {
		view.relayoutForInput(visible, keyboardHeight);
	}

}
