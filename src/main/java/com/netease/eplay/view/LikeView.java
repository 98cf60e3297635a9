/*
 * A TextView that shows the like count and a liked or unliked icon for a post, a content item or a
 * comment, and sends a like request on click. setLikeCount binds the item id and reads the liked
 * state from LikeRecord; until then postId is -1 and clicks are ignored. enableLike installs the
 * click handler, and onClick sends the matching request through ConnectionManager with this view
 * as MessageCallback. A success raises the count, records the like in LikeRecord, swaps the icon
 * and notifies an OnLikeSuccessListener.
 */
package com.netease.eplay.view;

import com.netease.eplay.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.eplay.CommentUpRequest;
import com.netease.eplay.ContentUpRequest;
import com.netease.eplay.ContentUpResponse;
import com.netease.eplay.ErrorDescManager;
import com.netease.eplay.LikeRecord;
import com.netease.eplay.MessageCallback;
import com.netease.eplay.PostUpRequest;
import com.netease.eplay.RecvErrorCode;
import com.netease.eplay.SendError;
import com.netease.eplay.SpTopicUpResponse;
import com.netease.eplay.IncomingMessage;
import com.netease.eplay.Request;
import com.netease.eplay.UpResponse;
import com.netease.eplay.content.Content;
import com.netease.eplay.util.ResUtil;

public class LikeView extends TextView implements View.OnClickListener, MessageCallback {

	private long postId;
	private boolean isContent;
	private boolean liked;
	private int likeCount;
	private boolean locked;
	private boolean isComment;

	/**
	 * Loaded once and shared by every LikeView; bounds are set to the intrinsic size because
	 * setCompoundDrawables draws nothing without bounds.
	 */
	private static Drawable unlikedIcon;
	private static Drawable likedIcon;

	Context context;
	private OnLikeSuccessListener likeSuccessListener;

	public LikeView(Context context) {
		super(context);
		initIcons(context);
	}

	public LikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIcons(context);
	}

	public LikeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initIcons(context);
	}

	/**
	 * Caps the text: 1234 shows "999+", -3 shows "0" and 42 shows "42".
	 */
	private void updateCountText() {
		if (likeCount < 0) {
			setText(String.valueOf(0));
		} else if (likeCount <= 999) {
			setText(String.valueOf(likeCount));
		} else {
			setText("999+");
		}
	}

	/**
	 * Also resets the view to unbound, not liked and unlocked.
	 */
	private void initIcons(Context context) {
		postId = -1;
		liked = false;
		locked = false;
		this.context = context;

		if (unlikedIcon == null) {
			unlikedIcon = ResUtil
					.getDrawable(R.drawable.eplay_like_before);
			if (unlikedIcon != null) {
				unlikedIcon.setBounds(0, 0, unlikedIcon.getIntrinsicWidth(),
						unlikedIcon.getIntrinsicHeight());
			}
		}

		if (likedIcon == null) {
			likedIcon = ResUtil
					.getDrawable(R.drawable.eplay_like_after);
			if (likedIcon != null) {
				likedIcon.setBounds(0, 0, likedIcon.getIntrinsicWidth(),
						likedIcon.getIntrinsicHeight());
			}
		}

	}

	private void updateIcon() {
		if (liked) {
			setCompoundDrawables(likedIcon, null, null, null);
		} else {
			setCompoundDrawables(unlikedIcon, null, null, null);
		}

		setCompoundDrawablePadding(ResUtil
				.getDimensionPixelSize(R.dimen.post_list_widget_drawable_padding));
	}

	@Override
	public void OnMessageReceived(int msgType, IncomingMessage response) {
		// Types 17, 16 and 505 map to their response classes; any other type leaves code at -1, so
		// nothing changes, and only a result of 0 counts as a success.
		int code = -1;

		switch (msgType) {
		case 17:
			code = ((SpTopicUpResponse) response).result;
			break;
		case 16:
			code = ((UpResponse) response).result;
			break;
		case 505:
			code = ((ContentUpResponse) response).result;
			break;
		}

		if (code == 0) {
			// The count is raised locally by one rather than fetched from the server.
			likeCount += 1;
			liked = true;
			updateCountText();
			LikeRecord.getInstance().addLiked(postId);
			updateIcon();

			if (likeSuccessListener != null) {
				likeSuccessListener.onLikeSuccess();
			}
		}
	}

	@Override
	public void OnMessageRecvFailed(Request request, RecvErrorCode error) {
		// A description of the error code is requested for every receive failure, whatever the
		// code.
		int errCode = error.getCode();
		ErrorDescManager.getInstance().requestDescription(errCode,
				new LikeErrorCallback(this));

		// code 3 is treated as already liked
		if (errCode == 3) {
			liked = true;
			LikeRecord.getInstance().addLiked(postId);
			updateIcon();
		}
	}

	@Override
	public void OnMessageSendFailed(Request request, SendError error) {
	}

	public void enableLike(boolean locked, boolean isComment) {
		this.setOnClickListener(this);

		this.locked = locked;
		this.isComment = isComment;
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing for an unbound view or one already liked.
		if (postId == -1 || liked) {
			return;
		}

		if (locked) {
			TipToast
					.make(
							context,
							context.getString(R.string.etoast_post_locked),
							Toast.LENGTH_SHORT).show();
		} else {
			// The request type goes by the comment flag first, then by whether Content.isContentId
			// matched the id, and otherwise treats the id as a post.
			if (isComment) {
				com.netease.eplay.ConnectionManager.getInstance()
						.dispatchRequest(new CommentUpRequest(postId), this);
			} else {
				if (isContent) {
					com.netease.eplay.ConnectionManager.getInstance()
							.dispatchRequest(new ContentUpRequest(postId), this);
				} else {
					com.netease.eplay.ConnectionManager.getInstance()
							.dispatchRequest(new PostUpRequest(postId), this);
				}
			}
		}
	}

	public void setLikeCount(long postId, int likeCount) {
		this.postId = postId;
		this.likeCount = likeCount;
		this.isContent = Content.isContentId(postId);

		// The liked state comes from LikeRecord, so a view bound again to a post liked earlier
		// shows the liked icon.
		liked = LikeRecord.getInstance().isLiked(this.postId);
		updateCountText();
		updateIcon();
	}

	public void setOnLikeSuccessListener(OnLikeSuccessListener listener) {
		this.likeSuccessListener = listener;
	}
}
