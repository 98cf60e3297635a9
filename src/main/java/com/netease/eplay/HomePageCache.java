/*
 * Stores one HomePageResponse under the DataCache key "HomePageCache", and save merges it with the
 * previous entry before replacing that entry.
 */
package com.netease.eplay;

/**
 * The home page as last received, kept in DataCache (from EPlayManager.init until destroy), so
 * that a home page made later shows it before the server replies. A response that leaves a list
 * out keeps the cached one.
 */
class HomePageCache {

	static HomePageResponse load() {
		return (HomePageResponse) DataCache.get("HomePageCache");
	}

	static void save(HomePageResponse response) {
		HomePageResponse cached = load();
		if (cached != null) {
			// save changes the response it is given. For example, if the cache holds top [A,B] and
			// the response has no top list, the response gets [A,B]; a received empty list stays
			// empty because only null is filled in.
			if (response.topBannerPosts == null) {
				response.topBannerPosts = cached.topBannerPosts;
			}
			if (response.bottomBannerPosts == null) {
				response.bottomBannerPosts = cached.bottomBannerPosts;
			}
		}
		DataCache.put("HomePageCache", response);
	}
}
