/*
 * Plain holder for its BucketAdapter; the view fields stay null until the adapter sets them.
 */
package com.netease.eplay;

import android.widget.ImageView;
import android.widget.TextView;

import com.netease.eplay.view.RoundedImageView;

/**
 * The views of one row of the bucket list, kept in the row's tag.
 */
class BucketViewHolder {
	final BucketAdapter adapter;
	RoundedImageView cover;
	TextView name;
	ImageView check;

	BucketViewHolder(BucketAdapter adapter) {
		this.adapter = adapter;
	}
}
