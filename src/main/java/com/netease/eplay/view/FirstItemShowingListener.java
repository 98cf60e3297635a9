/*
 * Two callbacks for the first data row leaving and re-entering the visible part of the list.
 */
package com.netease.eplay.view;

/**
 * Told by MyListView when its first data row scrolls out of view or back into it.
 */
public interface FirstItemShowingListener {
	void onFirstItemHidden();

	void onFirstItemShown();
}
