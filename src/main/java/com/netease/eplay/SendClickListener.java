package com.netease.eplay;

import com.netease.eplay.content.PostContent;

/**
 * Called by the picker with the chosen type once the send button passes validation.
 */
class SendClickListener implements PostSendCallback {

	final NewPostView2 view;

	SendClickListener(NewPostView2 view) {
		this.view = view;
	}

	@Override
	public void onSend(int type, String title) {
		view.showSendingView();

		// Re-reads the text at send time. The upload callback later uses this stored value.
		view.contentText = view.getViewContent();

		// Without photos the post goes out at once. With photos, all images are uploaded first and
		// PostImagesUploadCallback sends the post.
		if (view.photos.size() == 0) {
			
			view.postContent = new PostContent(type, view.contentText, null);
			view.sendMessage(new SendPostRequest(type, view.contentText, null));
		} else {
			// Created on first use and reused; NewPostView2 cancels it on detach.
			if (view.imageUploader == null) {
				view.imageUploader = new ImageUploader(view.getContext(),
						new PostImagesUploadCallback(this, type));
			}

			view.imageUploader.upload(view.photos);
		}
	}
}
