/*
 * Pages through the post list over the community connection: load sends a type 93 PostsRequest,
 * and OnMessageReceived reads the LastScoreResult's JSON text into posts, which PostListAdapter
 * shows. The refreshing flag set by load decides whether a reply replaces the list and whether
 * endLoading closes the pull-refresh header. It describes only the latest request sent, so an
 * earlier reply arriving later is read under it. Server errors (onMessageResult) and send failures
 * both end in loadFailed.
 */
package com.netease.eplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.netease.eplay.content.PostContent;
import com.netease.eplay.view.LoadMoreListener;
import com.netease.eplay.view.MyListView;
import com.netease.eplay.view.PullRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bbs tab's page: the game's posts, newest first, PAGE_SIZE at a time. Pulling the list down
 * loads it again, its end loads older posts, a tap opens a post, and the header's add-post button
 * opens the new post page.
 */
public class GroupPostView extends StatefulFrameLayout implements TitleActionPage, LoadMoreListener,
		PullRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Rows asked for in each request.
	 */
	static final int PAGE_SIZE = 20;

	MyListView listView;
	PostListAdapter adapter;
	/** PostContent entries. */
	ArrayList posts = new ArrayList();
	/** Whether the page asked for is the newest, which replaces the list. */
	private boolean refreshing;

	public GroupPostView(Context context, ActivityHost listener) {
		super(context);
		this.listener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.eplay_l_post_list, this);
		listView = (MyListView) view.findViewById(R.id.listView1);
		adapter = new PostListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setLoadingListener(this);
		listView.setOnRefreshListener(this);
		showLoadingDelayed();
		load(true);
	}

	private void load(boolean newest) {
		refreshing = newest;
		// The oldest shown post's id marks where the next page starts, and 0 asks for the newest.
		// For example, with posts 90 down to 71 loaded, load(false) sends 71. An empty list also
		// sends 0, so a load-more before any reply fetches the first page.
		int maxPostId = newest || posts.isEmpty() ? 0 : (int) ((PostContent) posts.get(posts.size() - 1)).id;
		sendMessage(new PostsRequest(0, 0, maxPostId, PAGE_SIZE));
	}

	@Override
	public void onRefresh() {
		load(true);
	}

	@Override
	public void onLoadMore() {
		load(false);
	}

	/** The retry after the first page failed. */
	@Override
	public void onClick(View v) {
		load(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object post = parent.getItemAtPosition(position);
		if (post instanceof PostContent) {
			PageManager.openPostPage(((PostContent) post).id);
		}
	}

	@Override
	public void onTitleImageClick() {
		if (ConfigUtil.isPostingForbidden()) {
			showToastRes(R.string.etoast_send_post_or_reply_forbid);
		} else {
			PageManager.openNewPost(null);
		}
	}

	@Override
	public void OnMessageReceived(int type, IncomingMessage msg) {
		super.OnMessageReceived(type, msg);
		// Type 93 is the PostsRequest reply; other types reach only the superclass.
		if (type == 93) {
			endLoading();
			try {
				// The reply's text is parsed again here, so a body without valid JSON ends in the
				// JSONException log.
				JSONObject body = new JSONObject(((LastScoreResult) msg).getContent());
				if (refreshing) {
					// The list is cleared only once the reply arrives, so the old rows stay
					// visible while a refresh is pending.
					posts.clear();
				}
				JSONArray array = body.optJSONArray("posts");
				// A missing posts array adds nothing; on a refresh that leaves the list empty,
				// which shows the empty view below.
				for (int i = 0; array != null && i < array.length(); i++) {
					posts.add(new PostContent(array.getJSONObject(i)));
				}
				// If hasMore is missing, it reads as false and the no-more footer is shown.
				if (body.optBoolean("hasMore")) {
					listView.setFooterViewType(MyListView.FOOT_TYPE_GET_MORE);
				} else {
					listView.setFooterViewType(MyListView.FOOT_TYPE_NO_MORE);
				}
				adapter.notifyDataSetChanged();
				if (posts.isEmpty()) {
					showEmptyView();
				}
			} catch (JSONException e) {
				EPlayLog.logException(e);
			}
		}
	}

	@Override
	protected void onMessageResult(int requestType, int errcode) {
		if (requestType == 93) {
			// Only errors answering request type 93 count here; errors for other requests are
			// ignored.
			loadFailed();
		}
	}

	@Override
	public void OnMessageSendFailed(Request req, SendError error) {
		super.OnMessageSendFailed(req, error);
		if (req.getType() == 93) {
			loadFailed();
		}
	}

	/** With no posts yet the page offers a retry; otherwise the footer tells of the failure. */
	private void loadFailed() {
		endLoading();
		if (posts.isEmpty()) {
			showLoadFailedRetry(this);
		} else {
			listView.setFooterViewType(MyListView.FOOT_TYPE_GET_MORE_FAILED);
		}
	}

	private void endLoading() {
		listView.onFootLoadingComplete();
		// Only a refresh started the pull header, so only a refresh closes it; the footer spinner
		// is stopped every time.
		if (refreshing) {
			listView.onRefreshComplete();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// The title is set on every attach, so coming back to this page restores the post list
		// title.
		listener.setTitle(50, getText(R.string.etext_title_post_list));
		super.onAttachedToWindow();
	}
}
