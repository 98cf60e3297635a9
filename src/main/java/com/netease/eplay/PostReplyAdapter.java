/*
 * Shows a PostContentView2's post and replies in one list: position 0 is the post, and position n
 * is replies entry n-1. It reads post, replies and the image binder from the page on every call
 * instead of copying them, so changes the page makes to those fields show on the next redraw. Two
 * view types keep the post and reply layouts from being recycled into each other. A Holder cached
 * in each row's tag avoids repeated view lookups.
 */
package com.netease.eplay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.eplay.content.Content;
import com.netease.eplay.content.PostContent;
import com.netease.eplay.content.ReplyContent;
import com.netease.eplay.util.TimeUtil;
import com.netease.eplay.view.LikeView;
import com.netease.eplay.view.OnLikeSuccessListener;

import java.util.ArrayList;

/**
 * The post page's rows: the post, then its loaded replies in floor order. Nothing shows before
 * the post is loaded.
 */
class PostReplyAdapter extends BaseAdapter {
	/**
	 * Typed as StatefulFrameLayout, but the getters below always cast it to PostContentView2.
	 */
	final StatefulFrameLayout page;

	PostReplyAdapter(StatefulFrameLayout page) {
		this.page = page;
	}

	PostContent getPost() {
		return ((PostContentView2) page).post;
	}

	/** ReplyContent entries. */
	ArrayList getReplies() {
		return ((PostContentView2) page).replies;
	}

	RowImageBinder getPageLoader() {
		return ((PostContentView2) page).pageLoader;
	}

	@Override
	public int getCount() {
		// Relies on replies being non-null once post is set. A post with 12 loaded replies gives
		// 13 rows.
		return getPost() == null ? 0 : 1 + getReplies().size();
	}

	/** The post at 0, a ReplyContent after it. */
	@Override
	public Object getItem(int position) {
		return position == 0 ? getPost() : getReplies().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must match getView's layout choice at position 0, so a recycled view always has the
		// right layout and Holder fields.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(position == 0
					? R.layout.eplay_l_post_content_post : R.layout.eplay_l_post_content_replys, parent, false);
			holder = new Holder();
			holder.photo = (ImageView) convertView.findViewById(R.id.imageUserPhoto);
			holder.name = (TextView) convertView.findViewById(R.id.textUserName);
			holder.time = (TextView) convertView.findViewById(R.id.textReleaseTime);
			holder.floor = (TextView) convertView.findViewById(R.id.textReplyIndex);
			holder.replyTo = (TextView) convertView.findViewById(R.id.textReplyToFloor);
			holder.likeView = (LikeView) convertView.findViewById(R.id.likeView);
			holder.text = (TextView) convertView.findViewById(R.id.textContent);
			holder.images = (LinearLayout) convertView.findViewById(R.id.layoutImages);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PostContent post = getPost();
		final Content content = (Content) getItem(position);
		ImageLoader.display(0, content.authorAvatar, holder.photo);
		holder.name.setText(content.authorName);
		holder.time.setText(TimeUtil.formatTime(content.createTime));
		holder.text.setText(content.text);
		getPageLoader().showImages(holder.images, content.images);
		holder.likeView.setLikeCount(content.id, content.likeCount);
		// Every row, replies included, gets the post's lock state.
		holder.likeView.enableLike(post.isLocked(), false);
		// Increments the bound content's own count, so the row shows the new total when it is
		// redrawn.
		holder.likeView.setOnLikeSuccessListener(new OnLikeSuccessListener() {
			@Override
			public void onLikeSuccess() {
				content.likeCount++;
			}
		});
		if (position == 0) {
			holder.floor.setText(String.format(page.getText(R.string.etext_home_reply_count), post.replyCount));
		} else {
			// A reply made straight to the post has parentId equal to the post id. Otherwise the
			// floor shown is the parent id minus the post id that Content.toPostId derives from
			// it.
			ReplyContent reply = (ReplyContent) content;
			holder.floor.setText(String.format(page.getText(R.string.etext_post_floor), reply.getFloor()));
			// A reply to another reply names that reply's floor.
			if (reply.parentId != post.id) {
				holder.replyTo.setVisibility(View.VISIBLE);
				holder.replyTo.setText(String.format(page.getText(R.string.etext_reply_to_floor),
						reply.parentId - Content.toPostId(reply.parentId)));
			} else {
				holder.replyTo.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/** The views of one row; replyTo is null in the post's row. */
	static class Holder {
		ImageView photo;
		TextView name;
		TextView time;
		/** A reply's floor; the post's reply count. */
		TextView floor;
		TextView replyTo;
		LikeView likeView;
		TextView text;
		LinearLayout images;
	}
}
