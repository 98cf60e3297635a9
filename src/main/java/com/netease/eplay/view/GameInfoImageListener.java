package com.netease.eplay.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.eplay.ImageLoadListener;
import com.netease.eplay.LoadFailReason;

/**
 * When the image load completes, the bitmap becomes the view's right-hand compound drawable.
 * Start, failure and cancel leave the view unchanged.
 */
class GameInfoImageListener implements ImageLoadListener {

    final GameInfoView infoView;

    GameInfoImageListener(GameInfoView gameInfo) {
        this.infoView = gameInfo;
    }

    @Override
    public void onLoadStarted(String s, View view) {

    }

    @Override
    public void onLoadFailed(String s, View view, LoadFailReason failReason) {

    }

    @Override
    public void onLoadComplete(String s, View view, Bitmap bitmap) {
        infoView.setCompoundDrawablePadding(infoView.iconMargin);
        Drawable drawable = new BitmapDrawable(bitmap);
        // setCompoundDrawables uses the bounds as set, so the icon is sized here to an iconSize
        // square.
        drawable.setBounds(0, 0, infoView.iconSize, infoView.iconSize);
        infoView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onLoadCancelled(String s, View view) {

    }
}
