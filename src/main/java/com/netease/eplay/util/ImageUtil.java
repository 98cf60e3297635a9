/*
 * Checks picked image Uris without loading their pixels.
 */
package com.netease.eplay.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/** Checks on picked images. */
public class ImageUtil {

	/** Whether the Uri opens to an image that BitmapFactory can decode. */
	public static boolean isValidImage(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes only the header, so even a large image allocates no bitmap.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, options);
				// A stream that does not decode leaves a size at -1 or 0 and fails the check.
				return options.outWidth > 0 && options.outHeight > 0;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// A Uri that won't open, or a read error, also counts as not an image.
			return false;
		}
	}
}
