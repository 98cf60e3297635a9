/*
 * Redraws the global post page's list and scrolls to its last row.
 */
package com.netease.eplay;

/**
 * NewReplyRunnable of the global post page.
 */
class PostRefreshRunnable implements Runnable {
	final PostContentView view;

	PostRefreshRunnable(PostContentView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.adapter.notifyDataSetChanged();
		// Runs after the refresh, so the count includes the new rows.
		view.listView.setSelection(view.listView.getCount() - 1);
	}
}
