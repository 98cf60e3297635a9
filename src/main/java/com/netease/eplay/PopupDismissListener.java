/*
 * Puts the show-arrow drawable back on the bucket button whenever its popup closes.
 */
package com.netease.eplay;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.PopupWindow;

import com.netease.eplay.util.ResUtil;

/**
 * The bucket popup closed: the bucket button's arrow goes back to its show state.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ImageSelectDialog dialog;
	final Button button;

	PopupDismissListener(ImageSelectDialog dialog, Button button) {
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public void onDismiss() {
		Drawable icon = ResUtil.getDrawable(R.drawable.eplay_image_show);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to its intrinsic size first.
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		// Only the right-hand slot gets the icon; the other three are cleared.
		button.setCompoundDrawables(null, null, icon, null);
	}
}
