/*
 * Finishes a post once its images upload: a failure shows an error and clears the state views, and
 * a success sends the post with the list it receives.
 */
package com.netease.eplay;

import com.netease.eplay.content.GlobalPostContent;

import java.util.ArrayList;

class ImageUploadListener implements UploadCallback {

	final SendPostListener sendListener;
	final int postType;
	
	ImageUploadListener(SendPostListener sendListener, int postType) {
		this.sendListener = sendListener;
		this.postType = postType;
	}
	
	@Override
	public void onError(UploadError error) {
		sendListener.view.showError(error, 
				sendListener.view.getText(R.string.etoast_upload_image_failed));
		sendListener.view.clearStateViews();
	}

	@Override
	public void onSuccess(ArrayList pics) {
		// pendingPost is kept so that NewPostView can fill it in and record it when a post result
		// of 0 arrives.
		sendListener.view.pendingPost = new GlobalPostContent(postType,
				sendListener.view.savedText, pics);
		sendListener.view.sendMessage(new PostRequest(postType,
				sendListener.view.savedText, pics));
	}

}
