/*
 * Implementations receive either a list of ImageInfo on success or an UploadError with its code
 * and text on failure.
 */
package com.netease.eplay;

import java.util.ArrayList;

/**
 * Receives the end of an ImageUploader run on the main thread: the uploaded images, or the first
 * failure.
 */
interface UploadCallback {
	void onError(UploadError error);

	/** images: one ImageInfo per image given to upload, in the same order. */
	void onSuccess(ArrayList images);
}
