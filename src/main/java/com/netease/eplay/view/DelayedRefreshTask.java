/*
 * Refreshes the list's header view when run; the delay comes from whoever schedules this task.
 */
package com.netease.eplay.view;

/**
 * Puts MyListView's header back to its rest state once the refreshing state has been shown for
 * MIN_REFRESH_TIME.
 */
class DelayedRefreshTask implements Runnable {
	final MyListView listView;

	DelayedRefreshTask(MyListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.updateHeaderView();
	}
}
