/*
 * Runnable that holds a page and a target y. run scrolls the page's scrollView to that y, with x
 * fixed at 0.
 */
package com.netease.eplay;

/**
 * Scrolls the edit page's form to y once the keyboard has resized it: to the form's end when the
 * page made room for it, past the photo row when there was none.
 */
class ExpandLayoutRunnable implements Runnable {
	final UserInfoEditView owner;
	final int y;

	ExpandLayoutRunnable(UserInfoEditView owner, int y) {
		this.owner = owner;
		this.y = y;
	}

	@Override
	public void run() {
		owner.scrollView.scrollTo(0, y);
	}
}
