/*
 * Queues thumbnail reads on one lazily created single-thread executor, so reads run one after
 * another in request order. Each task passes the requested size to Util.getThumbnail and hands the
 * bitmap, or null after any exception, to the callback on that thread.
 */
package com.galnorel.twisohu.camera;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.galnorel.twisohu.camera.gallery.IImage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the grid's thumbnails one at a time on a worker thread. stop() drops the waiting work;
 * the next request starts a new worker.
 */
public class ImageLoader {

	public interface LoadedCallback {
		/** On the worker thread; bitmap is null when the picture cannot be read. */
		void run(Bitmap bitmap);
	}

	private final ContentResolver mResolver;
	private ExecutorService mWorker;

	public ImageLoader(ContentResolver resolver) {
		mResolver = resolver;
	}

	/**
	 * Synchronized with stop, so a request and a stop from different threads cannot both use
	 * mWorker at the same time.
	 */
	public synchronized void getBitmap(final IImage image, final int size, final LoadedCallback callback) {
		if (mWorker == null)
			mWorker = Executors.newSingleThreadExecutor();
		mWorker.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = Util.getThumbnail(image.fullSizeImageUri(), mResolver, size);
				} catch (Exception e) {
					// unreadable: no thumbnail
				}
				callback.run(bitmap);
			}
		});
	}

	public synchronized void stop() {
		if (mWorker != null) {
			// shutdownNow tries to interrupt the running read and discards queued ones, whose
			// callbacks never run; clearing the field lets the next getBitmap start a new
			// executor.
			mWorker.shutdownNow();
			mWorker = null;
		}
	}
}
