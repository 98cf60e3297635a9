/*
 * Holds the post's type and content while the image uploads, then builds a SendPostRequest with
 * the uploaded ImageInfo list and sends it with no callback, so its result is not reported back.
 */
package com.netease.eplay;

import android.util.Log;

import java.util.ArrayList;

/**
 * EPlayManager.uploadImage's post, sent once its image is uploaded; a failed upload is only
 * logged, as no page is there to tell.
 */
class UploadPostCallback implements UploadCallback {
	final EPlayManager manager;
	final int type;
	final String content;

	UploadPostCallback(EPlayManager manager, int type, String content) {
		this.manager = manager;
		this.type = type;
		this.content = content;
	}

	@Override
	public void onError(UploadError error) {
		EPlayLog.log(Log.WARN, "Upload image failed (" + error.getCode() + ")");
	}

	@Override
	public void onSuccess(ArrayList images) {
		ConnectionManager.getInstance().sendRequest(new SendPostRequest(type, content, images), null);
	}
}
