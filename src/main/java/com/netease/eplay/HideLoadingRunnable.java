/*
 * Removes the loading view after the delay that clearStateViews posts to honour the 1200 ms
 * minimum, then resets the loading flags.
 */
package com.netease.eplay;

import android.util.Log;

class HideLoadingRunnable implements Runnable {
	final StatefulFrameLayout owner;

	HideLoadingRunnable(StatefulFrameLayout owner) {
		this.owner = owner;
	}
	

	@Override
	public void run() {
		EPlayLog.log(Log.INFO, "Remove loading view");
		owner.removeView(owner.loadingView);
		owner.loadingShown = false;
		owner.loadingShownTime = 0;
	}
}
