/*
 * PostTypesRequest subclass that keeps the parent's body and changes only the type, to 47, and the
 * reply, to ImageListMessage.
 */
package com.netease.eplay;

/**
 * PostTypesRequest under request 47, answered by ImageListMessage. Body: {}.
 */
class EmptyContentRequest extends PostTypesRequest {

	@Override
	public int getType() {
		return 47;
	}

	@Override
	protected Response newReply() {
		return new ImageListMessage();
	}
}
