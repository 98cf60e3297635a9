/*
 * Backs a ViewPager with an inner PreviewAdapter that reads images or bitmap at call time, so
 * setImageList or setBitmap followed by notifyDataSetChanged rebuilds every page. The two sources
 * exclude each other: setting one clears the other. updateIndex recomputes the head text from the
 * pager's current item and getCount after each change of page or source. Pages load through
 * ImageLoader: kind 8 for uploaded images, kind 16 for local ones.
 */
package com.netease.eplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.eplay.content.ImageInfo;

import java.util.ArrayList;

/**
 * Shows images over the page, paging through them with "n/total" in its head: a list of images
 * (uploaded ImageInfo entries, or local Uris or URI strings), or one picked bitmap. The back
 * button or a tap on the image closes it.
 */
class ImagePreviewDialog extends BaseDialog implements View.OnClickListener {
	private final ViewPager viewPager;
	private final TextView indexText;
	private ArrayList images;
	private Bitmap bitmap;

	ImagePreviewDialog(Context context, int theme) {
		super(context, theme);
		// This must come before setContentView, because Android rejects window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(context).inflate(R.layout.eplay_dialog_image_preview, null);
		setContentView(contentView);

		// The return button and each page image created in instantiateItem share onClick, which
		// dismisses the dialog.
		contentView.findViewById(R.id.imageReturn).setOnClickListener(this);
		indexText = (TextView) contentView.findViewById(R.id.textView1);
		viewPager = (ViewPager) contentView.findViewById(R.id.viewPagerFixed1);
		viewPager.setAdapter(new PreviewAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndex();
			}
		});
	}

	/** The images from the one at index on. */
	ImagePreviewDialog(Context context, int theme, ArrayList images, int index) {
		// The list is set before setCurrentItem so the pager already has the page to move to;
		// false skips the scroll animation.
		this(context, theme);
		setImageList(images);
		viewPager.setCurrentItem(index, false);
		updateIndex();
	}

	void setImageList(ArrayList images) {
		this.images = images;
		this.bitmap = null;
		viewPager.getAdapter().notifyDataSetChanged();
		updateIndex();
	}

	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.images = null;
		viewPager.getAdapter().notifyDataSetChanged();
		updateIndex();
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	/** Shows the one image at the url. */
	void setUrl(String url) {
		// A single string goes through instantiateItem's non-ImageInfo branch and is loaded with
		// kind 16.
		ArrayList list = new ArrayList();
		list.add(url);
		setImageList(list);
	}

	/** Shows the dialog at the image of the given index. */
	void showAt(int index) {
		// The position is set before show, so the dialog opens on that image without scrolling.
		viewPager.setCurrentItem(index, false);
		updateIndex();
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	private int getCount() {
		// A bitmap always makes exactly one page, whatever the list held before.
		if (bitmap != null) {
			return 1;
		}
		return images == null ? 0 : images.size();
	}

	private void updateIndex() {
		// Positions count from 0 but are shown from 1, so item 1 of 3 reads "2/3".
		indexText.setText((viewPager.getCurrentItem() + 1) + "/" + getCount());
	}

	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ImagePreviewDialog.this.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt whenever the images change.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = (ImageView) LayoutInflater.from(container.getContext()).inflate(
					R.layout.eplay_view_pager_item_in_image_preview, container, false);
			imageView.setOnClickListener(ImagePreviewDialog.this);
			// The bitmap is checked first, which matches getCount's single page.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				Object image = images.get(position);
				if (image instanceof ImageInfo) {
					// Uploaded images load from their url with kind 8, which is cached on disk.
					// Anything else is a local Uri or a URI string and loads with kind 16.
					ImageLoader.display(8, ((ImageInfo) image).url, imageView);
				} else {
					ImageLoader.display(16, image.toString(), imageView);
				}
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object returned by instantiateItem is the page view itself, which lets
			// isViewFromObject compare them directly and lets this method remove it.
			container.removeView((View) object);
		}
	}
}
