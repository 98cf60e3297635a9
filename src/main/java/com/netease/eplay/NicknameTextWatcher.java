/*
 * Trims the nickname field after every edit so it never holds more than MAX_LENGTH characters.
 */
package com.netease.eplay;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the edited nickname within the 14 characters that a name may have. */
class NicknameTextWatcher implements TextWatcher {
	static final int MAX_LENGTH = 14;
	final UserInfoEditView owner;

	NicknameTextWatcher(UserInfoEditView owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_LENGTH) {
			// A paste of 20 characters is cut back to its first 14; the delete calls this watcher
			// again, which then finds the length in range.
			s.delete(MAX_LENGTH, s.length());
		}
	}
}
