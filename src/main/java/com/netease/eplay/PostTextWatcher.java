/*
 * Updates NewPostView2's remaining-characters label after each edit.
 */
package com.netease.eplay;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * NewPostView2's text box: shows how many of its characters are left.
 */
class PostTextWatcher implements TextWatcher {
	final NewPostView2 view;

	PostTextWatcher(NewPostView2 view) {
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The label shows the limit minus the length: with a limit of 140 and 12 characters typed
		// it shows 128, and text over the limit shows a negative number.
		view.remainCountText.setText(String.valueOf(view.maxContentLength - s.length()));
	}
}
