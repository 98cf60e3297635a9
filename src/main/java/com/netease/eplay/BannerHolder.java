/*
 * The banner calls createView once per holder, which inflates the given layout and keeps its two
 * child views. It then calls UpdateUI for each post the holder shows, which fills those views, so
 * createView must run before UpdateUI.
 */
package com.netease.eplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.netease.eplay.content.ImageInfo;
import com.netease.eplay.content.PostContent;

/**
 * One page of a home page banner: a post's first image and its title, in the layout given.
 */
class BannerHolder implements Holder<PostContent> {
	private final int layoutId;
	private ImageView imageView;
	private TextView textView;

	BannerHolder(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View createView(Context context) {
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		imageView = (ImageView) view.findViewById(R.id.imageView1);
		textView = (TextView) view.findViewById(R.id.textView1);
		return view;
	}

	@Override
	public void UpdateUI(Context context, int position, PostContent post) {
		// A post with no images leaves the image view untouched; only the title is always set.
		if (!post.images.isEmpty()) {
			ImageLoader.display(7, ((ImageInfo) post.images.get(0)).url, imageView);
		}
		textView.setText(post.title);
	}
}
