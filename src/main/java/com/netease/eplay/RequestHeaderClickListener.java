/*
 * Clicking the header opens a user page, and FriendListView's list supplies whose.
 */
package com.netease.eplay;

import android.view.View;

import com.netease.eplay.content.Friend;

/**
 * The pending-requests header: opens the profile of the first user who asked, where the invite is
 * accepted. Back on the list, the header shows the requests left.
 */
class RequestHeaderClickListener implements View.OnClickListener {
	final FriendListView owner;

	RequestHeaderClickListener(FriendListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// pendingRequests must hold at least one Friend here, as get(0) on an empty list throws
		// IndexOutOfBoundsException.
		PageManager.openUserPage(((Friend) owner.pendingRequests.get(0)).userId);
	}
}
