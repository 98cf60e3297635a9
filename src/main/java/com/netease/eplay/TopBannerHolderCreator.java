/*
 * Every call returns a fresh BannerHolder for the same layout; the stored page is not used by
 * createHolder.
 */
package com.netease.eplay;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

/**
 * Makes the pages of the home page's top banner (layout eplay_widget_home_page_1).
 */
class TopBannerHolderCreator implements CBViewHolderCreator<BannerHolder> {
	final HomePageView page;

	TopBannerHolderCreator(HomePageView page) {
		this.page = page;
	}

	@Override
	public BannerHolder createHolder() {
		return new BannerHolder(R.layout.eplay_widget_home_page_1);
	}
}
