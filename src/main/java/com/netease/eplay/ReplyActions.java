/*
 * The four menu entries, one method each, called by ReplyItemClickListener.showActions.
 */
package com.netease.eplay;

/**
 * The actions of the post page's item menu, on the post or reply that was tapped.
 */
interface ReplyActions {
	void onReply();

	void onCopy();

	void onReport();

	void onDelete();
}
