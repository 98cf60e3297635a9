package com.netease.eplay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.eplay.content.UserInfo;
import com.netease.eplay.util.AvatarFrameHelper;
import com.netease.eplay.util.ResDimen;
import com.netease.eplay.util.ResDrawable;
import com.netease.eplay.util.ResId;
import com.netease.eplay.util.ResLayout;
import com.netease.eplay.util.ResString;
import com.netease.eplay.util.ResUtil;

/**
 * Shows the user's own profile. Fresh info is requested when the view is built, and a countdown
 * runs while posting is forbidden.
 */
public class UserInfoView extends StatefulFrameLayout {
	private ImageView avatarView;
	private ImageView avatarFrame;
	private TextView nameView;
	private TextView expView;
	private TextView discussCountView;
	private TextView likeCountView;
	private TextView dynamicCountView;
	ImageView redPointView;
	TextView forbidTimeView;
	CountDownTimer forbidTimer;
	UserInfo userInfo;

	public UserInfoView(Context context, ActivityHost host) {
		super(context);
		listener = host;
		userInfo = ConfigUtil.getSelfInfo();
		initViews(context);
	}

	private void initViews(Context context) {
		View view = LayoutInflater.from(context).inflate(ResLayout.eplay_l_user_info, this);
		avatarView = (ImageView) view.findViewById(ResId.userPhoto);
		nameView = (TextView) view.findViewById(ResId.userName);
		redPointView = (ImageView) view.findViewById(ResId.myNewsRedPoint);
		expView = (TextView) view.findViewById(ResId.userExpValue);
		forbidTimeView = (TextView) view.findViewById(ResId.forbidTimeView);
		discussCountView = (TextView) view.findViewById(ResId.textView2);
		likeCountView = (TextView) view.findViewById(ResId.textView3);
		dynamicCountView = (TextView) view.findViewById(ResId.textView4);
		RelativeLayout layout1 = (RelativeLayout) view.findViewById(ResId.layout1);
		RelativeLayout layout2 = (RelativeLayout) view.findViewById(ResId.layout2);
		RelativeLayout layout3 = (RelativeLayout) view.findViewById(ResId.layout3);
		RelativeLayout layout4 = (RelativeLayout) view.findViewById(ResId.layout4);
		RelativeLayout layout5 = (RelativeLayout) view.findViewById(ResId.layout5);
		ViewGroup feedLayout = (ViewGroup) avatarView.getParent();
		avatarFrame = AvatarFrameHelper.getFrameView((ViewGroup) AvatarFrameHelper.addFrame(getContext(), feedLayout));
		layout1.setOnClickListener(new AvatarClickListener(this));
		layout2.setOnClickListener(new NameClickListener(this));
		layout3.setOnClickListener(new ExpClickListener(this));
		layout4.setOnClickListener(new DiscussClickListener(this));
		layout5.setVisibility(GONE);
		showLoadingDelayed();
		// Without self info, no request is sent and only the failure text is shown.
		if (userInfo != null) {
			sendMessage(new GetUserInfoRequest(userInfo.userId));
		} else {
			showLoadFailedText(getText(ResString.etext_user_info_no_user_info));
		}
	}

	/**
	 * Sets the sex icon to the right of the name. Bounds must be set for setCompoundDrawables to
	 * draw it, and a null drawable clears the icon.
	 */
	private void addLoadingView() {
		Drawable drawable;
		if (userInfo.sex.isFemale()) {
			drawable = ResUtil.getDrawable(ResDrawable.eplay_sex_woman);
		} else if (userInfo.sex.isMale()) {
			drawable = ResUtil.getDrawable(ResDrawable.eplay_sex_man);
		} else {
			drawable = ResUtil.getDrawable(ResDrawable.eplay_sex_unknown);
		}
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		nameView.setCompoundDrawables(null, null, drawable, null);
		nameView.setCompoundDrawablePadding(ResUtil
				.getDimensionPixelSize(ResDimen.edimen_user_info_top_sex_marging_left));
	}

	private void refreshUserInfo() {
		if (userInfo == null) {
			return;
		}
		try {
			nameView.setText(userInfo.nickname);
			addLoadingView();
			ImageLoader.display(0, userInfo.avatarUrl, avatarView);
			AvatarFrameHelper.showFrame(avatarView, avatarFrame, userInfo.frameId);
			expView.setText(String.format(getText(ResString.etext_user_info_user_exp), userInfo.exp));
			String text = getText(ResString.etext_user_info_my_discuss) + " (" + userInfo.discussCount + ")";
			discussCountView.setText(text);
			text = getText(ResString.etext_user_info_my_like) + " (" + userInfo.likeCount + ")";
			likeCountView.setText(text);
			text = getText(ResString.etext_user_info_my_dynamic) + " (" + ConfigUtil.getUnreadDynamicCount() + ")";
			dynamicCountView.setText(text);
			// The red point is visible exactly while the unread count is nonzero.
			if (ConfigUtil.getUnreadDynamicCount() != 0) {
				redPointView.setVisibility(VISIBLE);
			} else {
				redPointView.setVisibility(INVISIBLE);
			}
		} catch (Exception e) {
			Log2.printStackTrace(e);
		}
	}

	private void updateForbidTime() {
		// Cancels any running timer so only one countdown is active.
		if (forbidTimer != null) {
			forbidTimer.cancel();
		}
		// forbidTime 0 leaves the view's visibility untouched, and -1 means permanent. A positive
		// value counts down one extra second; for example, 59 gives 60000 ms at 1000 ms ticks.
		// Other negative values only make the view visible.
		if (userInfo.forbidTime != 0) {
			forbidTimeView.setVisibility(View.VISIBLE);
			if (userInfo.forbidTime == -1) { // 永久封禁
				forbidTimeView.setText(getText(ResString.etext_user_forbid_forever));
			} else if (userInfo.forbidTime > 0) {
				forbidTimer = new ForbidCountDownTimer(this, (userInfo.forbidTime + 1) * 1000L,
						1000L);
				forbidTimer.start();
			}
		}
	}

	@Override
	public void OnMessageReceived(int id, Message2 b) {
		super.OnMessageReceived(id, b);
		switch (id) {
		case 101: {
			ServerPushMessage msg = (ServerPushMessage) b;
			// Updates the stored info, but the redraw reads the userInfo field, which this case
			// does not replace.
			ConfigUtil.setUserInfo(msg.info);
			refreshUserInfo();
			break;
		}
		case 18: {
			UserInfoResponse msg = (UserInfoResponse) b;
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

	@Override
	public void unregister() {
		// Stops the countdown before unregistering so it cannot tick afterwards.
		if (forbidTimer != null) {
			forbidTimer.cancel();
			forbidTimer = null;
		}
		super.unregister();
	}

	@Override
	protected void onAttachedToWindow() {
		String title = getText(ResString.etext_title_user_info);
		listener.setTitle(40, title);
		EventCenter.getInstance().register(this);
		if (userInfo != null) {
			// forbidTime is carried over because the reloaded self info replaces the object that
			// held it.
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
		EventCenter.getInstance().unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Runs on the main thread through EventCenter, and only between attach and detach, when the
	 * view is registered.
	 */
	public void onEventMainThread(UnreadCountEvent event) {
		int dynamic = ConfigUtil.getUnreadDynamicCount();
		String text = getText(ResString.etext_user_info_my_dynamic) + " (" + dynamic + ")";
		dynamicCountView.setText(text);
		if (dynamic != 0) {
			redPointView.setVisibility(VISIBLE);
		} else {
			redPointView.setVisibility(INVISIBLE);
		}
	}

}
