/*
 * Click handler bound to one post card that opens a PostContentView2 page for that post's id on
 * top of the stack.
 */
package com.netease.eplay;

import android.view.View;

import com.netease.eplay.content.PostContent;

/**
 * Opens the post of a card in the home page's landscape row.
 */
class NewsCardClickListener implements View.OnClickListener {
	final HomePageView page;
	final PostContent post;

	NewsCardClickListener(HomePageView page, PostContent post) {
		this.page = page;
		this.post = post;
	}

	@Override
	public void onClick(View v) {
		PageManager.openPostPage(post.id);
	}
}
