/*
 * The click goes straight to PageManager, which opens the profile edit page.
 */
package com.netease.eplay;

import android.view.View;

/** Opens the edit page from the own profile's head row. */
class AvatarClickListener implements View.OnClickListener {
	final UserInfoView owner;

	AvatarClickListener(UserInfoView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		PageManager.openUserInfoEdit();
	}
}
