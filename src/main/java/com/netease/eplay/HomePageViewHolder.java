/*
 * A holder with no logic: HomePageAdapter fills its view fields and reads them back, and the
 * adapter reference is fixed at construction.
 */
package com.netease.eplay;

import android.widget.ImageView;

import com.netease.eplay.view.RoundedImageView;
import com.netease.eplay.view.TwoLineTextView;

/**
 * The views of one row of HomePageAdapter.
 */
class HomePageViewHolder {
    final HomePageAdapter adapter;
    ImageView imageView;
    RoundedImageView userPhotoView;
    TwoLineTextView textView;

    HomePageViewHolder(HomePageAdapter adapter) {
        this.adapter = adapter;
    }
}
