/*
 * Refreshes PostContentView2's list adapter, then selects the list's last row.
 */
package com.netease.eplay;

/**
 * Shows the post page's rows again once a reply sent from the reply page is merged in, scrolled
 * to the end where the reply is.
 */
class NewReplyRunnable implements Runnable {
	final PostContentView2 view;

	NewReplyRunnable(PostContentView2 view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.adapter.notifyDataSetChanged();
		// The count is read after notifyDataSetChanged, so the selection uses the row count that
		// includes the merged reply.
		view.listView.setSelection(view.listView.getCount() - 1);
	}
}
