/*
 * Shared by both profile page variants; each constructor copies the page and its userId, so the id
 * is fixed when the listener is made, and the reply reaches the page.
 */
package com.netease.eplay;

import android.view.View;

/** Accepts the profile user's friend invitation; the page redraws its button on the reply (type 23). */
class AcceptInviteListener implements View.OnClickListener {
	final StatefulFrameLayout page;
	final long userId;

	AcceptInviteListener(UserInfoView owner) {
		page = owner;
		userId = owner.userId;
	}

	AcceptInviteListener(UserInfoView2 owner) {
		page = owner;
		userId = owner.userId;
	}

	@Override
	public void onClick(View v) {
		page.sendMessage(new AcceptInviteRequest(userId));
	}
}
