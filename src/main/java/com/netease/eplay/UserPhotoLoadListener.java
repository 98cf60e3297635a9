/*
 * All three outcomes funnel into reply, which builds the user response from the stored callback's
 * owner and op code with the given path and hands it to the callback's listener.
 */
package com.netease.eplay;

import android.graphics.Bitmap;
import android.view.View;

import com.netease.eplay.content.UserInfo;
import com.netease.eplay.util.ImageFileUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Finishes a user info reply (op 1 or 2) once the user's photo has loaded: the photo is saved to a
 * local file, whose path goes out as PhotoPath. A failed or cancelled load sends PhotoPath "".
 */
class UserPhotoLoadListener extends SimpleImageLoadingListener {
	final ResponseCallback callback;
	final UserInfo userInfo;

	UserPhotoLoadListener(ResponseCallback callback, UserInfo userInfo) {
		this.callback = callback;
		this.userInfo = userInfo;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The loaded bitmap is saved, and the file path that saveBitmap returns is sent on.
		reply(ImageFileUtil.saveBitmap(loadedImage));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		reply("");
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		reply("");
	}

	private void reply(String path) {
		// Any exception while building the user response becomes a fatal error response carrying
		// the exception's message, so the listener still gets one reply.
		try {
			callback.listener.onGetMessage(callback.owner.buildUserResponse(callback.opCode, userInfo, path));
		} catch (Exception e) {
			callback.listener.onGetMessage(callback.owner.buildFatalErrorResponse(callback.opCode, e.getMessage()));
		}
	}
}
