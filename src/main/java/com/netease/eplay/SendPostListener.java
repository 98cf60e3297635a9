/*
 * Runs once the user picks a post type: text-only posts are sent at once, while attached images
 * are uploaded first and ImageUploadListener then sends the post.
 */
package com.netease.eplay;

import com.netease.eplay.content.GlobalPostContent;

class SendPostListener implements PostSendCallback {

	final NewPostView view;
	
	SendPostListener(NewPostView view) {
		this.view = view;
	}
	
	@Override
	public void onSend(int type, String typeName) {
		view.showSendingView();
		view.savedText = view.getViewContent();
		if (view.imageUris.size() == 0) {
			view.pendingPost = new GlobalPostContent(type, view.savedText,
					null);
			view.sendMessage(new PostRequest(type, view.savedText, null));
		} else {
			// One uploader is created lazily and reused for later sends.
			if (view.uploader == null) {
				view.uploader = new ImageUploader(view.getContext(), 
						new ImageUploadListener(this, type));
			}
			view.uploader.upload(view.imageUris);
		}
	}
	
}
