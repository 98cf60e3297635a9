/*
 * Receives the image upload's outcome for a new post: a failure shows an error and resets the
 * page, and a success builds the post and sends it with the uploaded images.
 */
package com.netease.eplay;

import com.netease.eplay.content.PostContent;

import java.util.ArrayList;

/**
 * Finishes a post send after its images upload, using the type chosen when the uploader was
 * created.
 */
class PostImagesUploadCallback implements UploadCallback {
	final SendClickListener sendClickListener;
	final int type;

	PostImagesUploadCallback(SendClickListener sendClickListener, int type) {
		this.sendClickListener = sendClickListener;
		this.type = type;
	}

	@Override
	public void onError(UploadError error) {
		sendClickListener.view.showError(error, sendClickListener.view.getText(R.string.etoast_upload_image_failed));
		// Clears the sending view shown by onSend so the user can retry.
		sendClickListener.view.clearStateViews();
	}

	/**
	 * The stored PostContent and the SendPostRequest get the same type, text and images, so both
	 * describe one post.
	 */
	@Override
	public void onSuccess(ArrayList images) {
		// Stored so the result message can record the post after the server accepts it.
		sendClickListener.view.postContent = new PostContent(type, sendClickListener.view.contentText,
				images);

		sendClickListener.view.sendMessage(new SendPostRequest(type, sendClickListener.view.contentText, images));
	}

}
