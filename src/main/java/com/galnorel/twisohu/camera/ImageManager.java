/*
 * Turns a parameter object into an ImageList: only the EXTERNAL location with the images bit set
 * in inclusion queries the given bucket, and anything else gives an empty list. It also asks the
 * MediaStore whether the scanner is busy with external storage, and tests whether a picture's URI
 * lies under the external images content URI.
 */
package com.galnorel.twisohu.camera;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.galnorel.twisohu.camera.gallery.IImage;
import com.galnorel.twisohu.camera.gallery.IImageList;
import com.galnorel.twisohu.camera.gallery.ImageList;

/**
 * Makes the picker's picture lists from the MediaStore.
 */
public class ImageManager {
	/**
	 * inclusion is treated as a bit mask and this is the bit tested; for example, 3 & 1 is not 0,
	 * so 3 includes images.
	 */
	private static final int INCLUDE_IMAGES = 1;
	private static final int SORT_ASCENDING = 1;

	public enum DataLocation {
		EXTERNAL
	}

	/** What list to make: where, which media (INCLUDE_IMAGES), which order, which bucket. */
	public static class ImageListParam {
		DataLocation location;
		int inclusion;
		int sort;
		String bucketId;
	}

	public static ImageListParam getImageListParam(DataLocation location, int inclusion, int sort, String bucketId) {
		ImageListParam param = new ImageListParam();
		param.location = location;
		param.inclusion = inclusion;
		param.sort = sort;
		param.bucketId = bucketId;
		return param;
	}

	/** The list of nothing, while the storage is away or being scanned. */
	public static ImageListParam getEmptyImageListParam() {
		// Its null location and zero inclusion make makeImageList pass a null bucket, which
		// ImageList treats as empty.
		return new ImageListParam();
	}

	public static IImageList makeImageList(ContentResolver resolver, ImageListParam param) {
		boolean images = param.location == DataLocation.EXTERNAL && (param.inclusion & INCLUDE_IMAGES) != 0;
		// Any sort value other than SORT_ASCENDING gives newest-first (DESC) order.
		return new ImageList(resolver, images ? param.bucketId : null, param.sort == SORT_ASCENDING);
	}

	public static boolean isMediaScannerScanning(ContentResolver resolver) {
		Cursor cursor = resolver.query(MediaStore.getMediaScannerUri(),
				new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
		if (cursor == null)
			return false;
		// The scanner URI reports the volume being scanned; the answer is true only when that
		// volume is "external".
		boolean scanning = cursor.moveToFirst() && "external".equals(cursor.getString(0));
		cursor.close();
		return scanning;
	}

	public static boolean isImage(IImage image) {
		// A plain string prefix test, so only URIs under the external images table count as
		// images.
		return image.fullSizeImageUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
	}
}
