/*
 * Opens the bucket popup below the bucket button. It refreshes the album cache if stale, gives the
 * dialog the new bucket list, tells the adapter to redraw, shows the popup and swaps the button's
 * right-hand icon.
 */
package com.netease.eplay;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.netease.eplay.util.ResUtil;

class BucketButtonClickListener implements View.OnClickListener
{
	final ImageSelectDialog dialog;
	final Button button;
	
	BucketButtonClickListener(ImageSelectDialog dialog, Button button)
	{
		this.dialog = dialog;
		this.button = button;
	}
	
	@Override
	public void onClick(View v)
	{
		ImageAlbumManager.getInstance().refreshIfStale();
		dialog.buckets = ImageAlbumManager.getInstance().getRecentImages();
		dialog.bucketAdapter.notifyDataSetChanged();
		dialog.bucketPopup.showAtLocation(button, Gravity.TOP, 0, button.getHeight() + 5);

		Drawable icon = ResUtil.getDrawable(R.drawable.eplay_image_hide);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to the drawable's intrinsic size first.
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		button.setCompoundDrawables(null, null, icon, null);
	}
}
