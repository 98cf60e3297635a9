/*
 * Differs from HomePageRequest only in always sending version 0, so the server returns both lists.
 */
package com.netease.eplay;

/**
 * The home page's request sent again while the page has no content: it asks for the whole page
 * (version 0).
 */
class HomePageReloadRequest extends HomePageRequest {

	HomePageReloadRequest(HomePageView page) {
		super(0);
	}
}
