package com.netease.eplay;

/**
 * EmptyPostType under request 47, answered by ImageListMessage. Body: {}.
 */
class EmptyContentRequest extends EmptyPostType {

	@Override
	public int getType() {
		return 47;
	}

	@Override
	protected Response newReply() {
		return new ImageListMessage();
	}
}
