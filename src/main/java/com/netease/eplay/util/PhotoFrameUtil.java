/*
 * Lays a frame image view over a photo's container, then later fills it from a URL or hides it.
 * wrapWithFrame must run first. getFrameView finds the frame only as the container's last child,
 * and applyFrame switches it between shown and gone.
 */
package com.netease.eplay.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.eplay.ImageLoader;

/**
 * The avatar frame drawn over a user's photo: an image view laid over the photo's container, which
 * shows the user's frame image, or nothing for a user without a frame.
 */
public class PhotoFrameUtil {

	/** Adds the frame view over the photo in its container and returns the container. */
	public static View wrapWithFrame(Context context, ViewGroup photoParent) {
		ImageView frame = new ImageView(context);
		// Stays hidden until applyFrame gets a non-empty URL, so a user without a frame shows
		// nothing over the photo.
		frame.setVisibility(View.GONE);
		photoParent.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return photoParent;
	}

	/** The frame view that wrapWithFrame added to the container. */
	public static ImageView getFrameView(ViewGroup container) {
		// Holds only while no child has been added to the container after wrapWithFrame.
		return (ImageView) container.getChildAt(container.getChildCount() - 1);
	}

	/** Shows the frame image at frameUrl over the photo, or hides the frame when there is none. */
	public static void applyFrame(ImageView photo, ImageView frame, String frameUrl) {
		// Null and empty both count as no frame.
		if (frameUrl == null || frameUrl.length() == 0) {
			frame.setVisibility(View.GONE);
		} else {
			frame.setVisibility(View.VISIBLE);
			ImageLoader.display(0, frameUrl, frame);
		}
	}
}
