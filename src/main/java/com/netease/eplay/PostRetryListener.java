/*
 * Resends the post page's load request with its content id and current page number.
 */
package com.netease.eplay;

import android.view.View;

/**
 * The post page's retry after its post failed to load: asks for it again.
 */
class PostRetryListener implements View.OnClickListener {
	final PostContentView2 view;

	PostRetryListener(PostContentView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.sendMessage(new PostGetRequest(view.contentId, view.page));
	}
}
