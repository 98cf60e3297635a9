/*
 * Calls the list view's load-more listener when run, reaching it through the click listener that
 * owns this task.
 */
package com.netease.eplay.view;

/**
 * Asks for the next page after a click on MyListView's footer, once the loading text has shown.
 */
class MyListLoadRunnable implements Runnable {
	final MyListItemClickListener owner;

	MyListLoadRunnable(MyListItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.listView.loadingListener.onLoadMore();
	}
}
