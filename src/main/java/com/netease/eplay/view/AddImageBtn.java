/*
 * A slot of the image row, inflated from eplay_widget_add_image and sized as a square or as the
 * default rectangle. The constructor picks its role: the add slot shows the add icon without a
 * delete mark, and an image slot hides the text. Clicks go out through AddImageListener and
 * DelImageListener with the slot itself as the argument. setLimit, restore and resize together
 * decide the slot's layout size.
 */
package com.netease.eplay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.eplay.AddImageListener;
import com.netease.eplay.DelImageListener;
import com.netease.eplay.ImageLoader;
import com.netease.eplay.R;

/**
 * One square slot of a compose page's image row: either the add button, or a picked image with a
 * delete mark. A filled slot keeps its image's URI string in its tag.
 */
public class AddImageBtn extends FrameLayout {
	private final ImageView imageView;
	private final View deleteButton;
	private final int defaultWidth;
	private final int defaultHeight;
	/**
	 * -1 means no limit has been set.
	 */
	private int limitWidth = -1;
	private int limitHeight = -1;
	private int rightMargin;

	public AddImageBtn(Context context, boolean isAddButton) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.eplay_widget_add_image, this);
		defaultWidth = getResources().getDimensionPixelSize(R.dimen.edimen_new_post_reply_add_image_btn_width);
		defaultHeight = getResources().getDimensionPixelSize(R.dimen.edimen_new_post_reply_add_image_btn_height);
		rightMargin = getResources().getDimensionPixelSize(R.dimen.edimen_new_post_reply_add_image_marginRight);
		// Runs before imageView is found, because it needs only the sizes and the margin read just
		// above.
		restore();
		imageView = (ImageView) findViewById(R.id.imageView);
		deleteButton = findViewById(R.id.btnImageDelete);
		if (isAddButton) {
			imageView.setImageResource(R.drawable.eplay_btn_add_image);
			deleteButton.setVisibility(GONE);
		} else {
			findViewById(R.id.textView).setVisibility(GONE);
		}
	}

	/** Shows the image at the URI string in this slot and makes the slot visible. */
	public void setImage(String uri) {
		// The URI string stays in the tag, so a listener handed this slot can tell which image it
		// holds.
		setTag(uri);
		ImageLoader.display(16, uri, imageView);
		setVisibility(VISIBLE);
	}

	public void setOnDelBtnClickListener(final DelImageListener listener) {
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the whole slot, so the listener can read its tag or remove it from its
				// row.
				listener.delImage(AddImageBtn.this);
			}
		});
	}

	public void setOnImageClickListener(final AddImageListener listener) {
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.addImage(AddImageBtn.this);
			}
		});
	}

	/**
	 * Fixes the slot's size: a square of the given width, or of the given height when the width
	 * is -1, with the given margin on its right.
	 */
	public void setLimit(int width, int height, int rightMargin) {
		limitWidth = width;
		limitHeight = height;
		this.rightMargin = rightMargin;
		// Example: setLimit(-1, 120, 8) makes the slot 120 by 120 pixels with 8 pixels on its
		// right.
		restore();
	}

	/** Back to the size set by setLimit, or to the default size before any limit. */
	public void restore() {
		if (limitWidth != -1) {
			// A width limit wins over a height limit, and either one gives a square.
			resize(limitWidth, limitWidth);
		} else if (limitHeight != -1) {
			resize(limitHeight, limitHeight);
		} else {
			resize(defaultWidth, defaultHeight);
		}
	}

	/** Sets the slot to this size for now; restore goes back to the limit. */
	public void resize(int width, int height) {
		// These are LinearLayout params, so the slot must sit directly in a LinearLayout. Each
		// call replaces the params and keeps the current right margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.rightMargin = rightMargin;
		setLayoutParams(params);
	}
}
