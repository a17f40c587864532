/*
 * Each read decodes twice: first with inJustDecodeBounds to learn the size without loading pixels,
 * then for real with the sample size that setSampleSize sets. The URI version reopens the stream
 * for the second pass because the first pass used it up; the path version simply decodes the file
 * again.
 */
package com.galnorel.twisohu.camera;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pictures as thumbnails: decoded at the largest power-of-two reduction that keeps the
 * shorter side at least the given size.
 */
public class Util {

	public static Bitmap getThumbnail(Uri uri, ContentResolver resolver, int size) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = resolver.openInputStream(uri)) {
			BitmapFactory.decodeStream(in, null, options);
		}
		setSampleSize(options, size);
		try (InputStream in = resolver.openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		}
	}

	public static Bitmap getThumbnailByPath(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		setSampleSize(options, size);
		return BitmapFactory.decodeFile(path, options);
	}

	private static void setSampleSize(BitmapFactory.Options options, int size) {
		// Example: shorter side 1000 and size 110 double the sample to 2 (500), 4 (250), 8 (125),
		// and stop before 16 (62 < 110), leaving a shorter side of 125. When the side is not
		// positive the loop never runs and the sample stays 1.
		int side = Math.min(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (side / (options.inSampleSize * 2) >= size)
			options.inSampleSize *= 2;
		// Must be reset, or the second decode would again return bounds only and no bitmap.
		options.inJustDecodeBounds = false;
	}
}
