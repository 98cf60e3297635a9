/*
 * PostUpRequest subclass that changes only the type, to 505, and the reply object, to
 * ContentUpResponse. The body comes from PostUpRequest.
 */
package com.netease.eplay;

/**
 * Likes a reply, by its content id (type 505): PostUpRequest's body and answers, the reply
 * being a ContentUpResponse.
 */
public class ContentUpRequest extends PostUpRequest {

	public ContentUpRequest(long id) {
		super(id);
	}

	@Override
	public int getType() {
		return 505;
	}

	@Override
	protected Response newReply() {
		return new ContentUpResponse();
	}
}
