/*
 * A single-method interface, so the header can call a page without knowing its class.
 */
package com.netease.eplay;

/**
 * The post list page (GroupPostView) as the header's add-post button sees it: onTitleImageClick
 * opens the new post page.
 */
interface TitleActionPage {
	void onTitleImageClick();
}
