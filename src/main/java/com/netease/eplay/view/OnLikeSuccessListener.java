/*
 * A single callback, with no arguments, after a successful like.
 */
package com.netease.eplay.view;

/**
 * Told by a LikeView when its like went through.
 */
public interface OnLikeSuccessListener {
	void onLikeSuccess();
}
