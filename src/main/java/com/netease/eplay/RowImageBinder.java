/*
 * showImages rebuilds a row's image strip from scratch each time, sizing every image from
 * dimension resources and wiring each to a preview dialog over the whole list.
 */
package com.netease.eplay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.eplay.content.ImageInfo;

import java.util.ArrayList;

/**
 * Shows the images of the posts and replies in a page's rows: one image view per image in the
 * row's image layout, a tap opening them in the image preview.
 */
class RowImageBinder {
	final Context context;

	RowImageBinder(Context context) {
		this.context = context;
	}

	/**
	 * images: ImageInfo entries. The layout's views are replaced, and the layout is gone when
	 * there are none.
	 */
	void showImages(LinearLayout layout, final ArrayList images) {
		// Clearing first keeps a reused row from keeping the images of the row it showed before.
		layout.removeAllViews();
		layout.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
		int size = context.getResources().getDimensionPixelSize(R.dimen.post_content_post_image_width);
		for (int i = 0; i < images.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Width and height are both the post image width, so images are square and
			// center-cropped.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.post_content_post_image_right_margin);
			layout.addView(imageView, params);
			ImageLoader.display(8, ((ImageInfo) images.get(i)).url, imageView);
			// The loop index is copied into a final local so each click opens the preview at its
			// own image: the second image starts it at index 1.
			final int index = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ImagePreviewDialog(context, R.style.dialog_image_preview, images, index).show();
				}
			});
		}
	}
}
