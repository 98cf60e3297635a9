/*
 * Shows one post and its replies as a paged list, loading each page by message and merging it into
 * shared state. The constructor wires the list and sends the request for page 0. Each page
 * response (504) appends new undeleted replies, uses replyIds to skip duplicates, and advances
 * pageIndex only after a full page. Delete results (509) remove a reply or mark the post deleted.
 * On attach, a reply just sent from the reply page is merged in before the list is refreshed.
 */
package com.netease.eplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.eplay.content.GlobalPostContent;
import com.netease.eplay.content.GlobalReplyContent;
import com.netease.eplay.view.MyListView;

import java.util.ArrayList;
import java.util.HashSet;

public class PostContentView extends StatefulFrameLayout {
	
	RowImageBinder postLoader;
	PostAdapter adapter;
	GlobalPostContent post;
	/**
	 * A raw list of GlobalReplyContent, cast on each read and kept in step with replyIds.
	 */
	ArrayList replies;
	/**
	 * Holds the ids of every reply seen in a page, deleted ones included, so a repeated page adds
	 * nothing twice; a reply deleted through 509 keeps its id here.
	 */
	private HashSet replyIds;
	
	MyListView listView;
	
	/**
	 * The next page to request. It starts at 0 and rises only after a page of ten or more replies.
	 */
	int pageIndex;
	long postId;

	public PostContentView(Context context, ActivityHost listener, long postId) {
		super(context);
		this.listener = listener;
		this.postId = postId;
		this.pageIndex = 0;
		this.replies = new ArrayList();
		this.replyIds = new HashSet();
		this.initListView(context);
	}
	
	/**
	 * Opens the reply page only when a post is loaded, is not locked and posting is not forbidden;
	 * each refusal shows its own toast. With no post loaded, nothing happens, and any exception is
	 * logged rather than thrown.
	 */
	void openReply(long floorId, int floor) {
		try {
			if (post != null) {
				if (post.isLocked()) {
					showToastRes(R.string.etoast_post_locked);
				} else if (ConfigUtil.isPostingForbidden()) {
					showToastRes(R.string.etoast_send_post_or_reply_forbid);
				} else {
					PageManager.openReplyPage(floorId, floor);
				}
			}
		} catch (Exception e) {
			EPlayLog.logWarning(e);
		}
	}
	
	/**
	 * Runs once from the constructor. The first page request goes out last, after the adapter is
	 * set.
	 */
	private void initListView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.eplay_l_post_content, this);
		listView = (MyListView) view.findViewById(R.id.listView1);
		postLoader = new RowImageBinder(context);
		listView.setOnItemClickListener(new GlobalReplyItemClickListener(this));
		listView.setLoadingListener(new PostLoadingListener(this));
		adapter = new PostAdapter(this);
		listView.setAdapter(adapter);
		showLoadingDelayed();
		sendMessage(new PostContentRequest(postId, pageIndex));
	}
	
	@Override
	public void OnMessageReceived(int messageType, IncomingMessage response) {
		super.OnMessageReceived(messageType, response);
		switch (messageType) {
		case 504:
			this.listView.onFootLoadingComplete();
			PostContentResponse postResponse = (PostContentResponse) response;
			// A response without a post keeps the one already loaded.
			if (postResponse.post != null) {
                this.post = postResponse.post;
            }
			if (this.post == null || this.post.isDeleted()) {
                showToastRes(R.string.etoast_post_not_exist);
                loadDataPage(200);
            } else {
                if (postResponse.replies != null) {
                    for (Object o : postResponse.replies) {
                        GlobalReplyContent rp = (GlobalReplyContent) o;
                        // A deleted reply is skipped but its id is still recorded, so it can never
                        // be added from a later page.
                        if (!rp.isDeleted() && !this.replyIds.contains(rp.id)) {
                            this.replies.add(rp);
                        }
                        this.replyIds.add(rp.id);
                    }
                }
				// The shown count never falls below the replies held; for example, replyCount 3
				// with 5 loaded replies becomes 5.
				if (this.post.replyCount < this.replies.size()) {
                    this.post.replyCount = this.replies.size();
                }
				// A null list marks a failed page and fewer than 10 marks the end for now; 10 or
				// more moves on to the next page.
				if (postResponse.replies == null) {
                    this.listView.setFooterViewType(MyListView.FOOT_TYPE_GET_MORE_FAILED);
                } else if (postResponse.replies.size() < 10) {
                    this.listView.setFooterViewType(MyListView.FOOT_TYPE_NO_MORE_AT_THIS_MOMENT);
                } else {
                    this.pageIndex++;
                    this.listView.setFooterViewType(MyListView.FOOT_TYPE_GET_MORE);
                }
				this.adapter.notifyDataSetChanged();
            }
			break;
		case 509:
			DeleteResponse deleteResponse = (DeleteResponse) response;
			// Only result 0 counts; any other result is ignored without a toast.
			if (deleteResponse.result == 0) {
				showToastRes(R.string.etext_delete_success);
				long deletedReplyId = deleteResponse.contentId;
				if (deletedReplyId == postId) {
					post.deleted = 1;
					loadDataPage(200);
				} else {
					for (int idx = 0; idx < replies.size(); idx++) {
						GlobalReplyContent rp = (GlobalReplyContent) replies.get(idx);
						if (rp.id == deletedReplyId) {
							replies.remove(idx);
							--post.replyCount;
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Result code 27 reloads the view. Another failure before any post is loaded shows a retry
	 * screen, while a failure on a later page only sets the footer to its failed state.
	 */
	@Override
	protected void onMessageResult(int messageType, int resultCode) {
		if (messageType == 504) {
			if (resultCode == 27) {
				this.loadData();
			} else if (this.post == null) {
				showLoadFailedRetry(new PostRetryAction(this));
			} else {
				this.listView.setFooterViewType(MyListView.FOOT_TYPE_GET_MORE_FAILED);
			}
		}
	}
	
	public GlobalPostContent getPost() {
		return this.post;
	}
	
	public void onTitleImageClick() {
		if (this.post != null) {
			this.openReply(post.id, post.floorCount);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		String title = getText(R.string.etext_title_global_post_content);
		listener.setTitle(51, title);
		if (ReplyDraftStore.hasNewReply()) {
			GlobalReplyContent rp = (GlobalReplyContent) ReplyDraftStore.getNewReply();
			if (rp != null) {
				// The reply is added when the list is empty, or when the id just below it is held
				// (for example, id 41 after 40). pageIndex becomes floor/10, so floor 23 gives 2.
				// The counts below change either way.
				if (this.replies.isEmpty()) {
					this.replies.add(rp);
					this.replyIds.add(rp.id);
					this.pageIndex = 0;
				} else if (this.replyIds.contains(rp.id-1)){
					this.replies.add(rp);
					this.replyIds.add(rp.id);
					this.pageIndex = rp.getFloor()/10;
				}
				post.replyCount++;
				post.lastReplyTime = rp.createTime;
				// A reply to another reply raises that reply's floorCount if it is loaded.
				if (rp.parentId != post.id) {
					for (int idx = 0; idx < replies.size(); idx++) {
						GlobalReplyContent replyContent = (GlobalReplyContent) replies.get(idx);
						if (replyContent.id == rp.parentId) {
							++replyContent.floorCount;
							break;
						}
					}
				}
			}
			post(new PostRefreshRunnable(this));
		}
		this.listView.setSelection();
		super.onAttachedToWindow();
	}
}
