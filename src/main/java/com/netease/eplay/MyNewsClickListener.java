/*
 * Click handler that opens the my-news page on top of the current page through PageManager.
 */
package com.netease.eplay;

import android.view.View;

/** Opens my news from the own profile's news row. */
class MyNewsClickListener implements View.OnClickListener {
	final UserInfoView owner;

	MyNewsClickListener(UserInfoView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		PageManager.openMyNews();
	}
}
