package com.netease.eplay;

import android.view.View;

/** Opens my news from the own profile's news row. */
class NameClickListener implements View.OnClickListener {
	final UserInfoView owner;

	NameClickListener(UserInfoView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		PageManager.openMyNews();
	}
}
