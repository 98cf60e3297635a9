/*
 * Handles taps on the load-failed view: while that view is showing, it swaps in the loading view
 * and runs a RetryRunnable with the tapped view 500 ms later.
 */
package com.netease.eplay;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final StatefulFrameLayout owner;
	final View.OnClickListener listener;

	RetryClickListener(StatefulFrameLayout owner, View.OnClickListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	

	@Override
	public void onClick(View v) {
		if (owner.loadFailedShown) {
			owner.showLoadingView();
			owner.postDelayed(new RetryRunnable(this, v), 500);
		}
	}
}
