/*
 * Resends the global post page's load for its post id and current page index.
 */
package com.netease.eplay;

import android.view.View;

/**
 * The global post page's retry after its post failed to load: asks for it again.
 */
class PostRetryAction implements View.OnClickListener {
	final PostContentView view;

	PostRetryAction(PostContentView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.sendMessage(new PostContentRequest(view.postId, view.pageIndex));
	}
}
