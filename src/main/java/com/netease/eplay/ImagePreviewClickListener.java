/*
 * Opens an image preview dialog over a news item's reply images, starting at the index of the
 * tapped thumbnail. NewsListAdapter creates one for each reply thumbnail.
 */
package com.netease.eplay;

import android.view.View;

import com.netease.eplay.content.MyNewsItem;
import com.netease.eplay.util.ResUtil;

class ImagePreviewClickListener implements View.OnClickListener {
    final NewsListAdapter adapter;
    final MyNewsItem item;
    final int imageIndex;

    ImagePreviewClickListener(NewsListAdapter adapter, MyNewsItem item, int imageIndex) {
        this.adapter = adapter;
        this.item = item;
        this.imageIndex = imageIndex;
    }

    @Override
    public void onClick(View v) {
        new ImagePreviewDialog(ResUtil.getContext(), R.style.dialog_image_preview, this.item.replyImages, this.imageIndex).show();
    }
}
