/*
 * One watcher serves either reply page, and the constructor used decides which; afterTextChanged
 * writes the count to that page's view.
 */
package com.netease.eplay;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The reply page's text box: shows how many of its characters are left.
 */
class ReplyTextWatcher implements TextWatcher {
	final NewReplyView view;
	final ReplyPostView globalView;

	ReplyTextWatcher(NewReplyView view) {
		this.view = view;
		this.globalView = null;
	}

	ReplyTextWatcher(ReplyPostView globalView) {
		this.view = null;
		this.globalView = globalView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The count is the limit minus the current length: with a limit of 140 and 100 characters
		// typed it shows 40.
		if (view != null) {
			view.remainCountText.setText(String.valueOf(view.maxContentLength - s.length()));
		} else {
			globalView.remainCountView.setText(String.valueOf(globalView.textLimit - s.length()));
		}
	}
}
