/*
 * Opens the post page for the tapped row through PageManager.
 */
package com.netease.eplay;

import android.view.View;
import android.widget.AdapterView;

import com.netease.eplay.content.PostContent;

/**
 * Opens the post of the clicked row of the home page's portrait post list.
 */
class PostListItemClickListener implements AdapterView.OnItemClickListener {
	final HomePageView page;

	PostListItemClickListener(HomePageView page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes page.topBannerItems, whose entries are read as PostContent, and
		// that entry's id picks the post.
		PageManager.openPostPage(((PostContent) page.topBannerItems.get(position)).id);
	}
}
