/*
 * Receives an error code's description and shows it as the SDK's short toast on the like view's
 * context.
 */
package com.netease.eplay.view;

import android.widget.Toast;

import com.netease.eplay.DescCallback;

/**
 * Shows the description of a failed like's error code as a toast, once ErrorDescManager has it.
 * Nothing is shown for a code without a description.
 */
class LikeErrorCallback implements DescCallback {
	final LikeView likeView;

	LikeErrorCallback(LikeView likeView) {
		this.likeView = likeView;
	}

	@Override
	public void onDescriptionLoaded(int errorCode, String description) {
		// A null or empty description shows nothing, and so does an unavailable one.
		if (description != null && description.length() != 0) {
			TipToast.make(likeView.context, description, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDescriptionUnavailable(int errorCode) {
	}
}
