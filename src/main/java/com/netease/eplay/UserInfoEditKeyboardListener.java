/*
 * Forwards each keyboard show or hide event and its reported height to
 * UserInfoEditView.adjustForKeyboard.
 */
package com.netease.eplay;

class UserInfoEditKeyboardListener implements KeyboardListener {

	final UserInfoEditView view;
	
	UserInfoEditKeyboardListener(UserInfoEditView view) {
		this.view = view;
	}

	@Override
	public void onKeyboardChanged(boolean shown, int height) {
		view.adjustForKeyboard(shown, height);
	}

}
