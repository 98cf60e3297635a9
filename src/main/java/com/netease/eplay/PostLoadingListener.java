/*
 * Sends the next reply-page request for a post page or for a global post page.
 */
package com.netease.eplay;

import com.netease.eplay.view.LoadMoreListener;

/**
 * Asks for the post page's next page of replies when its list wants more.
 */
class PostLoadingListener implements LoadMoreListener {
	final PostContentView2 view;
	final PostContentView globalView;

	PostLoadingListener(PostContentView2 view) {
		this.view = view;
		this.globalView = null;
	}

	PostLoadingListener(PostContentView globalView) {
		this.view = null;
		this.globalView = globalView;
	}

	@Override
	public void onLoadMore() {
		// One constructor sets view and the other sets globalView. The request carries the page
		// number the view holds when more is wanted.
		if (view != null) {
			view.sendMessage(new PostGetRequest(view.contentId, view.page));
		} else {
			globalView.sendMessage(new PostContentRequest(globalView.postId, globalView.pageIndex));
		}
	}
}
