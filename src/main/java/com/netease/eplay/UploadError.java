/*
 * The constructor picks the message from the code: 1 and 2 have their own strings, and every other
 * code, 3 included, gets the server error text.
 */
package com.netease.eplay;

import com.netease.eplay.util.ResUtil;

/**
 * Why an image upload failed: its code, and the text that pages show after their own toast text.
 */
class UploadError extends ErrorDesc {
	/** The image could not be read or encoded. */
	static final int INVALID_IMAGE = 1;
	/** No reply from the server (no network, no connection). */
	static final int NETWORK_ERROR = 2;
	/** The server answered with an error code. */
	static final int SERVER_ERROR = 3;

	/**
	 * The text is looked up through ResUtil when the error is built.
	 */
	UploadError(int code) {
		super(code, ResUtil.getString(code == INVALID_IMAGE ? R.string.etoast_upload_image_failed_invalid_image
				: code == NETWORK_ERROR ? R.string.etoast_upload_image_failed_network_error
				: R.string.etoast_upload_image_failed_server_error));
	}
}
