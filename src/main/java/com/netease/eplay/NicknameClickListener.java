/*
 * Toggles the soft keyboard from the nickname row: hides it if it is showing, otherwise focuses
 * the nickname field and opens the keyboard there.
 */
package com.netease.eplay;

import android.view.View;

class NicknameClickListener implements View.OnClickListener {
	
	final UserInfoEditView owner;
	
	NicknameClickListener(UserInfoEditView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (EPlayManager.getInstance().isKeyboardVisible()) {
			owner.hideKeyboard();
		} else {
			owner.nicknameInput.requestFocus();
			owner.showKeyboard(owner.nicknameInput);
		}
	}

}
