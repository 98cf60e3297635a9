/*
 * Wraps the library's singleton and builds new DisplayImageOptions on each call. The kind picks
 * only the placeholders and whether the disk cache is used.
 */
package com.netease.eplay;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images through universal-image-loader, which EPlayManager.init sets up. The kind tells
 * what an image is: 0 a user's photo or frame, which shows the default head while it loads and
 * when there is none; 16 an image on this device (a content or file Uri), which is not kept on
 * disk; any other kind a picture from the server, which shows the loading image meanwhile.
 */
public class ImageLoader {

	/** Shows the image at uri in view. */
	public static void display(int kind, String uri, ImageView view) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, view,
				options(kind));
	}

	/** Loads the image at uri and hands the bitmap, or the failure, to listener. */
	public static void loadImage(int kind, String uri, ImageLoadingListener listener) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(uri,
				options(kind), listener);
	}

	private static DisplayImageOptions options(int kind) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(kind != 16).considerExifParams(true);
		if (kind == 0) {
			// Kind 0 uses the default head for loading, empty and failed, so a user without a
			// photo still shows one.
			builder.showImageOnLoading(R.drawable.eplay_img_header)
					.showImageForEmptyUri(R.drawable.eplay_img_header)
					.showImageOnFail(R.drawable.eplay_img_header);
		} else {
			builder.showImageOnLoading(R.drawable.eplay_img_loading)
					.showImageOnFail(R.drawable.eplay_img_loading);
		}
		return builder.build();
	}
}
