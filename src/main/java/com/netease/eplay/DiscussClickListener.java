/*
 * Click listener in which every click calls PageManager.showBbsPage, whichever view was clicked.
 */
package com.netease.eplay;

import android.view.View;

/** Opens the post list, where the profile user's discussions are, from a profile's count row. */
class DiscussClickListener implements View.OnClickListener {

	DiscussClickListener(StatefulFrameLayout profilePage) {
	}

	@Override
	public void onClick(View v) {
		PageManager.showBbsPage();
	}
}
