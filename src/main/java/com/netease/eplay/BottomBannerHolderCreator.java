/*
 * The banner calls createHolder for each page view it needs, and each call returns a new holder
 * bound to the bottom banner layout.
 */
package com.netease.eplay;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

/**
 * Makes the pages of the home page's bottom banner (layout eplay_widget_home_page_3).
 */
class BottomBannerHolderCreator implements CBViewHolderCreator<BannerHolder> {
	final HomePageView page;

	BottomBannerHolderCreator(HomePageView page) {
		this.page = page;
	}

	@Override
	public BannerHolder createHolder() {
		return new BannerHolder(R.layout.eplay_widget_home_page_3);
	}
}
