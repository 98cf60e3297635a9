/*
 * Click listener that builds a new FriendListRequest for the page's userInfo.userId and sends it
 * through the page's sendMessage.
 */
package com.netease.eplay;

import android.view.View;

/** Sends the friend list request again from the friend page's load-failed view. */
class FriendListRetryListener implements View.OnClickListener {
	final FriendListView owner;

	FriendListRetryListener(FriendListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.sendMessage(new FriendListRequest(owner.userInfo.userId));
	}
}
