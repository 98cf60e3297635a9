/*
 * Updates the dialog in order: the current bucket name, its image paths from ImageAlbumManager,
 * the grid, and the button label. It then redraws the bucket list after currentBucket has changed
 * and closes the popup.
 */
package com.netease.eplay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.netease.eplay.content.ImageBucket;

/**
 * A bucket picked in the bucket popup: the grid shows that bucket's images, the button its name,
 * and the popup closes.
 */
class BucketItemClickListener implements AdapterView.OnItemClickListener {
	final ImageSelectDialog dialog;
	final Button button;

	BucketItemClickListener(ImageSelectDialog dialog, Button button) {
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Assumes that position indexes dialog.buckets directly.
		ImageBucket bucket = (ImageBucket) dialog.buckets.get(position);
		dialog.currentBucket = bucket.name;
		dialog.images = ImageAlbumManager.getInstance().getImagePaths(bucket.name);
		dialog.imageGrid.setImageList(dialog.images);
		button.setText(bucket.name);
		dialog.bucketAdapter.notifyDataSetChanged();
		dialog.bucketPopup.dismiss();
	}
}
