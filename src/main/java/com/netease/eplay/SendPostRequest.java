/*
 * Only the type number and the reply class differ from PostRequest; post type, content and images
 * go straight to its constructor.
 */
package com.netease.eplay;

import java.util.ArrayList;

/**
 * PostRequest under request 12, answered by SendPostResultMessage; the body is PostRequest's.
 */
class SendPostRequest extends PostRequest {

	SendPostRequest(int postType, String content, ArrayList images) {
		super(postType, content, images);
	}

	@Override
	public int getType() {
		return 12;
	}

	@Override
	protected Response newReply() {
		return new SendPostResultMessage();
	}
}
