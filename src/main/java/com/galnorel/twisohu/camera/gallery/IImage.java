/*
 * One gallery picture: its URI drives thumbnail loading, and implementations compute isBadImage
 * and isCanClickable from their own data; ImageList derives isBadImage from miniThumbBitmap.
 */
package com.galnorel.twisohu.camera.gallery;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One picture of the device's gallery.
 */
public interface IImage {
	Uri fullSizeImageUri();

	/** A small version of the picture, or null when it cannot be read. */
	Bitmap miniThumbBitmap();

	/** Whether the picture may be picked (a GIF only up to MAX_GIF_FILE_SIZE). */
	boolean isCanClickable();

	/** Whether the picture cannot be read. */
	boolean isBadImage();
}
