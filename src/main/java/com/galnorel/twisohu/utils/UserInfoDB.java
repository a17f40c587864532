/*
 * Stores User objects in one SQLite table as Java-serialized, Base64-encoded text, next to the id,
 * email, write time and a 'true'/'false' default-user flag. A lazily created singleton opens a
 * writable database through the inner helper, and each read or write method first reopens it
 * through checkAndOpenDB if it was closed. Writes go through userToCV, which serializes the whole
 * user. Reads go through GetUserFromCursor, which deserializes a row and deletes any row it cannot
 * read. add and update also mark the written user as the only default through setDefaultUser, and
 * getDefaultUser later looks that flag up.
 */
package com.galnorel.twisohu.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnorel.twisohu.model.pojo.InitObject;
import com.galnorel.twisohu.model.pojo.TipsContainer;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.system.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class UserInfoDB {

	private static final String DATABASE_NAME = "suhoBlog.db";

	/**
	 * Raising this number makes the helper run onUpgrade, which drops the table and loses every
	 * stored user.
	 */
	private static final int DATABASE_VERSION = 102;

	public static final String USER_ID = "_userid";
	public static final String USER_EMAIL = "_email";
	public static final String USER_SERI_STRING = "_userstring";
	public static final String TIME = "_time";

	/**
	 * Holds the text 'true' or 'false'; once setDefaultUser has run, at most one row holds 'true'.
	 */
	public static final String DEFAULT_USER = "_defaultuser";

	public static final String TABLE_NAME = "userinfo";

	private SQLiteDatabase mDatabase;

	private DatabaseHelper mDbHelper;

	/**
	 * USER_ID is the primary key, so a second insert with the same id is rejected; this is why add
	 * deletes an existing row before inserting.
	 */
	private final static String CREATE_USER_TABLE = "create table if not exists "
			+ TABLE_NAME
			+ " ("
			+ USER_ID
			+ " TEXT primary key ASC , "
			+ USER_EMAIL
			+ " TEXT,"
			+ USER_SERI_STRING
			+ " TEXT, "
			+ TIME
			+ " TEXT, "
			+ DEFAULT_USER + " TEXT" + ");";

	/**
	 * Set by the constructor and read by open to build the helper.
	 */
	private static Context mContenxt;

	private static UserInfoDB mDBInstance = null;

	public static final String TAG = "suhoBlog.db : ";

	/**
	 * get instance
	 */
	public static synchronized UserInfoDB getInstance() {
		// The instance is opened right after it is created, so callers receive a handle whose
		// database is already open.
		if (mDBInstance == null) {
			mDBInstance = new UserInfoDB(Application.getInstance()
					.getApplicationContext());
			mDBInstance.open();
		}
		return mDBInstance;
	}

	/**
	 * init
	 */
	private UserInfoDB(Context context) {
		mContenxt = context;
	}

	public static int count = 0;

	/**
	 * open db
	 * 
	 * @return this instance
	 * @throws SQLException
	 */
	private UserInfoDB open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContenxt);
		mDatabase = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * close db
	 */
	public void close() {
		// Closing the helper closes mDatabase, but mDbHelper stays set, so a later call reopens
		// the database through checkAndOpenDB.
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	/**
	 * check db, if db is closed we open it again.
	 */
	private void checkAndOpenDB() {
		// Relies on open having run; getInstance makes sure of that before handing out the
		// instance.
		if (!mDatabase.isOpen()) {
			mDatabase = mDbHelper.getWritableDatabase();
		}
	}

	/**
	 * add data to db, replacing an existing row and making the user the default
	 * 
	 * @param user
	 * @return always true
	 */
	public boolean add(User user) {
		checkAndOpenDB();
		// An existing row is removed and inserted fresh rather than updated, so its default flag
		// is null until setDefaultUser below sets it.
		if (!isUserExists(user.getId())) {
			mDatabase.insert(TABLE_NAME, null, userToCV(user));
		} else {
			delete(user);
			mDatabase.insert(TABLE_NAME, null, userToCV(user));
		}

		SLog.d("setDefaultUser : UserInfoDB add set " + user.getId()
				+ "default user");

		setDefaultUser(user.getId());

		return true;
	}

	/**
	 * update
	 * 
	 * @param user
	 */
	public void update(User user) {
		// Users without an auth token are not written, and an id with no row changes nothing,
		// because this only updates and never inserts.
		if (user == null || user.getAuthToken() == null) {
			return;
		}

		checkAndOpenDB();
		String where = USER_ID + "=?";
		mDatabase.update(TABLE_NAME, userToCV(user), where,
				new String[] { user.getId() });

		SLog.d("setDefaultUser : UserInfoDB update set " + user.getId()
				+ "default user");

		setDefaultUser(user.getId());
	}

	/**
	 * Same write as update, but the default flag of every row is left as it was.
	 */
	public void updateNotSetDefault(User user) {
		if (user == null || user.getAuthToken() == null) {
			return;
		}

		checkAndOpenDB();
		String where = USER_ID + "=?";
		mDatabase.update(TABLE_NAME, userToCV(user), where,
				new String[] { user.getId() });
	}

	/**
	 * delete
	 * 
	 * @param userId
	 */
	private void deleteById(String userId) {
		checkAndOpenDB();
		String where = USER_ID + "=?";
		mDatabase.delete(TABLE_NAME, where, new String[] { userId });
	}

	public void delete(User user) {
		checkAndOpenDB();
		String where = USER_ID + "=?";
		mDatabase.delete(TABLE_NAME, where, new String[] { user.getId() });
	}

	/**
	 * get UserList
	 * 
	 * @return all legal users
	 */
	public List<User> getUserList() {
		List<User> userList = new ArrayList<User>();
		checkAndOpenDB();
		// Reads every row. Rows that fail isLeagleUser are skipped, and rows that cannot be
		// deserialized are also deleted by GetUserFromCursor while this cursor is still open.
		Cursor cursor = mDatabase.query(TABLE_NAME, null, null, null, null,
				null, null, null);
		if (cursor == null) {
			return userList;
		}
		cursor.moveToFirst();
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
		}

		for (int i = 0; i < count; i++) {
			User user = GetUserFromCursor(cursor);
			if (isLeagleUser(user))
				userList.add(user);
			cursor.moveToNext();
		}

		cursor.close();
		return userList;
	}

	/**
	 * judge user exist
	 * 
	 * @param userid
	 * @return true if exactly one row has this id
	 */
	public boolean isUserExists(String userid) {
		checkAndOpenDB();
		Cursor cursor = mDatabase.query(TABLE_NAME, null, USER_ID + "=?",
				new String[] { userid }, null, null, null, null);
		if (cursor == null) {
			return false;
		}
		cursor.moveToFirst();
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
		}

		// USER_ID is the primary key, so count is 0 or 1 here.
		if (count != 1) {
			cursor.close();
			return false;
		} else {
			cursor.close();

			return true;
		}
	}

	/**
	 * get user by user id
	 * 
	 * @param userid
	 * @return the user, or null
	 */
	public User getUserById(String userid) {
		checkAndOpenDB();
		Cursor cursor = mDatabase.query(TABLE_NAME, null, USER_ID + "=?",
				new String[] { userid }, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		cursor.moveToFirst();
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
		}

		User user = null;
		if (count != 1) {
			cursor.close();
		} else {

			user = GetUserFromCursor(cursor);

			cursor.close();
		}
		return user;
	}

	/**
	 * read the user of the current cursor row; a row that cannot be read is deleted
	 * 
	 * @param cursor
	 * @return the user, or null
	 */
	private User GetUserFromCursor(Cursor cursor) {
		User user = null;
		String userId = null;
		int columnid = 0;
		int columnusername = 0;
		String productSeriString = null;
		String defaultuser = null;

		// These index lookups sit outside the try, so a missing column throws to the caller
		// instead of deleting the row.
		int defaultuserColumnIndex = cursor
				.getColumnIndexOrThrow(DEFAULT_USER);

		columnid = cursor.getColumnIndexOrThrow(USER_ID);
		columnusername = cursor.getColumnIndexOrThrow(USER_SERI_STRING);
		try {
			productSeriString = cursor.getString(columnusername);
			userId = cursor.getString(columnid);
			// Empty decoded data gives null here, and the setDefaultUser call below then throws
			// NullPointerException, which the catch treats like any other unreadable row.
			user = (User) getObjectFromBytes(productSeriString);
			defaultuser = cursor.getString(defaultuserColumnIndex);

			if ("true".equals(defaultuser)) {
				user.setDefaultUser(true);
			} else {
				user.setDefaultUser(false);
			}

		} catch (Exception e) {
			// Any failure deletes the row if its id was already read; the returned user is null
			// when deserialization failed.
			SLog.e(e.toString(), e);
			if (userId != null) {
				deleteById(userId);
			}
		}
		return user;
	}

	// -----------------------------(private)class-------------------------------

	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			SLog.d(CREATE_USER_TABLE);

			db.execSQL(CREATE_USER_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrades recreate an empty table and do not migrate old rows.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	/**
	 * to ContentValues
	 * 
	 * @param user
	 * @return the values, or null
	 */
	private ContentValues userToCV(User user) {
		if (user == null) {
			return null;
		}
		ContentValues v = new ContentValues();
		v.put(USER_ID, user.getId());
		v.put(USER_EMAIL, user.getEmail());
		String userSeriString = null;

		userSeriString = getUserSeriString(user);

		v.put(USER_SERI_STRING, userSeriString);
		// Stores the write time as the text of epoch milliseconds.
		v.put(TIME, String.valueOf(System.currentTimeMillis()));
		return v;
	}

	/**
	 * userToString
	 * 
	 * @param user
	 * @return the serialized user in Base64
	 */
	private static String getUserSeriString(User user) {
		// Serialization errors are only logged; the Base64 of whatever bytes were written before
		// the failure is still returned and stored.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(user);
			oos.close();
		} catch (IOException ex) {
			SLog.e(ex.toString(), ex);
		}

		String productBase64 = new String(
				Base64.encodeBase64(baos.toByteArray()));
		return productBase64;
	}

	/**
	 * stringToUser
	 * 
	 * @param productSeriString
	 * @return the user, or null for empty data
	 * @throws Exception
	 */
	private static Object getObjectFromBytes(String productSeriString)
			throws Exception {
		// Data that is empty after decoding yields null rather than a stream error; a stored
		// object that is not a User throws ClassCastException to GetUserFromCursor.
		byte[] data = Base64.decodeBase64(productSeriString.getBytes());
		if (data == null || data.length == 0) {
			return null;
		}
		ByteArrayInputStream bi = new ByteArrayInputStream(data);
		ObjectInputStream oi = new ObjectInputStream(bi);
		User user = (User) oi.readObject();
		return user;
	}

	/**
	 * get default user
	 * 
	 * @return the default user, or null
	 */
	public User getDefaultUser() {
		StackInfoUtil.printStack("TAG");
		User user = null;
		checkAndOpenDB();
		// Matches the literal 'true' written by setDefaultUser; only the first matching row is
		// read.
		Cursor cursor = mDatabase.query(TABLE_NAME, null, DEFAULT_USER
				+ "=" + "'true'", null, null, null, null, null);
		
		if (cursor != null) {
			cursor.moveToFirst();

		} else {
			return null;
		}
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
		}

		if (count > 0) {
			user = GetUserFromCursor(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}

		if (user != null) {
			InitObject initobject = user.getInitObject();
			if (initobject != null) {
				TipsContainer tipsContainer = initobject.getTipsContainer();
				if (tipsContainer != null) {
					// Tips are cleared on every load, so the returned user never carries stored
					// tips.
					tipsContainer.setTips(null);
				}
			}
			if (!isLeagleUser(user)) {
				user = null;
			}
			if (user != null) { // 更新草稿箱数量
				// The drafts count comes from DraftUtil on each call, not from the serialized
				// object.
				int num = DraftUtil.getDraftCount(user.getId());
				user.setDrafts(String.valueOf(num));
			}
		}

		return user;
	}

	/**
	 * A user qualifies only if the auth token, email and id are all non-null; getUserList and
	 * getDefaultUser drop users that fail this check.
	 */
	private boolean isLeagleUser(User user) {
		if (user == null || user.getAuthToken() == null
				|| user.getEmail() == null || user.getId() == null) {
			return false;
		}
		return true;
	}

	/**
	 * set default user
	 * 
	 * @param userId
	 */
	public synchronized void setDefaultUser(String userId) {
		checkAndOpenDB();
		// Both flag updates share one transaction; if either throws, setTransactionSuccessful is
		// skipped, endTransaction rolls both back, and the error is only logged.
		mDatabase.beginTransaction();
		try {

			String sql = "update " + TABLE_NAME + " set " + DEFAULT_USER
					+ "=" + "'true'" + " where " + USER_ID + "=?";
			mDatabase.execSQL(sql, new Object[] { userId });

			String sql2 = "update " + TABLE_NAME + " set " + DEFAULT_USER
					+ "=" + "'false'" + " where " + USER_ID + "<>?";
			mDatabase.execSQL(sql2, new Object[] { userId });
			mDatabase.setTransactionSuccessful();
		} catch (Exception t) {
			SLog.e(t.toString(), t);
		} finally {
			mDatabase.endTransaction();
		}
	}

}
