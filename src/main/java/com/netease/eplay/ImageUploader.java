/*
 * upload copies the images into a new list, and start numbers the run through current. A
 * background task then reads and sends each image in turn, and report hands the outcome to the
 * main thread. current is the only shared state: each start and cancel increments it, the loop
 * stops once it no longer equals the run's id, and report drops any result whose id is stale. Each
 * image goes through a blocking sendMessage, so a run holds one executor thread until all its
 * replies are in.
 */
package com.netease.eplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.netease.eplay.content.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads images to the community server and reports the end to its UploadCallback on the main
 * thread: onSuccess with one ImageInfo per image in the given order, or onError with the first
 * failure. The images go one by one, each as an UploadRequest frame through
 * ConnectionManager.sendMessage on a background executor; the server keeps them and serves them
 * over its HTTP port at the url of the ImageInfo it replies with. An image is a local Uri (file or
 * content), whose bytes are sent as they are, or an ImageSource, whose bitmap is sent as JPEG.
 * cancel() drops the result of an upload still running.
 */
class ImageUploader {
	private final Context context;
	private final Executor executor;
	private final UploadCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Numbers the uploads; only the latest one reports, so cancel() silences the running one. */
	private final AtomicInteger current = new AtomicInteger();

	ImageUploader(Context context, UploadCallback callback) {
		this.context = context;
		// Uploads run on the shared AsyncTask pool; the other constructor lets a caller pass its
		// own executor.
		this.executor = AsyncTask.THREAD_POOL_EXECUTOR;
		this.callback = callback;
	}

	/** Without a context only file Uris can be read. */
	ImageUploader(Executor executor, UploadCallback callback) {
		this.context = null;
		this.executor = executor;
		this.callback = callback;
	}

	/** images: Uri entries. */
	void upload(ArrayList images) {
		// The list is copied, so the caller changing its own list later does not change the
		// running upload.
		start(new ArrayList(images));
	}

	void upload(Uri image) {
		ArrayList images = new ArrayList();
		images.add(image);
		start(images);
	}

	void upload(ImageSource image) {
		ArrayList images = new ArrayList();
		images.add(image);
		start(images);
	}

	void cancel() {
		// Incrementing the counter stops no thread: the image being sent still goes out, but no
		// later image is sent and the run's report is ignored.
		current.incrementAndGet();
	}

	private void start(final ArrayList images) {
		// For example, an upload gets id 1. An upload started before it ends gets id 2, so run 1
		// stops after its current image and only run 2 reports.
		final int id = current.incrementAndGet();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList uploaded = new ArrayList();
				UploadError error = null;
				// An empty list sends nothing and reports onSuccess with an empty list.
				for (int i = 0; i < images.size() && error == null && current.get() == id; i++) {
					byte[] data;
					try {
						data = read(images.get(i));
					} catch (Exception e) {
						EPlayLog.logException(e);
						// Any read failure ends the run as INVALID_IMAGE. This includes a null
						// bitmap from ImageSource.decode, which throws when compress is called on
						// it.
						error = new UploadError(UploadError.INVALID_IMAGE);
						break;
					}
					Response reply = ConnectionManager.getInstance().sendMessage(new UploadRequest(data));
					// A null result is treated as a network failure, and a reply carrying an error
					// code as a server error. Either one ends the loop through its error check.
					if (reply == null) {
						error = new UploadError(UploadError.NETWORK_ERROR);
					} else if (reply.hasError()) {
						error = new UploadError(UploadError.SERVER_ERROR);
					} else {
						uploaded.add(((UploadReply) reply).image);
					}
				}
				// This is reached after a cancel too, with partial results, which report then
				// discards.
				report(id, uploaded, error);
			}
		});
	}

	private void report(final int id, final ArrayList uploaded, final UploadError error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The id is checked again on the main thread, because a cancel can arrive after
				// the loop ends but before this runs.
				if (current.get() != id) {
					return;
				}
				if (error != null) {
					callback.onError(error);
				} else {
					callback.onSuccess(uploaded);
				}
			}
		});
	}

	private byte[] read(Object image) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (image instanceof ImageSource) {
			Bitmap bitmap = ((ImageSource) image).decode();
			// The JPEG is encoded at quality 90. A false return from compress becomes an
			// exception, which makes the caller report INVALID_IMAGE.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IllegalArgumentException("bitmap not encoded");
			}
			return out.toByteArray();
		}
		Uri uri = (Uri) image;
		// file Uris are opened directly by path. Other schemes go through the ContentResolver,
		// which needs the context given to the first constructor.
		InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
				: context.getContentResolver().openInputStream(uri);
		try {
			byte[] buffer = new byte[8192];
			// Copies the stream 8 KB at a time until read returns no more bytes.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/**
	 * One image upload (type 60). Body: {"data": the image file's bytes in Base64}. The server
	 * stores the image and replies {"image": the ImageInfo JSON, with the HTTP url it serves the
	 * image at}.
	 */
	static class UploadRequest extends OutgoingMessage {
		private final byte[] data;

		UploadRequest(byte[] data) {
			this.data = data;
		}

		@Override
		public int getType() {
			return 60;
		}

		@Override
		protected void writeBody(JSONObject body) throws JSONException {
			// NO_WRAP keeps the Base64 text free of line breaks inside the JSON string. The
			// encoded text is about a third larger than the image.
			body.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
		}

		@Override
		protected Response newReply() {
			return new UploadReply();
		}
	}

	/** The server's reply to an UploadRequest: the uploaded image. */
	static class UploadReply extends Response {
		ImageInfo image;

		@Override
		protected void readBody(JSONObject body) throws JSONException {
			// getJSONObject throws when image is missing, so such a reply fails to parse instead
			// of yielding a null image.
			image = new ImageInfo(body.getJSONObject("image"));
		}
	}
}
