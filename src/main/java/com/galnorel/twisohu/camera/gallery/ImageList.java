/*
 * Wraps one MediaStore cursor over a bucket, sorted by date taken and then id in the chosen
 * direction, and builds an IImage for a position when asked. Each IImage captures its URI and
 * large-GIF flag when it is made, so it stays valid after the cursor moves. Its thumbnail is read
 * once, on first request, and kept, including a failed read. close must be called to release the
 * cursor.
 */
package com.galnorel.twisohu.camera.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.galnorel.twisohu.camera.ImageGalleryActivity;
import com.galnorel.twisohu.camera.Util;

/**
 * The pictures of one bucket (folder) as the MediaStore lists them, newest or oldest first.
 */
public class ImageList implements IImageList {
	private final ContentResolver mResolver;
	private final Cursor mCursor;

	/** The picker uses only the normal type (0), pictures, which is what the list holds. */
	public static void setImageType(int type) {
	}

	/** bucketId null = an empty list. */
	public ImageList(ContentResolver resolver, String bucketId, boolean ascending) {
		mResolver = resolver;
		String order = ascending ? " ASC" : " DESC";
		// Ordering by _ID after DATE_TAKEN keeps pictures with the same date in a fixed order; a
		// null bucket skips the query, and getCount treats a null cursor as empty.
		mCursor = bucketId == null ? null : resolver.query(Media.EXTERNAL_CONTENT_URI,
				new String[] { Media._ID, Media.MIME_TYPE, Media.SIZE }, Media.BUCKET_ID + " = ?", new String[] { bucketId },
				Media.DATE_TAKEN + order + ", " + Media._ID + order);
	}

	public int getCount() {
		return mCursor == null ? 0 : mCursor.getCount();
	}

	public IImage getImageAt(int i) {
		// Callers must pass 0 <= i < getCount(); with a null cursor there are no valid indexes to
		// pass.
		mCursor.moveToPosition(i);
		final Uri uri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, mCursor.getLong(0));
		// Columns 1 and 2 follow the projection order, MIME type then size; only a GIF larger than
		// MAX_GIF_FILE_SIZE is marked.
		final boolean bigGif = "image/gif".equals(mCursor.getString(1))
				&& mCursor.getLong(2) > ImageGalleryActivity.MAX_GIF_FILE_SIZE;
		return new IImage() {
			private Bitmap thumb;
			// Kept apart from thumb so that a failed read, which leaves thumb null, is not
			// retried.
			private boolean read;

			public Uri fullSizeImageUri() {
				return uri;
			}

			public Bitmap miniThumbBitmap() {
				if (!read) {
					read = true;
					try {
						// The small thumbnail always uses size 120, whatever the grid's cell size.
						thumb = Util.getThumbnail(uri, mResolver, 120);
					} catch (Exception e) {
						thumb = null;
					}
				}
				return thumb;
			}

			public boolean isCanClickable() {
				return !bigGif;
			}

			public boolean isBadImage() {
				// The first call decodes the picture on the calling thread, because it goes
				// through miniThumbBitmap.
				return miniThumbBitmap() == null;
			}
		};
	}

	public void close() {
		if (mCursor != null)
			mCursor.close();
	}
}
