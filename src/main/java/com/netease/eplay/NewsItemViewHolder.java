/*
 * Caches the views of one news row so NewsListAdapter can rebind a recycled row without finding
 * them again: the original post's name, text and images, and the reply's.
 */
package com.netease.eplay;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.eplay.view.SquareImageView;

/** The views of one row of NewsListAdapter. */
class NewsItemViewHolder {
	final NewsListAdapter adapter;
	TextView postNameView;
	TextView postContentView;
	LinearLayout postImagesLayout;
	SquareImageView[] postImageViews;
	TextView replyNameView;
	TextView replyContentView;
	LinearLayout replyImagesLayout;
	SquareImageView[] replyImageViews;

	NewsItemViewHolder(NewsListAdapter adapter) {
		this.adapter = adapter;
	}
}
