/*
 * Opens the blogemail.db SQLite database holding a user table and an email table. SQLiteOpenHelper
 * calls onCreate the first time the database is opened, which creates both tables. getInstance
 * lazily builds one shared helper bound to the application Context, so callers use the same helper
 * instead of each constructing their own.
 */
package com.galnorel.twisohu.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnorel.twisohu.system.Application;

public class EmailDBHelper extends SQLiteOpenHelper {
    private static final String DBName      = "blogemail.db";

    private static final String USER_ID                = "_id";
    private static final String USER_NICK              = "usernick";
    private static final String USER_ICON              = "usericon";  
    private static final String RECENT_EMAIL           = "recentemail"; 
    private static final String UPDATE_TIME            = "updatetime";
    private static final String NEW_NUM                = "newnum";
    private static final String USER_RESERVE           = "userreserve";
    
    private static final String EMAIL_ID               = "_id";
    private static final String EMAIL_TEXT             = "emailtext";
    private static final String EMAIL_TIME             = "emailtime";
    private static final String SEND_STATE             = "sendstate";
    private static final String IMG_URL               = "imgurl";
    private static final String CDN                    = "cdn";
    private static final String EMAIL_RESERVE          = "userreserve";
    
    private static final String USER_TABLE              = "usertable";
    private static final String EMAIL_TABLE             = "emailtable";  
    
    
    private static EmailDBHelper myself;
    
    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
     * the next open.
     */
    private static int    version         = 243;

    /**
     * 用户表建表语句，email表建表语句
     */
    private static String createUserSql = "create table if not exists usertable (_id TEXT primary key ASC , "
                                                + "usernick TEXT,"
                                                + "usericon TEXT, "
                                                + "recentemail TEXT, "
                                                + "updatetime TEXT, "
                                                + "newnum INTEGER, "
                                                + "userreserve TEXT"
                                                + ");";
    
    /**
     * Uses the same column names as the constants above; its last column is also named
     * userreserve, matching EMAIL_RESERVE.
     */
    private static String createEmailSql = "create table if not exists emailtable (_id TEXT primary key ASC , "
                                                + "emailtext TEXT,"
                                                + "emailtime INTEGER, "
                                                + "sendstate TEXT, "
                                                + "imgurl TEXT, "
                                                + "cdn TEXT, "
                                                + "userreserve TEXT"
                                                + ");";
    
    

    public EmailDBHelper(Context context) {
        super(context, DBName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Both statements run inside the transaction SQLiteOpenHelper opens for onCreate, so if
        // either fails neither table is kept.
        db.execSQL(createUserSql);
        db.execSQL(createEmailSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * synchronized keeps two threads from each creating a helper on first use; the application
     * Context avoids holding on to an Activity.
     */
    public static synchronized EmailDBHelper getInstance() {

        if (myself == null) {
            myself = new EmailDBHelper(Application.getInstance().getApplicationContext());
        }
        return myself;
    }
}
