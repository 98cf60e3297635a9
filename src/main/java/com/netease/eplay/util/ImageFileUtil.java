/*
 * Handles local profile-photo files. makeKey and saveBitmap both name content by its MD5, so
 * identical bytes give the same key or file, and hex formats both digests the same way. saveBitmap
 * needs ResUtil's context to find the cache directory.
 */
package com.netease.eplay.util;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Photo files of the profile calls: the path of a file Uri, a key naming an image file by its
 * content, and bitmaps saved as PNG files in the app's cache directory.
 */
public class ImageFileUtil {

	public static String getPath(Uri uri) {
		return uri.getPath();
	}

	/** The MD5 of the file's bytes as hex digits, so the same picture gives the same key. */
	public static String makeKey(String path) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buffer = new byte[8192];
				// Reads 8 KiB at a time until read stops returning bytes at end of file.
				for (int n; (n = in.read(buffer)) > 0;) {
					md5.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			return hex(md5.digest());
		} catch (Exception e) {
			// Any failure, an unreadable file included, becomes IllegalArgumentException naming
			// the path.
			throw new IllegalArgumentException("no image file: " + path, e);
		}
	}

	/**
	 * Saves the bitmap as a PNG file named after its content, so saving the same picture again
	 * gives the same file, and returns the file's path.
	 */
	public static String saveBitmap(Bitmap bitmap) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The quality argument does not apply to PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			byte[] data = out.toByteArray();
			File file = new File(ResUtil.getContext().getCacheDir(),
					hex(MessageDigest.getInstance("MD5").digest(data)) + ".png");
			// A file of that name already holds these bytes, so it is reused instead of rewritten.
			if (!file.exists()) {
				FileOutputStream fileOut = new FileOutputStream(file);
				try {
					fileOut.write(data);
				} finally {
					fileOut.close();
				}
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] hash) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hash.length; i++) {
			sb.append(String.format("%02x", hash[i] & 0xff));
		}
		return sb.toString();
	}
}
