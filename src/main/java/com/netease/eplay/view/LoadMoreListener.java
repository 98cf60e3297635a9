/*
 * A single callback that a list fires to ask its owner for the next page of rows.
 */
package com.netease.eplay.view;

/**
 * Told by MyListView (and BottomRefreshListView) when the list wants its next page: scrolled to
 * the footer, or the footer clicked. The page calls onFootLoadingComplete when the page arrives.
 */
public interface LoadMoreListener {
	void onLoadMore();
}
