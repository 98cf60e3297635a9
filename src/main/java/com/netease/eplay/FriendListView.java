/*
 * Shows the local user's friend list, with an optional header that summarises pending friend
 * requests. Cached friends and requests from ConfigUtil fill the two lists at construction, then a
 * FriendListRequest asks for a fresh list. The reply is saved to ConfigUtil and the list is
 * reloaded from that cache. updateRequestHeader adds, refreshes or removes the header and shows
 * the empty view when nothing is left. Reattaching, a ShowIndicatorEvent and a LoginSuccessEvent
 * reload the caches or resend the request, while the inherited state views cover loading, failure
 * and empty states.
 */
package com.netease.eplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.eplay.content.Friend;
import com.netease.eplay.content.UserInfo;
import com.netease.eplay.view.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FriendListView extends StatefulFrameLayout {
	ArrayList friends;
	ArrayList pendingRequests;

	private FriendListAdapter adapter;

	private boolean firstAttach;
	ListView listView;

	private View headerView;

	private boolean ready;

	/**
	 * Number of avatar slots in the request header: 6 on tablets, 4 otherwise; it is static, so
	 * the last view constructed sets it for all instances.
	 */
	private static int columnCount = 0;
	
	UserInfo userInfo;

	public FriendListView(Context context, ActivityHost listener) {
		super(context);
		this.listener = listener;
		this.friends = new ArrayList();
		this.pendingRequests = new ArrayList();
		this.firstAttach = true;
		this.ready = false;
		// Null when no self info is stored yet; no request is then sent until a LoginSuccessEvent
		// supplies it.
		this.userInfo = ConfigUtil.getSelfInfo();
		
		if (com.netease.eplay.util.DeviceUtil.isTablet(context))
			columnCount = 6;
		else
			columnCount = 4;
		initList(context);
	}

	private void initList(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.eplay_l_friend_list, this);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new FriendItemClickListener(this));

		ArrayList friendList = ConfigUtil.getFriendList();
		if (friendList != null) {
			friends.addAll(friendList);
		}
		ArrayList requests = ConfigUtil.getFriendRequests();
		if (requests != null) {
			pendingRequests.addAll(requests);
		}

		// Runs before the adapter exists, so a header is added here without the detach and
		// reattach step.
		updateRequestHeader();

		adapter = new FriendListAdapter(this);
		listView.setAdapter(adapter);

		if (userInfo != null) {
			showLoadingDelayed();
			sendMessage(new FriendListRequest(userInfo.userId));
		} else {
			showLoadFailedText(getText(R.string.etext_friends_no_user_info));
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void updateRequestHeader() {
		if (pendingRequests.isEmpty()) {
			if (headerView != null) {
				listView.removeHeaderView(headerView);
				headerView = null;
			}
			if (friends.isEmpty()) {
				showEmptyView();
			}
		} else {
			if (headerView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				headerView = inflater.inflate(R.layout.eplay_l_friend_list_total_request, null, false);
				headerView.setOnClickListener(new RequestHeaderClickListener(this));

				// the adapter is detached while the header view is added
				if (adapter != null) {
					listView.setAdapter(null);
				}
				listView.setHeaderDividersEnabled(false);
				listView.addHeaderView(headerView);
				if (adapter != null) {
					listView.setAdapter(adapter);
				}
			}

			// Each slot's view id comes from a static int field named roundedImageView1 up to
			// roundedImageView<columnCount>, read by reflection.
			final RoundedImageView[] images = new RoundedImageView[columnCount];
			for (int i=0;i<columnCount;i++) {
				try {
					String viewName = "roundedImageView" + (i+1);
					Class viewClz = Class.forName("com.netease.eplay.util.v");
				    Field f = viewClz.getField(viewName);
				    int viewId = f.getInt(viewClz);
				    images[i] = (RoundedImageView) headerView.findViewById(viewId);
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
			TextView text = (TextView) headerView.findViewById(R.id.textView2);
			
			// Shows at most columnCount avatars, e.g. 6 requests on a phone fill all 4 slots; with
			// fewer requests the remaining slots turn INVISIBLE, so the row keeps its spacing.
			int imageSize = pendingRequests.size();
			if (imageSize > columnCount) {
				imageSize = columnCount;
			}
			for (int i=0;i<imageSize;i++) {
				images[i].setSizeRatio(0, 1, 1);
				images[i].setVisibility(VISIBLE);
				Friend request = (Friend) pendingRequests.get(i);
				ImageLoader.display(0, request.avatarUrl, images[i]);
			}
			for (int i=imageSize;i<columnCount;i++) {
				images[i].setVisibility(INVISIBLE);
			}
			
			// The badge caps at 99: 120 requests show 99+, while 7 requests show 7.
			int totalSize = pendingRequests.size();
			if (totalSize > 99) {
				text.setText("99+");
			} else {
				text.setText(String.valueOf(totalSize));
			}
		}
	}

	@Override
	public void OnMessageReceived(int type, IncomingMessage res) {
		super.OnMessageReceived(type, res);
		switch (type) {
		case 30:
			FriendListResponse friendRes = (FriendListResponse) res;
			ArrayList list = friendRes.friends;
			// A null list leaves the current friends untouched; saving first and then reloading
			// from ConfigUtil keeps the list identical to what later reattaches will read.
			if (list != null) {
				ConfigUtil.saveFriendList(list);

				friends.clear();
				ArrayList friendCache = ConfigUtil.getFriendList();
				if (friendCache != null) {
					friends.addAll(friendCache);
				}
				adapter.notifyDataSetChanged();
			}
			if (friends.isEmpty() && pendingRequests.isEmpty()) {
				showEmptyView();
			}
			// Marks that the first reply arrived; ShowIndicatorEvent handling waits for this.
			ready = true;
			break;
		}
	}

	@Override
	protected void onMessageResult(int requestType, int errcode) {
		if (requestType == 30) {
			// Only a failed friend-list request shows the tap-to-retry view.
			showLoadFailedRetry(new FriendListRetryListener(this));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		String text = getText(R.string.etext_title_friends_list);
		listener.setTitle(34, text);
		// The constructor already loaded the caches, so only later attaches reload them and
		// rebuild the header.
		if (!firstAttach) {
			friends.clear();
			ArrayList friendCache = ConfigUtil.getFriendList();
			if (friendCache != null) {
				friends.addAll(friendCache);
			}
			pendingRequests.clear();
			ArrayList requestCache = ConfigUtil.getFriendRequests();
			if (requestCache != null) {
				pendingRequests.addAll(requestCache);
			}
			updateRequestHeader();
			listView.requestFocus();
		}
		firstAttach = false;
		// Registered on every attach and unregistered in onDetachedFromWindow, so the event
		// handlers run only while the view is in a window.
		EventBus.getDefault().register(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		ConnectionManager.getInstance().removeTypeListener(this);
		EventBus.getDefault().unregister(this);
		listener.setIndicator1Visible(false);
		super.onDetachedFromWindow();
	}

	public void onEventMainThread(ShowIndicatorEvent event) {
		// Ignored until the first friend-list reply; after that it clears any state view, reloads
		// the cached requests and rebuilds the header.
		if (ready) {
			clearStateViews();
			pendingRequests.clear();
			ArrayList requestCache = ConfigUtil.getFriendRequests();
			if (requestCache != null) {
				pendingRequests.addAll(requestCache);
			}
			updateRequestHeader();
			if (pendingRequests.size() == 1) {
				String text = getText(R.string.etext_title_friends_list);
				listener.setTitle(34, text);
			}
		}
	}
	
	public void onEventMainThread(LoginSuccessEvent event) {
		// Acts only when no user was known; once userInfo is set, later logins send nothing.
		if (userInfo == null) {
			userInfo = ConfigUtil.getSelfInfo();
			if (userInfo != null) {
				showLoadingDelayed();
				sendMessage(new FriendListRequest(userInfo.userId));
			}
		}
	}
}
