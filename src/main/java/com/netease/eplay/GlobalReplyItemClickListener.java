/*
 * Turns a tap on a row of the global post page into the reply action menu, built by
 * ReplyItemClickListener's static helpers with a ReplyActionListener for its actions.
 */
package com.netease.eplay;

import android.view.View;
import android.widget.AdapterView;

import com.netease.eplay.content.Content;
import com.netease.eplay.content.ReplyContent;

/**
 * ReplyItemClickListener of the global post page: the same menu, its actions the
 * ReplyActionListener's.
 */
class GlobalReplyItemClickListener implements AdapterView.OnItemClickListener {
	final PostContentView owner;

	GlobalReplyItemClickListener(PostContentView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not Content, such as a header or footer, do nothing. The second argument
		// is true for the post itself, which goes with a null reply, and deleting is offered only
		// when isOwn says the content is the user's.
		if (item instanceof Content) {
			boolean canDelete = ReplyItemClickListener.isOwn((Content) item);
			ReplyItemClickListener.showActions(owner.getContext(), new ReplyActionListener(this,
					!(item instanceof ReplyContent), item instanceof ReplyContent ? (ReplyContent) item : null,
					canDelete), canDelete);
		}
	}
}
