/*
 * Shows one post and its replies in a paged list. The constructor derives the post id from the
 * given id and calls initView, which requests page 0. Each type-15 response merges the post and a
 * page of replies into shared state: post, replies, replyIds and page. Type-43 responses remove
 * the deleted post or reply from that state. When the view is attached to a window,
 * onAttachedToWindow merges a reply just written by the user from ReplyDraftStore.
 */
package com.netease.eplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.eplay.content.Content;
import com.netease.eplay.content.PostContent;
import com.netease.eplay.content.ReplyContent;
import com.netease.eplay.view.MyListView;

import java.util.ArrayList;
import java.util.HashSet;

public class PostContentView2 extends StatefulFrameLayout
{
    MyListView       listView;
    PostReplyAdapter adapter;
    PostContent      post;

    /**
     * Post id derived from initId; initId may instead name a reply inside the post, which
     * getInitContent looks up.
     */
    long                contentId;
    private long               initId;
    /**
     * Zero-based page index for the next PostGetRequest; advanced only after a response of at
     * least 10 replies, or recomputed from a newly posted reply's floor.
     */
    int                 page;
    /**
     * Non-deleted replies in display order, as read by the adapter.
     */
    ArrayList<ReplyContent> replies;
    /**
     * Every reply id seen, including deleted and locally removed ones, so a page fetched again
     * cannot re-add them.
     */
    private HashSet<Long>      replyIds;
    RowImageBinder          pageLoader;

    public PostContentView2(final Context context,
                            final ActivityHost listener,
                            final long initId)
    {
        super(context);
        this.listener = listener;
        this.initId = initId;
        // Content.toPostId turns initId into the post's id; getInitContent treats initId equal to
        // contentId as pointing at the post itself.
        this.contentId = Content.toPostId(initId);
        this.page = 0;
        this.replies = new ArrayList<ReplyContent>();
        this.replyIds = new HashSet<Long>();
        initView(context);
    }

    /**
     * Opens the reply page only once the post is loaded, is not locked and posting is allowed;
     * otherwise it shows a toast or does nothing. Any exception is logged and swallowed.
     */
    void replyTo(final long targetContentId, final int floorNum)
    {
        try
        {
            if (post != null)
            {
                if (post.isLocked())
                    showToastRes(R.string.etoast_post_locked);
                else if (ConfigUtil.isPostingForbidden())
                    showToastRes(R.string.etoast_send_post_or_reply_forbid);
                else
                    PageManager.openReplyPage(targetContentId, floorNum);
            }
        } catch (final Exception e)
        {
            EPlayLog.logException(e);
        }
    }

    /**
     * The adapter is attached before the first request is sent, so the response's
     * notifyDataSetChanged reaches the list.
     */
    private void initView(final Context context)
    {
        View view = LayoutInflater.from(context).inflate(
                R.layout.eplay_l_post_content, this);
        listView = (MyListView) view.findViewById(R.id.listView1);
        pageLoader = new RowImageBinder(context);
        listView.setOnItemClickListener(new ReplyItemClickListener(this));
        listView.setLoadingListener(new PostLoadingListener(this));

        adapter = new PostReplyAdapter(this);
        listView.setAdapter(adapter);

        showLoadingDelayed();
        sendMessage(new PostGetRequest(contentId, page));
    }

    @Override public void OnMessageReceived(int type, IncomingMessage msg)
    {
        super.OnMessageReceived(type, msg);

        switch (type)
        {
            // Post fetch response: merges one page of replies and sets the footer state.
            case 15:
            {
                listView.onFootLoadingComplete();

                PostGetResponse response = (PostGetResponse) msg;

                // A response without a post keeps the one already held, so responses for later
                // pages still merge.
                if (response.post != null)
                    post = response.post;

                // When the post never arrived or is marked deleted, the replies in this response
                // are neither merged nor shown.
                if (post == null || post.isDeleted())
                {
                    showToastRes(R.string.etoast_post_not_exist);
                    loadDataPage(200);
                } else
                {
                    if (response.replies != null)
                    {
                        for (ReplyContent reply : (ArrayList<ReplyContent>) response.replies)
                        {
                            // Deleted replies are not shown, and ids already held are skipped. For
                            // example, if page 0 (ids 1 to 10) is fetched twice, the second
                            // response adds nothing.
                            if (!reply.isDeleted())
                            {
                                if (!replyIds.contains(reply.id))
                                    replies.add(reply);
                            }

                            // Recorded even for deleted replies, so they stay excluded later.
                            replyIds.add(reply.id);
                        }
                    }

                    // The count is only raised here, never lowered. For example, a server count of
                    // 5 with 7 replies loaded becomes 7.
                    if (post.replyCount < replies.size())
                        post.replyCount = replies.size();

                    // Null replies mean the fetch failed, and fewer than 10 means the end was
                    // reached. A full page of 10 moves page from 0 to 1, so the next load asks for
                    // the following page.
                    if (response.replies == null)
                        listView.setFooterViewType(MyListView.FOOT_TYPE_GET_MORE_FAILED);
                    else if (response.replies.size() < 10)
                        listView.setFooterViewType(MyListView.FOOT_TYPE_NO_MORE_AT_THIS_MOMENT);
                    else
                    {
                        // a full page was returned, so more may follow
                        page++;
                        listView.setFooterViewType(MyListView.FOOT_TYPE_GET_MORE);
                    }

                    adapter.notifyDataSetChanged();
                }

                break;
            }
            // Delete response; a result of 0 means success, and any other result is ignored.
            case 43:
            {
                DeleteResponse response = (DeleteResponse) msg;

                if (response.result == 0)
                {
                    showToastRes(R.string.etext_delete_success);

                    long targetId = response.contentId;
                    // The deleted id is compared with the post id first; otherwise the first
                    // loaded reply with that id is removed and the reply count drops by one. A
                    // reply that is not loaded changes nothing.
                    if (targetId == contentId)
                    {
                        post.deleted = 1;
                        loadDataPage(200);
                    } else
                    {
                        for (int i = 0; i < replies.size(); i++)
                        {
                            if (replies.get(i).id == targetId)
                            {
                                replies.remove(i);
                                post.replyCount--;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                break;
            }
        }
    }

    @Override protected void onMessageResult(int msgType, int errorCode)
    {
        // When loading the post fails, error code 27 shows the error page. With no post yet, a retry
        // is offered; with a post already shown, only the footer changes.
        if (msgType == 15)
        {
            if (errorCode == 27)
            {
                loadData();
            } else if (post == null)
            {
                showLoadFailedRetry(new PostRetryListener(this));
            } else
            {
                listView.setFooterViewType(MyListView.FOOT_TYPE_GET_MORE_FAILED);
            }
        }
    }

    /**
     * Returns the post when initId named it. Otherwise it returns the matching loaded reply, or
     * null when that reply is not loaded, for example one on a later page or one filtered out as
     * deleted.
     */
    public Content getInitContent()
    {
        if (initId != contentId)
        {
            for (int i = 0; i < replies.size(); i++)
            {
                ReplyContent reply = replies.get(i);
                if (reply.id == initId)
                    return reply;
            }

            return null;
        } else
        {
            return post;
        }
    }

    /**
     * Replies to the post itself, passing its current floor count.
     */
    public void onTitleImageClick()
    {
        if (post != null)
            replyTo(post.id, post.floorCount);
    }

    /**
     * Sets the title with code 21, then merges a newly posted reply, if any, before the list is
     * shown.
     */
    @Override protected void onAttachedToWindow()
    {
        final String title = getText(R.string.etext_title_post_content);
        listener.setTitle(21, title);

        if (ReplyDraftStore.hasNewReply())
        {
            ReplyContent reply = ReplyDraftStore.getNewReply();
            if (reply != null)
            {
                // With nothing loaded, the new reply becomes the only one and paging restarts at
                // 0.
                if (replies.isEmpty())
                {
                    replies.add(reply);
                    replyIds.add(reply.id);

                    page = 0;
                } else if (replyIds.contains(reply.id - 1L))
                {
                    // only append when it directly follows the loaded replies
                    replies.add(reply);
                    replyIds.add(reply.id);

                    page = (reply.getFloor() / 10);
                }

                // The post's count and last reply time are updated even when the reply was not
                // appended.
                post.replyCount++;
                post.lastReplyTime = reply.createTime;

                // For a reply to another reply, the first loaded reply with that parent id has its
                // floor count raised; if the parent is not loaded, nothing changes.
                if (reply.parentId != post.id)
                {
                    for (int i = 0; i < replies.size(); i++)
                    {
                        ReplyContent parent = replies.get(i);

                        if (parent.id == reply.parentId)
                        {
                            parent.floorCount++;
                            break;
                        }
                    }
                }
            }

            // View.post queues the runnable on the UI thread, so it runs after this attach pass
            // finishes.
            post(new NewReplyRunnable(this));
        }

        listView.setSelection();

        super.onAttachedToWindow();
    }
}
