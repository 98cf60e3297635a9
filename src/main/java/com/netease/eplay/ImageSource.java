/*
 * ImageUploader.read calls decode and sends the result encoded as JPEG.
 */
package com.netease.eplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * A photo picked for upload: the image at a local Uri, or the bitmap given with setBitmap, which
 * then replaces it (a cropped preview, or a photo already loaded).
 */
class ImageSource {
	private final Context context;
	private final Uri uri;
	private Bitmap bitmap;

	ImageSource(Context context, Uri uri) {
		this.context = context;
		this.uri = uri;
	}

	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The bitmap set, or else the image decoded from the Uri; null when it is no image. */
	Bitmap decode() throws IOException {
		// A set bitmap takes priority, and the Uri is then never opened.
		if (bitmap != null) {
			return bitmap;
		}
		// The image is decoded at full size with no sampling, and the stream is closed in finally
		// even when decoding throws.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
