/*
 * Adds the loading view after showLoadingDelayed's 300 ms wait, unless clearStateViews has
 * cancelled it by then, and stamps the time for the minimum display.
 */
package com.netease.eplay;

import android.util.Log;

class ShowLoadingRunnable implements Runnable {
	final StatefulFrameLayout owner;

	ShowLoadingRunnable(StatefulFrameLayout owner) {
		this.owner = owner;
	}
	

	@Override
	public void run() {
		if (owner.loadingShown) {
			EPlayLog.log(Log.INFO, "Add loading view");
			owner.loadingShownTime = System.currentTimeMillis();
			owner.addView(owner.loadingView);
		}
	}
}
