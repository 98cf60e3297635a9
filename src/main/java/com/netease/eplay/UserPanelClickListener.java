/*
 * The stored page is not used; the click always asks EPlayManager for page 3.
 */
package com.netease.eplay;

import android.view.View;

/**
 * A click on the home page's user panel switches the dialog to the user tab.
 */
class UserPanelClickListener implements View.OnClickListener {
	final HomePageView page;

	UserPanelClickListener(HomePageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		EPlayManager.getInstance().showPage(3);
	}
}
