/*
 * Calls the list view's load-more listener when run, reaching it through the click listener that
 * owns this task.
 */
package com.netease.eplay.view;

/**
 * Asks for the next page after a click on BottomRefreshListView's footer, once the loading text
 * has shown.
 */
class BottomRefreshLoadRunnable implements Runnable {
	final BottomRefreshItemClickListener owner;

	BottomRefreshLoadRunnable(BottomRefreshItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.listView.loadingListener.onLoadMore();
	}
}
