/*
 * Shows a user's profile and lets the viewer manage their friend relation with that user. initView
 * inflates the layout, wires click listeners and sends a UserInfoRequest. A type-18 response fills
 * the views, stores the user through ConfigUtil and sets up the friend button. Types 21 and 23,
 * received or failed, update the relation kept by ConfigUtil and rerun updateFriendButton. A
 * failed info request offers a retry.
 */
package com.netease.eplay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.eplay.content.UserInfo;
import com.netease.eplay.util.PhotoFrameUtil;
import com.netease.eplay.util.ResUtil;

public class UserInfoView2 extends StatefulFrameLayout {

    /**
     * Null until a type-18 response carries user info; the friend handlers read its userId.
     */
    UserInfo         user;
    int              userId;
    /**
     * photoFrame is the frame overlay created around the photo's parent; applyFrame later styles
     * it from user.frame.
     */
    private ImageView        photo, photoFrame;
    private TextView         nameView, expView;
    private Button           friendButton;
    private TextView         discussView;
    private TextView         likeView;

    public UserInfoView2(final Context context,
                         final ActivityHost listener,
                         final int userId)
    {
        super(context);
        this.listener = listener;
        this.userId = userId;
        initView(context);
    }

    private void initView(final Context context)
    {
        View view = LayoutInflater.from(context)
                                  .inflate(R.layout.eplay_l_user_info, this);
        photo = (ImageView) view.findViewById(R.id.userPhoto);
        nameView = (TextView) view.findViewById(R.id.userName);
        expView = (TextView) view.findViewById(R.id.userExpValue);
        friendButton = (Button) view.findViewById(R.id.btn_add_friend);
        discussView = (TextView) view.findViewById(R.id.textView2);
        likeView = (TextView) view.findViewById(R.id.textView3);
        RelativeLayout askForPostLayout = (RelativeLayout) view.findViewById(R.id.layout2);
        RelativeLayout discussLayout = (RelativeLayout) view.findViewById(R.id.layout3);
        RelativeLayout likeLayout = (RelativeLayout) view.findViewById(R.id.layout4);
        RelativeLayout replyLayout = (RelativeLayout) view.findViewById(R.id.layout5);

        ViewGroup parent = (ViewGroup) photo.getParent();
        photoFrame = PhotoFrameUtil.getFrameView((ViewGroup) PhotoFrameUtil.wrapWithFrame(getContext(), parent));

        // The same listener type serves three of the rows; likeLayout gets none here.
        askForPostLayout.setOnClickListener(new DiscussClickListener(this));
        discussLayout.setOnClickListener(new DiscussClickListener(this));
        replyLayout.setOnClickListener(new DiscussClickListener(this));

        // Hidden even though a listener is attached.
        askForPostLayout.setVisibility(View.GONE);

        showLoadingDelayed();
        sendMessage(new UserInfoRequest(userId));
    }

    /**
     * Sets the friend button's text and click action from the stored
     * relation, checked in this order: friend, invite sent, invite received, none. It is rerun
     * after every relation change.
     */
    private void updateFriendButton()
    {
        if (ConfigUtil.isFriend(user))
            friendButton.setText(getText(R.string.etext_user_info_have_been_friend));
        else if (ConfigUtil.hasInvited(user))
        {
            friendButton.setText(getText(R.string.etext_user_info_have_invited));
            friendButton.setOnClickListener(null);
        } else if (ConfigUtil.hasBeenInvited(user))
        {
            friendButton.setText(getText(R.string.etext_user_info_accept_invite));
            friendButton.setOnClickListener(new AcceptInviteListener(this));
        } else
        {
            friendButton.setText(getText(R.string.etext_user_info_add_friend));
            friendButton.setOnClickListener(new AddFriendListener(this));
        }
    }

    /**
     * Chooses the female, male or unknown icon. Bounds are set to the drawable's intrinsic size
     * because setCompoundDrawables draws only drawables that already have bounds. A null drawable
     * clears the right-hand icon.
     */
    private void updateSexIcon()
    {
        Drawable drawable = null;
        if (user.sex.isFemale())
            drawable = ResUtil.getDrawable(R.drawable.eplay_sex_woman);
        else if (user.sex.isMale())
            drawable = ResUtil.getDrawable(R.drawable.eplay_sex_man);
        else
            drawable = ResUtil.getDrawable(R.drawable.eplay_sex_unknown);

        if (drawable != null)
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                               drawable.getIntrinsicHeight());
        nameView.setCompoundDrawables(null, null, drawable, null);
        nameView.setCompoundDrawablePadding(ResUtil.getDimensionPixelSize(R.dimen.edimen_user_info_top_sex_marging_left));
    }

    @Override public void OnMessageReceived(int type, IncomingMessage msg)
    {
        super.OnMessageReceived(type, msg);

        switch (type)
        {
            // User info response; one without user info leaves the views unchanged.
            case 18:
            {
                UserInfoResponse response = (UserInfoResponse) msg;

                UserInfo user = response.userInfo;
                if (user != null)
                {
                    this.user = user;

                    nameView.setText(user.nickname);
                    // The friend button is made visible only once a user has loaded.
                    friendButton.setVisibility(View.VISIBLE);
                    updateFriendButton();
                    updateSexIcon();
                    expView.setText(String.format(getText(R.string.etext_user_info_user_exp),
                                                  user.exp));

                    ImageLoader.display(0, user.avatarUrl, photo);
                    PhotoFrameUtil.applyFrame(photo, photoFrame, user.frame);

                    // The photo opens on tap only when there is an avatar URL.
                    if (!user.avatarUrl.isEmpty())
                    {
                        photo.setOnClickListener(new PhotoClickListener(this));
                    }

                    // Builds labels such as "Discussions (12)" from the localized text and the
                    // count.
                    String discuss = getText(R.string.etext_user_info_user_discuss) +
                                     " (" + user.discussCount + ")";
                    discussView.setText(discuss);

                    String like = getText(R.string.etext_user_info_user_like) +
                                  " (" + user.likeCount + ")";
                    likeView.setText(like);

                    ConfigUtil.setUserInfo(user);
                }

                break;
            }
            // Accept-invite response; on result 0 the relation for response.userId is updated and
            // the button is redrawn.
            case 23:
            {
                AcceptFriendResponse response = (AcceptFriendResponse) msg;

                if (response.result == 0)
                {
                    ConfigUtil.onInviteAccepted(response.userId);
                    updateFriendButton();
                }

                break;
            }
            // Friend request response: the content is not read, and the pending request is closed.
            // A receive failure of the same type does the same, so the button is refreshed either
            // way.
            case 21:
            {
                ConfigUtil.onFriendRequestFinished(user.userId);
                updateFriendButton();

                break;
            }
        }
    }

    @Override public void OnMessageRecvFailed(final Request msg, final RecvErrorCode result)
    {
        super.OnMessageRecvFailed(msg, result);

        switch (msg.getType())
        {
            // Info request failures, received here or in OnMessageSendFailed, both offer the same
            // retry.
            case 18:
            {
                // Receive and send failures of the info request both offer a retry.
                showLoadFailedRetry(new UserInfoRetryListener(this));
                break;
            }
            case 21:
            {
                ConfigUtil.onFriendRequestFinished(user.userId);
                updateFriendButton();

                break;
            }
            case 23:
            {
                // Error code 50 drops the stored invitation so the button stops offering to accept
                // it. The failure toast is shown for every code.
                if (result.getCode() == 50)
                {
                    ConfigUtil.clearInvitation(user.userId);
                    updateFriendButton();
                }

                showToastRes(R.string.etoast_friends_accept_failed);

                break;
            }
        }
    }

    @Override public void OnMessageSendFailed(final Request msg, final SendError result)
    {
        super.OnMessageSendFailed(msg, result);

        switch (msg.getType())
        {
            case 18:
            {
                showLoadFailedRetry(new UserInfoRetryListener(this));
                break;
            }
        }
    }

    /**
     * The title with code 41 is set after the superclass attach runs, the reverse of the order
     * used in the post view.
     */
    @Override protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        final String title = getText(R.string.etext_title_user_info);
        listener.setTitle(41, title);
    }
}
