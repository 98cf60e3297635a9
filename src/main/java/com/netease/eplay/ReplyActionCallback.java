/*
 * Carries out the menu actions for a tapped post or reply, always acting through the owning post
 * view reached via handler.postView. Reply goes through replyTo and its lock and forbid checks,
 * and copy puts the text on the clipboard. Report passes kind 0 with the post id or kind 1 with
 * the reply id. Delete sends a DeleteRequest, whose type-43 response the post view handles.
 */
package com.netease.eplay;

import com.netease.eplay.content.ReplyContent;
import com.netease.eplay.util.ClipboardUtil;
import com.netease.eplay.util.ReportUtil;

/**
 * Menu actions for a tapped item. When isPost is set, every action targets the post itself
 * instead of reply.
 */
class ReplyActionCallback implements ReplyActions
{
    /**
     * Source of the owning post view, which holds the loaded post.
     */
    final ReplyItemClickListener handler;

    final boolean      isPost;
    final ReplyContent reply;
    /**
     * When false, onDelete does nothing and gives no feedback.
     */
    final boolean      canDelete;

    ReplyActionCallback(final ReplyItemClickListener handler,
                        final boolean isPost,
                        final ReplyContent reply,
                        final boolean canDelete)
    {
        this.handler = handler;
        this.isPost = isPost;
        this.reply = reply;
        this.canDelete = canDelete;
    }

    /**
     * Both branches pass the post's floor count; only the target id differs.
     */
    @Override public void onReply()
    {
        if (isPost)
            handler.postView.replyTo(handler.postView.post.id, handler.postView.post.floorCount);
        else
            handler.postView.replyTo(reply.id, handler.postView.post.floorCount);
    }

    @Override public void onCopy()
    {
        if (isPost)
            ClipboardUtil.copy(handler.postView.getContext(), handler.postView.post.text);
        else
            ClipboardUtil.copy(handler.postView.getContext(), reply.text);
    }

    @Override public void onReport()
    {
        if (isPost)
            ReportUtil.report(handler.postView.getContext(), 0, handler.postView.post.id, false);
        else
            ReportUtil.report(handler.postView.getContext(), 1, reply.id, false);
    }

    /**
     * The post view's type-43 handler compares the deleted id with the post id to decide whether
     * the post or a reply is removed.
     */
    @Override public void onDelete()
    {
        if (canDelete)
        {
            if (isPost)
                handler.postView.sendMessage(new DeleteRequest(handler.postView.post.id));
            else
                handler.postView.sendMessage(new DeleteRequest(reply.id));
        }
    }
}
