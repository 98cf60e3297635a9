/*
 * Runs once per start(). It reads the image's size, picks a sample size, decodes, writes a JPEG,
 * swaps its Uri into slot 0 and then calls manager.sendImages with the arguments it was given.
 * Every path except a missing file reaches sendImages, and it passes the original entry when
 * decoding or writing fails.
 */
package com.netease.eplay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * EPlayManager.uploadImage's compress step, off the main thread: the image file is scaled down to
 * at most MAX_SIDE pixels a side and written as a JPEG in the app's cache, which then takes the
 * file's place in images before the post or draft goes on as without compression.
 */
class ImageCompressThread extends Thread {
	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	final EPlayManager manager;
	final boolean start;
	final int type;
	final ArrayList images;
	final String content;
	final File imgFile;

	ImageCompressThread(EPlayManager manager, boolean start, int type, ArrayList images, String content,
			File imgFile) {
		this.manager = manager;
		this.start = start;
		this.type = type;
		this.images = images;
		this.content = content;
		this.imgFile = imgFile;
	}

	@Override
	public void run() {
		// Returning here skips sendImages, so nothing is sent for a missing file.
		if (!imgFile.exists()) {
			EPlayLog.log(Log.WARN, "Image file " + imgFile.getPath() + " not exist!");
			return;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgFile.getPath(), options);
			options.inSampleSize = 1;
			// The sample size doubles until the longest side fits. For example, 4000x3000 gives 2
			// (2000 > 1280), then 4 (1000), and decodes to 1000x750. A file that is no image
			// leaves the sizes at -1, so the loop stays at 1 and decodeFile returns null.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
			if (bitmap != null) {
				File out = new File(manager.getActivity().getCacheDir(),
						"eplay_compressed_" + System.currentTimeMillis() + ".jpg");
				FileOutputStream stream = new FileOutputStream(out);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
				} finally {
					// The stream is closed in finally, so a failed compress does not leave the
					// file open.
					stream.close();
				}
				// Slot 0 is replaced only after the JPEG has been fully written.
				images.set(0, Uri.fromFile(out));
			}
		} catch (Exception e) {
			// The image goes as it is when it cannot be compressed.
			EPlayLog.logException(e);
		}
		manager.sendImages(start, type, images, content);
	}
}
