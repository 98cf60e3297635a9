/*
 * Supplies only the type number and the reply class; the frame itself is built by the base class.
 */
package com.netease.eplay;

/**
 * Asks for the community's ranks (type 45). Body: {}. The reply is a LevelListResponse.
 */
class LevelListRequest extends Request {

	@Override
	public int getType() {
		return 45;
	}

	@Override
	protected Response newReply() {
		return new LevelListResponse();
	}
}
