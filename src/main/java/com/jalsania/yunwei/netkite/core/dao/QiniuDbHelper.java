/*
 * Creates the table the first time the database is opened. It works with the application context,
 * so no activity passed in is held.
 */
package com.jalsania.yunwei.netkite.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the reports that could not be sent: table qiniueventdata, one row per report,
 * keyed by its time.
 */
public class QiniuDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "qiniu_netkite.db";
    private static final int DB_VERSION = 1;

    public QiniuDbHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time is UNIQUE, so two reports created in the same millisecond cannot both be stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS qiniueventdata (app_version TEXT, name TEXT, qiNiuData TEXT, "
                + "sdk_imei TEXT, sdk_version TEXT, tag TEXT, time INTEGER UNIQUE, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so unsent reports stored under the old version are
        // lost.
        db.execSQL("DROP TABLE IF EXISTS qiniueventdata");
        onCreate(db);
    }
}
