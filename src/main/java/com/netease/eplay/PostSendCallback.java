/*
 * A single callback that carries the picked post type's id and name.
 */
package com.netease.eplay;

/**
 * Told by the post type picker (PostTypePicker) which type the user picked for the post.
 */
interface PostSendCallback {
	void onSend(int type, String typeName);
}
