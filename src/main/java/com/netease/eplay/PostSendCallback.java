package com.netease.eplay;

/**
 * Told by the post type picker (ImagePickerView) which type the user picked for the post.
 */
interface PostSendCallback {
	void onSend(int type, String typeName);
}
