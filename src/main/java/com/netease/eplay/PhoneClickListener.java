/*
 * Toggles the keyboard for UserInfoEditView's phone field, based on EPlayManager's
 * keyboard-visible state.
 */
package com.netease.eplay;

import android.view.View;

/** The phone row: hides a visible keyboard, otherwise focuses the phone field and opens it. */
class PhoneClickListener implements View.OnClickListener {
	final UserInfoEditView owner;

	PhoneClickListener(UserInfoEditView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (EPlayManager.getInstance().isKeyboardVisible()) {
			owner.hideKeyboard();
		} else {
			// Focus is requested before the keyboard is shown, so input goes to the phone field.
			owner.phoneInput.requestFocus();
			owner.showKeyboard(owner.phoneInput);
		}
	}
}
