/*
 * Receives image-loader callbacks for a GameInfoView. Only a successful load has an effect: the
 * bitmap becomes a square right-side compound drawable of iconSize, with iconMargin as padding.
 * Start, failure and cancel do nothing.
 */
package com.netease.eplay.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class GameInfoImageListener implements ImageLoadingListener {

    final GameInfoView infoView;

    GameInfoImageListener(GameInfoView gameInfo) {
        this.infoView = gameInfo;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        infoView.setCompoundDrawablePadding(infoView.iconMargin);
        Drawable drawable = new BitmapDrawable(bitmap);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first.
        drawable.setBounds(0, 0, infoView.iconSize, infoView.iconSize);
        infoView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
