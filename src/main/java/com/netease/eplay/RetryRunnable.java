/*
 * Holds the clicked view so that the retry listener later receives the same view it would have got
 * from the click.
 */
package com.netease.eplay;

import android.view.View;

/**
 * Runs a page's retry listener, posted by RetryClickListener after the loading view is shown.
 */
class RetryRunnable implements Runnable {
	final RetryClickListener retry;
	final View view;

	RetryRunnable(RetryClickListener retry, View view) {
		this.retry = retry;
		this.view = view;
	}

	@Override
	public void run() {
		retry.listener.onClick(view);
	}
}
