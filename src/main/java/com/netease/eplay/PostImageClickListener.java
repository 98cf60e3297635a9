/*
 * Opens ImagePreviewDialog on a news item's post images, starting at the tapped slot.
 */
package com.netease.eplay;

import android.view.View;

import com.netease.eplay.content.MyNewsItem;
import com.netease.eplay.util.ResUtil;

/** Opens a preview of the item's post images at imageIndex, the slot index set by NewsListAdapter. */
class PostImageClickListener implements View.OnClickListener {
	final NewsListAdapter adapter;
	final MyNewsItem item;
	final int imageIndex;

	PostImageClickListener(NewsListAdapter adapter, MyNewsItem item, int imageIndex) {
		this.adapter = adapter;
		this.item = item;
		this.imageIndex = imageIndex;
	}

	@Override
	public void onClick(View v) {
		// The whole image list and the tapped index are passed. The context comes from ResUtil,
		// not from the clicked view.
		new ImagePreviewDialog(ResUtil.getContext(), R.style.dialog_image_preview, item.postImages, imageIndex).show();
	}
}
