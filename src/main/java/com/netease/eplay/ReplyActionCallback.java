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
    final ReplyItemClickListener outer;

    final boolean      isPost;
    final ReplyContent reply;
    final boolean      canDelete;

    ReplyActionCallback(final ReplyItemClickListener outer,
                        final boolean isPost,
                        final ReplyContent reply,
                        final boolean canDelete)
    {
        this.outer = outer;
        this.isPost = isPost;
        this.reply = reply;
        this.canDelete = canDelete;
    }

    @Override public void onReply()
    {
        // Either way, the reply page receives the post's floorCount, not the reply's.
        if (isPost)
            outer.postView.replyTo(outer.postView.post.id, outer.postView.post.floorCount);
        else
            outer.postView.replyTo(reply.id, outer.postView.post.floorCount);
    }

    @Override public void onCopy()
    {
        if (isPost)
            ClipboardUtil.copy(outer.postView.getContext(), outer.postView.post.text);
        else
            ClipboardUtil.copy(outer.postView.getContext(), reply.text);
    }

    @Override public void onReport()
    {
        if (isPost)
            ReportUtil.report(outer.postView.getContext(), 0, outer.postView.post.id, false);
        else
            ReportUtil.report(outer.postView.getContext(), 1, reply.id, false);
    }

    @Override public void onDelete()
    {
        // Nothing is sent unless canDelete is set.
        if (canDelete)
        {
            if (isPost)
                outer.postView.sendMessage(new DeleteRequest(outer.postView.post.id));
            else
                outer.postView.sendMessage(new DeleteRequest(reply.id));
        }
    }
}
