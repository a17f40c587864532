/*
 * Indexes for getImageAt run from 0 to getCount() - 1, and close releases what the list holds.
 */
package com.galnorel.twisohu.camera.gallery;

/**
 * The pictures of one gallery folder, in order.
 */
public interface IImageList {
	int getCount();

	IImage getImageAt(int i);

	void close();
}
