package com.netease.eplay;

/**
 * The post list page (GroupPostView) as the header's add-post button sees it: addLoadingView
 * opens the new post page.
 */
interface NewPostFragment {
	void addLoadingView();
}
