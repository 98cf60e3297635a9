package com.netease.eplay;

/**
 * Closes a page that is done, such as a compose page after its send or a post page whose post is
 * gone: after the delay in ms (none by default) it goes back from the page, if the page is still
 * the current one.
 */
class ClosePageTask implements Runnable {
	final StatefulFrameLayout page;
	final int delay;

	ClosePageTask(StatefulFrameLayout page) {
		this(page, 0);
	}

	ClosePageTask(StatefulFrameLayout page, int delay) {
		this.page = page;
		this.delay = delay;
	}

	void execute() {
		// Posted to the page's UI queue even with a delay of 0, so the close waits until the
		// current UI work finishes.
		page.postDelayed(this, delay);
	}

	@Override
	public void run() {
		// If the user has navigated away in the meantime, nothing happens, so goBack never pops
		// some other page.
		if (PageManager.getCurrentView() == page) {
			PageManager.goBack();
		}
	}
}
