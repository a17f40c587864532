package com.galnorel.twisohu;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Test host: the device's media provider (MediaStore) for pictures. Its table is in SQLite; a picture
 * goes in by its file (_data), as the scanner puts it (folder as bucket, type, size, date), through
 * ContentResolver.insert or the system's file scan (a camera's output); its content Uri reads and
 * writes the file (Robolectric's streams for the Uri).
 */
public class MediaProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, mime_type TEXT,"
				+ " datetaken INTEGER, date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if (!uri.getPathSegments().contains("images"))
			return null; // the scanner's state: not scanning
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("images");
		if (uri.getPathSegments().size() > 3)
			qb.appendWhere("_id=" + ContentUris.parseId(uri));
		return qb.query(db, projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File f = new File(values.getAsString(Media.DATA));
		values.put(Media.BUCKET_ID, f.getParent().toLowerCase().hashCode());
		values.put(Media.BUCKET_DISPLAY_NAME, f.getParentFile().getName());
		values.put(Media.SIZE, f.length());
		values.put(Media.DATE_MODIFIED, f.lastModified() / 1000);
		values.put(Media.MIME_TYPE, URLConnection.guessContentTypeFromName(f.getName()));
		Uri item = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
		ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
		resolver.registerInputStreamSupplier(item, () -> open(() -> new FileInputStream(f)));
		resolver.registerOutputStreamSupplier(item, () -> open(() -> new FileOutputStream(f)));
		return item;
	}

	/** The system's scan of one file ("scan_file", the file's path): the file goes into the table; its content Uri comes back. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		ContentValues values = new ContentValues();
		values.put(Media.DATA, arg);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, insert(Media.EXTERNAL_CONTENT_URI, values));
		return out;
	}

	private interface Opener<T> {
		T open() throws IOException;
	}

	private static <T> T open(Opener<T> opener) {
		try {
			return opener.open();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
