/*
 * Works with either profile page variant; the user id is copied at construction and sent as an
 * AddFriendRequest through the page.
 */
package com.netease.eplay;

import android.view.View;

/** Sends the profile user a friend invitation; the page redraws its button on the reply (type 21). */
class AddFriendListener implements View.OnClickListener {
	final StatefulFrameLayout page;
	final long userId;

	AddFriendListener(UserInfoView owner) {
		page = owner;
		userId = owner.userId;
	}

	AddFriendListener(UserInfoView2 owner) {
		page = owner;
		userId = owner.userId;
	}

	@Override
	public void onClick(View v) {
		page.sendMessage(new AddFriendRequest(userId));
	}
}
