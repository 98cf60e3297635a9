/*
 * Binds a GroupPostView's posts to list rows, one row per entry of page.posts, reusing recycled
 * row views and sharing one RowImageBinder for the image strips. Each row's like button raises the
 * bound post's like count in place, so later rebinds show the new total without reloading the
 * list.
 */
package com.netease.eplay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.eplay.content.PostContent;
import com.netease.eplay.util.TimeUtil;
import com.netease.eplay.view.FixedTextView;
import com.netease.eplay.view.LikeView;
import com.netease.eplay.view.OnLikeSuccessListener;

/**
 * The post list page's rows, one per post: its author, time, text cut to a few lines, images,
 * reply count and likes.
 */
class PostListAdapter extends BaseAdapter {
	final GroupPostView page;
	final RowImageBinder pageLoader;

	PostListAdapter(GroupPostView page) {
		this.page = page;
		// One binder serves all rows and is created with the page's context.
		this.pageLoader = new RowImageBinder(page.getContext());
	}

	@Override
	public int getCount() {
		return page.posts.size();
	}

	@Override
	public Object getItem(int position) {
		return page.posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has no recycled one. Views are looked up again on
		// every bind because no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eplay_l_post_list_normal, parent,
					false);
		}
		final PostContent post = (PostContent) getItem(position);
		ImageLoader.display(0, post.authorAvatar, (ImageView) convertView.findViewById(R.id.imageUserPhoto));
		((TextView) convertView.findViewById(R.id.textUserName)).setText(post.authorName);
		((TextView) convertView.findViewById(R.id.textReleaseTime)).setText(TimeUtil.formatTime(post.createTime));
		((FixedTextView) convertView.findViewById(R.id.textContent)).setText(post.text);
		pageLoader.showImages((LinearLayout) convertView.findViewById(R.id.layoutImages), post.images);
		((TextView) convertView.findViewById(R.id.textReplyIndex)).setText(
				String.format(page.getText(R.string.etext_home_reply_count), post.replyCount));
		LikeView likeView = (LikeView) convertView.findViewById(R.id.likeView);
		likeView.setLikeCount(post.id, post.likeCount);
		// Passes the post's lock state to the like button.
		likeView.enableLike(post.isLocked(), false);
		// A new listener is set on every bind, so a recycled row increments the post it now shows,
		// not the one it showed before.
		likeView.setOnLikeSuccessListener(new OnLikeSuccessListener() {
			@Override
			public void onLikeSuccess() {
				post.likeCount++;
			}
		});
		return convertView;
	}
}
