/*
 * Binds PostReplyAdapter to a PostContentView, reading its post, replies and postLoader on every
 * call, so the adapter always sees the page's current fields.
 */
package com.netease.eplay;

import com.netease.eplay.content.PostContent;

import java.util.ArrayList;

/**
 * PostReplyAdapter over the global post page's post and replies.
 */
class PostAdapter extends PostReplyAdapter {

	PostAdapter(PostContentView page) {
		super(page);
	}

	@Override
	PostContent getPost() {
		return ((PostContentView) page).post;
	}

	@Override
	ArrayList getReplies() {
		return ((PostContentView) page).replies;
	}

	@Override
	RowImageBinder getPageLoader() {
		return ((PostContentView) page).postLoader;
	}
}
