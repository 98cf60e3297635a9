/*
 * Opens the profile page for the friend in the tapped row; exceptions from opening it are logged,
 * not thrown.
 */
package com.netease.eplay;

import android.view.View;
import android.widget.AdapterView;

import com.netease.eplay.content.Friend;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final FriendListView owner;

	FriendItemClickListener(FriendListView owner) {
		this.owner = owner;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Friend friend = (Friend) owner.listView.getItemAtPosition(position);
		// Rows without a Friend item, such as the header row, give null here and the tap is
		// ignored.
		if (friend != null) {
			try {
				PageManager.openUserPage(friend.userId);
			} catch (Exception e) {
				EPlayLog.logException(e);
			}
		}
	}
}
