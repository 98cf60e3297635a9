/*
 * A single callback asking the list's owner to reload its data.
 */
package com.netease.eplay.view;

/**
 * Told by MyListView when its header is pulled down and released; the page calls
 * onRefreshComplete when the fresh data arrives.
 */
public interface PullRefreshListener {
	void onRefresh();
}
