/*
 * Handles the image upload for ReplyPostView's reply: a failure shows an error and clears the
 * sending state, and a success sends the reply.
 */
package com.netease.eplay;

import com.netease.eplay.content.GlobalReplyContent;

import java.util.ArrayList;

/**
 * Finishes ReplyPostView's send once its images are uploaded, or shows the upload's failure.
 */
class ReplyImageUploaderListener implements UploadCallback {
	final ReplyPostView view;

	ReplyImageUploaderListener(ReplyPostView view) {
		this.view = view;
	}

	@Override
	public void onError(UploadError error) {
		view.showError(error, view.getText(R.string.etoast_upload_image_failed));
		view.clearStateViews();
	}

	@Override
	public void onSuccess(ArrayList images) {
		// Kept on the view with the same text, images and post id as the request, with floorCount
		// sent alongside.
		view.pendingReply = new GlobalReplyContent(view.replyText, images, view.postId);
		view.sendMessage(new SendReplyRequest(view.postId, view.floorCount, view.replyText, images));
	}
}
