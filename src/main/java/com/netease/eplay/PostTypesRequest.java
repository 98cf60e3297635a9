/*
 * Writes no body fields; it only names type 506 and the reply class TypeListMessage.
 */
package com.netease.eplay;

/**
 * Asks for the post types (request 506, answered by TypeListMessage). Body: {}.
 */
class PostTypesRequest extends Request {

	@Override
	public int getType() {
		return 506;
	}

	@Override
	protected Response newReply() {
		return new TypeListMessage();
	}
}
