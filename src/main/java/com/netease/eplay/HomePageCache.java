package com.netease.eplay;

/**
 * The home page as last received, kept for the process's lifetime, so that a home page made later
 * shows it before the server replies. A response that leaves a list out keeps the cached one.
 */
class HomePageCache {
	private static HomePageResponse page;

	static HomePageResponse load() {
		return page;
	}

	static void save(HomePageResponse response) {
		if (page != null) {
			if (response.topBannerPosts == null) {
				response.topBannerPosts = page.topBannerPosts;
			}
			if (response.bottomBannerPosts == null) {
				response.bottomBannerPosts = page.bottomBannerPosts;
			}
		}
		page = response;
	}
}
