/*
 * The clicked position indexes the page's bottomBannerItems directly, so that list must still hold
 * the items the banner shows.
 */
package com.netease.eplay;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.netease.eplay.content.PostContent;

/**
 * Opens the post of the clicked bottom banner page.
 */
class BottomBannerItemClickListener implements OnItemClickListener {
	final HomePageView page;

	BottomBannerItemClickListener(HomePageView page) {
		this.page = page;
	}

	@Override
	public void onItemClick(int position) {
		PageManager.openPostPage(((PostContent) page.bottomBannerItems.get(position)).id);
	}
}
