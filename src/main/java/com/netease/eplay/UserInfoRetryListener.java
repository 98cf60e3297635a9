/*
 * The request is built once in the constructor from the owner's ids, so every retry resends the
 * same object for the same user.
 */
package com.netease.eplay;

import android.view.View;

/** Sends a profile page's user info request again from its load-failed view. */
class UserInfoRetryListener implements View.OnClickListener {
	final StatefulFrameLayout page;
	final Request request;

	UserInfoRetryListener(UserInfoView owner) {
		page = owner;
		request = new UserInfoRequest(owner.userId, owner.gameId);
	}

	UserInfoRetryListener(UserInfoView2 owner) {
		page = owner;
		request = new UserInfoRequest(owner.userId);
	}

	@Override
	public void onClick(View v) {
		page.sendMessage(request);
	}
}
