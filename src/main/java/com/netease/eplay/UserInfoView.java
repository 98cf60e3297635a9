package com.netease.eplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.eplay.content.UserInfo;
import com.netease.eplay.util.AvatarFrameUtil;
import com.netease.eplay.util.Dimens;
import com.netease.eplay.util.Drawables;
import com.netease.eplay.util.Ids;
import com.netease.eplay.util.Layouts;
import com.netease.eplay.util.ResUtil;
import com.netease.eplay.util.Strings;

/**
 * Profile page for userId in gameId. The profile is requested on creation, and the friend button
 * follows the loaded state.
 */
public class UserInfoView extends StatefulFrameLayout  {

	private String backgroundUrl;
	private String signatureText;
	private ImageView photoBorder;
	private String webUrl;
	
	/* 用户信息 */
	UserInfo userInfo;
	int userId, gameId;
	private boolean isSelf;
	boolean canOpenLink;
	
	/* 布局 */
	private ImageView photoView; 
	private TextView nameView; 
	private TextView expView;
	private Button friendButton;
	private ImageView backgroundView;
	private TextView fromGameView;
	private TextView signatureView;
	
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
		// isSelf is true when userId equals getAppId(); it decides which friend-button branch
		// runs.
		this.isSelf = userId == EPlayManager.getInstance().getAppId();
		// The link needs links enabled and a non-empty webUrl. Only then is the click listener
		// attached.
		this.canOpenLink = NoticeHandler.isLinkEnabled() && 
				this.webUrl != null && this.webUrl.length() != 0;
		this.initViews(context);
	}
	
	private void initViews(Context context) {
		View view = LayoutInflater.from(context).inflate(
				Layouts.eplay_l_global_user_info, this);
		this.photoView = (ImageView) view.findViewById(Ids.userPhoto);
		this.nameView = (TextView) view.findViewById(Ids.userName);
		this.expView = (TextView) view.findViewById(Ids.userExpValue);
		this.friendButton = (Button) view.findViewById(Ids.btn_add_friend);
		this.backgroundView = (ImageView) view.findViewById(Ids.imageView1);
		this.fromGameView = (TextView) view.findViewById(Ids.textView1);
		this.signatureView = (TextView) view.findViewById(Ids.textView2);
		ViewGroup viewGroup = (ViewGroup) photoView.getParent();
		// Wraps the avatar in a frame container and keeps its border view for applyFrame.
		this.photoBorder = AvatarFrameUtil.getBorderView(
				(ViewGroup) AvatarFrameUtil.wrapAvatar(getContext(), viewGroup));
		if (this.canOpenLink) {
			((LinearLayout) view.findViewById(Ids.layout2)).setOnClickListener(
					new WebsiteClickListener(this));
		}
		this.showLoadingDelayed();
		this.sendMessage(new UserInfoRequest(userId, gameId));
	}
	
	final void openWebsite() {
		// Needs the profile loaded. The visit request is dispatched without a callback before the
		// browser intent starts, and any failure is only logged.
		if (this.userInfo != null) {
			try {
				Log2.info("Open browser for " + userId);
				ConnectionManager.getInstance().dispatchRequest(new WebsiteVisitRequest(userId), null);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(this.webUrl));
				ResUtil.getContext().startActivity(intent);
			} catch (Exception e) {
				Log2.error(e);
			}
		}
	}
	
	private void updateFriendButton() {
		// State checks run in order: already friend, invited (click cleared), invited by them
		// (accept), otherwise add.
		if (this.isSelf) {
			if (ConfigUtil.isFriend(this.userInfo)) {
				this.friendButton.setText(getText(Strings.etext_user_info_have_been_friend));
			} else if (ConfigUtil.hasInvited(this.userInfo)) {
				this.friendButton.setText(getText(Strings.etext_user_info_have_invited));
				this.friendButton.setOnClickListener(null);
			} else if (ConfigUtil.hasBeenInvited(this.userInfo)) {
				this.friendButton.setText(getText(Strings.etext_user_info_accept_invite));
				this.friendButton.setOnClickListener(new AcceptInviteListener(this));
			} else {
				this.friendButton.setText(getText(Strings.etext_user_info_add_friend));
				this.friendButton.setOnClickListener(new AddFriendListener(this));
			}
		} else {
			// In the other branch the button always offers add through the other-game listener.
			this.friendButton.setText(getText(Strings.etext_user_info_add_friend));
			this.friendButton.setOnClickListener(new OtherGameAddFriendListener(this));
		}
	}
	
	private void updateGenderIcon() {
		Drawable drawable;
		if (userInfo.gender.isFemale()) {
			drawable = ResUtil.getDrawable(Drawables.eplay_sex_woman);
		} else if (userInfo.gender.isMale()) {
			drawable = ResUtil.getDrawable(Drawables.eplay_sex_man);
		} else {
			drawable = ResUtil.getDrawable(Drawables.eplay_sex_unknown);
		}
		if (drawable != null) {
			// setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
			// first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		this.nameView.setCompoundDrawables(null, null, drawable, null);
		this.nameView.setCompoundDrawablePadding(
				ResUtil.getDimen(Dimens.edimen_user_info_top_sex_marging_left));
	}
	
	@Override
	public void OnMessageReceived(int messageType, BaseResponse response) {
		super.OnMessageReceived(messageType, response);
		switch (messageType) {
		case 519:
			UserInfoResponse userInfoResponse = (UserInfoResponse) response;
			UserInfo ui = userInfoResponse.userInfo;
			if (ui != null) {
				this.userInfo = ui;
				this.nameView.setText(this.userInfo.nickname);
				this.friendButton.setVisibility(View.VISIBLE);
				this.updateFriendButton();
				this.updateGenderIcon();
				this.expView.setText(String.format(
						getText(Strings.etext_user_info_user_exp), this.userInfo.exp));
				ImageLoader.load(0, this.userInfo.avatarUrl, this.photoView);
				AvatarFrameUtil.applyFrame(this.photoView, this.photoBorder, this.userInfo.avatarFrame);
				// The photo is clickable only when an avatar URL is present.
				if (!this.userInfo.avatarUrl.isEmpty()) {
					this.photoView.setOnClickListener(new PhotoClickListener(this));
				}
				this.fromGameView.setText(getText(Strings.etext_user_info_from_game));
				this.signatureView.setText(this.signatureText);
				ImageLoader.load(14, this.backgroundUrl, this.backgroundView);
				if (this.isSelf) {
					ConfigUtil.refreshFriendState(userInfo);
				}
			}
			break;
		case 21:
			// A reply to 21 and a failed 21 both end the pending request and redraw the button.
			ConfigUtil.onFriendRequestFinished(userInfo.uid);
			updateFriendButton();
			break;
		case 23:
			AcceptFriendResponse acceptInvite = (AcceptFriendResponse) response;
			if (acceptInvite.result == 0) {
				ConfigUtil.onInviteAccepted(acceptInvite.uid);
				updateFriendButton();
			}
			break;
		}
	}
	
	@Override
	public void OnMessageRecvFailed(Request request, RecvErrorCode error) {
		super.OnMessageRecvFailed(request, error);
		switch (request.getType()) {
		case 519:
			// A failed profile request is retried for both receive and send failures.
			this.sendMessage(new UserInfoRecvRetry(this));
			break;
		case 21:
			ConfigUtil.onFriendRequestFinished(userInfo.uid);
			updateFriendButton();
			break;
		case 23:
			// Error code 50 also drops the stored invitation; the failure toast shows for every
			// code.
			if (error.getCode() == 50) {
				ConfigUtil.clearInvitation(userInfo.uid);
				updateFriendButton();
			}
			showToastRes(Strings.etoast_friends_accept_failed);
			break;
		}
	}
	
	@Override
	public void OnMessageSendFailed(Request request, SendError error) {
		super.OnMessageSendFailed(request, error);
		switch (request.getType()) {
		case 519:
			this.sendMessage(new UserInfoSendRetry(this));
			break;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Calls super first, then sets the title with id 41.
		super.onAttachedToWindow();
		String title = getText(Strings.etext_title_global_user_info);
		listener.setTitle(41, title);
	}

}
