/*
 * Click listener that acts on keyboard visibility as EPlayManager reports it. A click closes an
 * open keyboard. Otherwise the click focuses the email input and shows the keyboard for it.
 */
package com.netease.eplay;

import android.view.View;

/** The email row: hides a visible keyboard, otherwise focuses the email field and opens it. */
class EmailClickListener implements View.OnClickListener {
	final UserInfoEditView owner;

	EmailClickListener(UserInfoEditView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (EPlayManager.getInstance().isKeyboardVisible()) {
			owner.hideKeyboard();
		} else {
			// The focus is set before the keyboard is shown, so typing goes to the email field.
			owner.emailInput.requestFocus();
			owner.showKeyboard(owner.emailInput);
		}
	}
}
