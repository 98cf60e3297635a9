/*
 * Shows a user's profile in one of two modes, chosen by constructor. For another user, initViews
 * fills the global layout from a 519 response, and the friend button then follows friend request
 * (21) and accept (23) results. For the own profile, initOwnViews uses a separate layout built
 * from stored self info. A fresh-info reply (18), pushes (101), the unread-count event and attach
 * all redraw it through refreshUserInfo. avatarView is set only in own mode, which is how
 * onAttachedToWindow tells the modes apart.
 */
package com.netease.eplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.eplay.content.UserInfo;
import com.netease.eplay.util.PhotoFrameUtil;
import com.netease.eplay.util.ResUtil;

import de.greenrobot.event.EventBus;

/**
 * Profile page for userId in gameId. The profile is requested on creation, and the friend button
 * follows the loaded state.
 * The constructor without a user shows the user's own profile instead: fresh info is requested
 * when the view is built, and a countdown runs while posting is forbidden.
 */
public class UserInfoView extends StatefulFrameLayout  {

	/**
	 * These are given by the caller in other-user mode and stay null in own mode.
	 */
	private String backgroundUrl;
	private String signatureText;
	private ImageView photoBorder;
	private String webUrl;
	
	/* 用户信息 */
	UserInfo userInfo;
	/**
	 * Both are 0 in own mode, where the request uses userInfo.userId instead.
	 */
	int userId, gameId;
	private boolean isSameGame;
	/**
	 * True only when links are enabled and webUrl is non-empty; it decides whether the info row is
	 * clickable.
	 */
	boolean canOpenLink;
	
	/* 布局 */
	private ImageView photoView; 
	private TextView nameView; 
	private TextView expView;
	private Button friendButton;
	private ImageView backgroundView;
	private TextView fromGameView;
	private TextView signatureView;
	
	private ImageView avatarView;
	private ImageView avatarFrame;
	private TextView discussCountView;
	private TextView likeCountView;
	private TextView dynamicCountView;
	ImageView redPointView;
	TextView forbidTimeView;
	/**
	 * At most one timer runs at a time: updateForbidTime cancels the old one first, and unregister
	 * cancels and drops it.
	 */
	CountDownTimer forbidTimer;

	public UserInfoView(Context context, ActivityHost listener, 
			int userId, int gameId, String signatureText, 
			String backgroundUrl, String webUrl) {
		super(context);
		this.listener = listener;
		this.userId = userId;
		this.gameId = gameId;
		this.signatureText = signatureText;
		this.backgroundUrl = backgroundUrl;
		this.webUrl = webUrl;
		// isSameGame is true when gameId equals getAppId(); it decides which friend-button branch
		// runs.
		this.isSameGame = gameId == EPlayManager.getInstance().getAppId();
		this.canOpenLink = NoticeHandler.isLinkEnabled() && 
				this.webUrl != null && this.webUrl.length() != 0;
		this.initViews(context);
	}

	/**
	 * userInfo is null when no self info is stored; initOwnViews then shows a failure text instead
	 * of sending a request.
	 */
	public UserInfoView(Context context, ActivityHost host) {
		super(context);
		listener = host;
		userInfo = ConfigUtil.getSelfInfo();
		initOwnViews(context);
	}
	
	private void initViews(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.eplay_l_global_user_info, this);
		this.photoView = (ImageView) view.findViewById(R.id.userPhoto);
		this.nameView = (TextView) view.findViewById(R.id.userName);
		this.expView = (TextView) view.findViewById(R.id.userExpValue);
		this.friendButton = (Button) view.findViewById(R.id.btn_add_friend);
		this.backgroundView = (ImageView) view.findViewById(R.id.imageView1);
		this.fromGameView = (TextView) view.findViewById(R.id.textView1);
		this.signatureView = (TextView) view.findViewById(R.id.textView2);
		// Wraps the avatar's parent in a frame. photoBorder is the frame view that is later styled
		// from userInfo.frame.
		ViewGroup viewGroup = (ViewGroup) photoView.getParent();
		this.photoBorder = PhotoFrameUtil.getFrameView(
				(ViewGroup) PhotoFrameUtil.wrapWithFrame(getContext(), viewGroup));
		// Without a link, the row gets no click listener at all.
		if (this.canOpenLink) {
			((LinearLayout) view.findViewById(R.id.layout2)).setOnClickListener(
					new LoginPromptClickListener(this));
		}
		this.showLoadingDelayed();
		this.sendMessage(new UserInfoRequest(userId, gameId));
	}
	
	/**
	 * Does nothing until info has loaded. It first reports the visit with no callback, then opens
	 * webUrl through the app context, and any exception is logged.
	 */
	final void openWebsite() {
		if (this.userInfo != null) {
			try {
				EPlayLog.info("Open browser for " + userId);
				ConnectionManager.getInstance().dispatchRequest(new WebsiteVisitRequest(userId), null);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(this.webUrl));
				ResUtil.getContext().startActivity(intent);
			} catch (Exception e) {
				EPlayLog.logException(e);
			}
		}
	}
	
	/**
	 * The same-game checks run in order: friend, invited, been invited, none. The friend case sets
	 * only the text and keeps any listener set before, while the invited case clears it.
	 */
	private void updateFriendButton() {
		if (this.isSameGame) {
			if (ConfigUtil.isFriend(this.userInfo)) {
				this.friendButton.setText(getText(R.string.etext_user_info_have_been_friend));
			} else if (ConfigUtil.hasInvited(this.userInfo)) {
				this.friendButton.setText(getText(R.string.etext_user_info_have_invited));
				this.friendButton.setOnClickListener(null);
			} else if (ConfigUtil.hasBeenInvited(this.userInfo)) {
				this.friendButton.setText(getText(R.string.etext_user_info_accept_invite));
				this.friendButton.setOnClickListener(new AcceptInviteListener(this));
			} else {
				this.friendButton.setText(getText(R.string.etext_user_info_add_friend));
				this.friendButton.setOnClickListener(new AddFriendListener(this));
			}
		} else {
			// In the other branch the button always offers add.
			this.friendButton.setText(getText(R.string.etext_user_info_add_friend));
			this.friendButton.setOnClickListener(new AddFriendListener(this));
		}
	}
	
	/**
	 * A missing drawable is passed as null, which clears the right-hand icon.
	 */
	private void updateGenderIcon() {
		Drawable drawable;
		if (userInfo.sex.isFemale()) {
			drawable = ResUtil.getDrawable(R.drawable.eplay_sex_woman);
		} else if (userInfo.sex.isMale()) {
			drawable = ResUtil.getDrawable(R.drawable.eplay_sex_man);
		} else {
			drawable = ResUtil.getDrawable(R.drawable.eplay_sex_unknown);
		}
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		this.nameView.setCompoundDrawables(null, null, drawable, null);
		this.nameView.setCompoundDrawablePadding(
				ResUtil.getDimensionPixelSize(R.dimen.edimen_user_info_top_sex_marging_left));
	}
	
	/**
	 * Two rows share DiscussClickListener, and layout5 is hidden.
	 */
	private void initOwnViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.eplay_l_user_info, this);
		avatarView = (ImageView) view.findViewById(R.id.userPhoto);
		nameView = (TextView) view.findViewById(R.id.userName);
		redPointView = (ImageView) view.findViewById(R.id.myNewsRedPoint);
		expView = (TextView) view.findViewById(R.id.userExpValue);
		forbidTimeView = (TextView) view.findViewById(R.id.forbidTimeView);
		discussCountView = (TextView) view.findViewById(R.id.textView2);
		likeCountView = (TextView) view.findViewById(R.id.textView3);
		dynamicCountView = (TextView) view.findViewById(R.id.textView4);
		RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
		RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
		RelativeLayout layout3 = (RelativeLayout) view.findViewById(R.id.layout3);
		RelativeLayout layout4 = (RelativeLayout) view.findViewById(R.id.layout4);
		RelativeLayout layout5 = (RelativeLayout) view.findViewById(R.id.layout5);
		ViewGroup photoParent = (ViewGroup) avatarView.getParent();
		avatarFrame = PhotoFrameUtil.getFrameView((ViewGroup) PhotoFrameUtil.wrapWithFrame(getContext(), photoParent));
		layout1.setOnClickListener(new AvatarClickListener(this));
		layout2.setOnClickListener(new MyNewsClickListener(this));
		layout3.setOnClickListener(new DiscussClickListener(this));
		layout4.setOnClickListener(new DiscussClickListener(this));
		layout5.setVisibility(GONE);
		showLoadingDelayed();
		if (userInfo != null) {
			sendMessage(new UserInfoRequest(userInfo.userId));
		} else {
			showLoadFailedText(getText(R.string.etext_user_info_no_user_info));
		}
	}

	/**
	 * Does the same work as updateGenderIcon, for the own-profile views.
	 */
	private void updateSexIcon() {
		Drawable drawable;
		if (userInfo.sex.isFemale()) {
			drawable = ResUtil.getDrawable(R.drawable.eplay_sex_woman);
		} else if (userInfo.sex.isMale()) {
			drawable = ResUtil.getDrawable(R.drawable.eplay_sex_man);
		} else {
			drawable = ResUtil.getDrawable(R.drawable.eplay_sex_unknown);
		}
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		nameView.setCompoundDrawables(null, null, drawable, null);
		nameView.setCompoundDrawablePadding(ResUtil
				.getDimensionPixelSize(R.dimen.edimen_user_info_top_sex_marging_left));
	}

	/**
	 * Returns early when userInfo is null. An exception is logged, so it never reaches the message
	 * handler that called it.
	 */
	private void refreshUserInfo() {
		if (userInfo == null) {
			return;
		}
		try {
			nameView.setText(userInfo.nickname);
			updateSexIcon();
			ImageLoader.display(0, userInfo.avatarUrl, avatarView);
			PhotoFrameUtil.applyFrame(avatarView, avatarFrame, userInfo.frame);
			expView.setText(String.format(getText(R.string.etext_user_info_user_exp), userInfo.exp));
			String text = getText(R.string.etext_user_info_my_discuss) + " (" + userInfo.discussCount + ")";
			discussCountView.setText(text);
			text = getText(R.string.etext_user_info_my_like) + " (" + userInfo.likeCount + ")";
			likeCountView.setText(text);
			// The dynamic count comes from ConfigUtil rather than userInfo, and the same value
			// drives the red point.
			text = getText(R.string.etext_user_info_my_dynamic) + " (" + ConfigUtil.getUnreadDynamicCount() + ")";
			dynamicCountView.setText(text);
			if (ConfigUtil.getUnreadDynamicCount() != 0) {
				redPointView.setVisibility(VISIBLE);
			} else {
				redPointView.setVisibility(INVISIBLE);
			}
		} catch (Exception e) {
			EPlayLog.logException(e);
		}
	}

	/**
	 * A forbidTime of 0 leaves the view as it is, and -1 shows the forever text. A positive value
	 * in seconds starts a per-second countdown one second longer; for example, 59 gives 60000 ms.
	 * Other negative values make the view visible without changing its text.
	 */
	private void updateForbidTime() {
		if (forbidTimer != null) {
			forbidTimer.cancel();
		}
		if (userInfo.forbidTime != 0) {
			forbidTimeView.setVisibility(View.VISIBLE);
			if (userInfo.forbidTime == -1) { // 永久封禁
				forbidTimeView.setText(getText(R.string.etext_user_forbid_forever));
			} else if (userInfo.forbidTime > 0) {
				forbidTimer = new ForbidCountDownTimer(this, (userInfo.forbidTime + 1) * 1000L,
						1000L);
				forbidTimer.start();
			}
		}
	}

	@Override
	public void OnMessageReceived(int messageType, IncomingMessage response) {
		super.OnMessageReceived(messageType, response);
		switch (messageType) {
		case 519:
			UserInfoResponse userInfoResponse = (UserInfoResponse) response;
			UserInfo ui = userInfoResponse.userInfo;
			// A response without info leaves the views unfilled.
			if (ui != null) {
				this.userInfo = ui;
				this.nameView.setText(this.userInfo.nickname);
				this.friendButton.setVisibility(View.VISIBLE);
				this.updateFriendButton();
				this.updateGenderIcon();
				this.expView.setText(String.format(
						getText(R.string.etext_user_info_user_exp), this.userInfo.exp));
				ImageLoader.display(0, this.userInfo.avatarUrl, this.photoView);
				PhotoFrameUtil.applyFrame(this.photoView, this.photoBorder, this.userInfo.frame);
				// The avatar is tappable only when its URL is non-empty.
				if (!this.userInfo.avatarUrl.isEmpty()) {
					this.photoView.setOnClickListener(new PhotoClickListener(this));
				}
				this.fromGameView.setText(getText(R.string.etext_user_info_from_game));
				this.signatureView.setText(this.signatureText);
				ImageLoader.display(14, this.backgroundUrl, this.backgroundView);
				// Only same-game info is written back to ConfigUtil.
				if (this.isSameGame) {
					ConfigUtil.setUserInfo(userInfo);
				}
			}
			break;
		// Any friend-request result clears this user's pending state and redraws the button; the
		// failure path does the same.
		case 21:
			ConfigUtil.onFriendRequestFinished(userInfo.userId);
			updateFriendButton();
			break;
		case 23:
			AcceptFriendResponse acceptInvite = (AcceptFriendResponse) response;
			// Only result 0 records the accepted invite.
			if (acceptInvite.result == 0) {
				ConfigUtil.onInviteAccepted(acceptInvite.userId);
				updateFriendButton();
			}
			break;
		case 101: {
			ServerPushMessage msg = (ServerPushMessage) response;
			// Updates the stored info and redraws the page from it.
			ConfigUtil.setUserInfo(msg.info);
			userInfo = msg.info;
			refreshUserInfo();
			break;
		}
		// Fresh self info replaces the stored copy, then both the page and the forbid countdown
		// are redrawn.
		case 18: {
			UserInfoResponse msg = (UserInfoResponse) response;
			if (msg.userInfo != null) {
				ConfigUtil.setUserInfo(msg.userInfo);
				userInfo = msg.userInfo;
				this.refreshUserInfo();
				updateForbidTime();
			}
			break;
		}
		}
	}
	
	/**
	 * A 519 failure offers a retry. A 23 failure with error code 50 drops the stored invitation
	 * first, and every 23 failure shows the failed toast.
	 */
	@Override
	public void OnMessageRecvFailed(Request request, RecvErrorCode error) {
		super.OnMessageRecvFailed(request, error);
		switch (request.getType()) {
		case 519:
			this.showLoadFailedRetry(new UserInfoRetryListener(this));
			break;
		case 21:
			ConfigUtil.onFriendRequestFinished(userInfo.userId);
			updateFriendButton();
			break;
		case 23:
			if (error.getCode() == 50) {
				ConfigUtil.clearInvitation(userInfo.userId);
				updateFriendButton();
			}
			showToastRes(R.string.etoast_friends_accept_failed);
			break;
		}
	}
	
	@Override
	public void OnMessageSendFailed(Request request, SendError error) {
		super.OnMessageSendFailed(request, error);
		switch (request.getType()) {
		case 519:
			this.showLoadFailedRetry(new UserInfoRetryListener(this));
			break;
		}
	}
	
	@Override
	public void unregister() {
		if (forbidTimer != null) {
			forbidTimer.cancel();
			forbidTimer = null;
		}
		super.unregister();
	}

	@Override
	protected void onAttachedToWindow() {
		// The other user's profile (no avatarView) calls super first, then sets the title with id 41.
		if (avatarView == null) {
			super.onAttachedToWindow();
			String title = getText(R.string.etext_title_global_user_info);
			listener.setTitle(41, title);
			return;
		}
		String title = getText(R.string.etext_title_user_info);
		listener.setTitle(40, title);
		EventBus.getDefault().register(this);
		// Without stored self info (a new login is on its way) the page keeps what it shows.
		if (userInfo != null && ConfigUtil.getSelfInfo() != null) {
			// The stored self info replaces userInfo but keeps the current forbidTime, so the
			// countdown value survives the swap.
			int forbidTime = userInfo.forbidTime;
			userInfo = ConfigUtil.getSelfInfo();
			userInfo.forbidTime = forbidTime;
			refreshUserInfo();
			sendMessage(new RequestInitData(1));
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Runs on the main thread through EventBus, and only between attach and detach, when the
	 * view is registered.
	 */
	public void onEventMainThread(UnreadCountEvent event) {
		int dynamic = ConfigUtil.getUnreadDynamicCount();
		String text = getText(R.string.etext_user_info_my_dynamic) + " (" + dynamic + ")";
		dynamicCountView.setText(text);
		if (dynamic != 0) {
			redPointView.setVisibility(VISIBLE);
		} else {
			redPointView.setVisibility(INVISIBLE);
		}
	}

}
