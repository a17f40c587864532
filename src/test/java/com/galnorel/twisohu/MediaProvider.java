/*
 * This content provider keeps picture rows in an in-memory SQLite table for tests. insert is the
 * one place rows are made: it fills the derived columns from the file named in _data, and call
 * turns a one-file scan into an insert. query reads the table and is narrowed to one row when the
 * Uri ends in an id. openFile uses query to find that row's path and opens the file. delete and
 * update change nothing and return 0, and getType always returns null.
 */
package com.galnorel.twisohu;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Test host: the device's media provider (MediaStore) for pictures. Its table is in SQLite; a picture
 * goes in by its file (_data), as the scanner puts it (folder as bucket, type, size, date), through
 * ContentResolver.insert or the system's file scan (a camera's output); its content Uri opens the file.
 */
public class MediaProvider extends ContentProvider {
	/**
	 * The database is created in onCreate; every other method assumes onCreate has already run.
	 */
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// create(null) opens a database in memory only, so each new provider starts with an empty
		// table.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, mime_type TEXT,"
				+ " datetaken INTEGER, date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// A Uri with no images segment gets null, not an empty cursor.
		if (!uri.getPathSegments().contains("images"))
			return null; // the scanner's state: not scanning
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("images");
		// An item Uri such as external/images/media/5 has four path segments, so parseId takes the
		// trailing 5. The collection Uri has three segments and lists every row.
		if (uri.getPathSegments().size() > 3)
			qb.appendWhere("_id=" + ContentUris.parseId(uri));
		return qb.query(db, projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File f = new File(values.getAsString(Media.DATA));
		// The bucket id is the hash of the lower-cased parent folder path; PictureTest computes
		// the same value to open one folder's gallery.
		values.put(Media.BUCKET_ID, f.getParent().toLowerCase().hashCode());
		values.put(Media.BUCKET_DISPLAY_NAME, f.getParentFile().getName());
		values.put(Media.SIZE, f.length());
		values.put(Media.DATE_MODIFIED, f.lastModified() / 1000);
		// The type is guessed from the file name alone, so the file's bytes are never checked.
		values.put(Media.MIME_TYPE, URLConnection.guessContentTypeFromName(f.getName()));
		// The row id that db.insert returns becomes the last segment of the returned content Uri.
		return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
	}

	/** The system's scan of one file ("scan_file", the file's path): the file goes into the table; its content Uri comes back. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// The method name and extras are not checked: any call is treated as a scan of the path
		// given in arg.
		ContentValues values = new ContentValues();
		values.put(Media.DATA, arg);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, insert(Media.EXTERNAL_CONTENT_URI, values));
		return out;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor c = query(uri, new String[] { Media.DATA }, null, null, null)) {
			// No row for this id gives FileNotFoundException instead of a descriptor.
			if (!c.moveToFirst())
				throw new FileNotFoundException(uri.toString());
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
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
