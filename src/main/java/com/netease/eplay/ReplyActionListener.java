/*
 * Carries out a menu choice for one list item against the post view reached through handler.owner.
 * A reply opens the reply page at the post's floorCount, and a copy puts the text on the
 * clipboard. A report sends type 0 for the post or 1 for a reply. A delete sends a DeleteRequest.
 */
package com.netease.eplay;

import com.netease.eplay.content.ReplyContent;
import com.netease.eplay.util.ClipboardUtil;
import com.netease.eplay.util.ReportUtil;

/**
 * Menu actions for one list item. isPost targets the post itself, otherwise the given reply.
 */
class ReplyActionListener implements ReplyActions {
	
	final GlobalReplyItemClickListener handler;
	final boolean isPost;
	final ReplyContent reply;
	final boolean showDelete;

	ReplyActionListener(GlobalReplyItemClickListener handler, boolean isPost, 
			ReplyContent reply, boolean showDelete) {
		this.handler = handler;
		this.isPost = isPost;
		this.reply = reply;
		this.showDelete = showDelete;
	}

	@Override
	public void onReply() {
		if (isPost) {
			handler.owner.openReply(
					handler.owner.post.id, handler.owner.post.floorCount);
		} else {
			handler.owner.openReply(
					reply.id, handler.owner.post.floorCount);
		}
	}

	@Override
	public void onCopy() {
		if (isPost) {
			ClipboardUtil.copy(handler.owner.getContext(), handler.owner.post.text);
		} else {
			ClipboardUtil.copy(handler.owner.getContext(), reply.text);
		}
	}

	@Override
	public void onReport() {
		if (isPost) {
			ReportUtil.report(handler.owner.getContext(), 0, 
					handler.owner.post.id, true);
		} else {
			ReportUtil.report(handler.owner.getContext(), 1, reply.id, true);
		}
	}

	@Override
	public void onDelete() {
		// When showDelete is false, the call does nothing and no request is sent.
		if (showDelete) {
			if (isPost) {
				handler.owner.sendMessage(new DeleteRequest(handler.owner.post.id));
			} else {
				handler.owner.sendMessage(new DeleteRequest(reply.id));
			}
		}
	}

}
