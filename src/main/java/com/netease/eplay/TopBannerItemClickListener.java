/*
 * The click position indexes the page's topBannerItems, whose entries must be PostContent; the
 * post with that entry's id is opened.
 */
package com.netease.eplay;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.netease.eplay.content.PostContent;

/**
 * Opens the post of the clicked top banner page.
 */
class TopBannerItemClickListener implements OnItemClickListener {
	final HomePageView page;

	TopBannerItemClickListener(HomePageView page) {
		this.page = page;
	}

	@Override
	public void onItemClick(int position) {
		PageManager.openPostPage(((PostContent) page.topBannerItems.get(position)).id);
	}
}
