/*
 * initializeInstance must run before getInstance, which throws otherwise. Later calls to
 * initializeInstance keep the first helper. Every openDatabase call must be paired with exactly
 * one closeDatabase call.
 */
package com.jalsania.yunwei.netkite.core.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database connection shared by all users: openDatabase and closeDatabase count the users,
 * and the connection closes when the last one is done.
 */
public class DbManager {
    private static DbManager instance;
    private static SQLiteOpenHelper helper;
    private int openCounter;
    private SQLiteDatabase database;

    public static synchronized void initializeInstance(SQLiteOpenHelper dbHelper) {
        if (instance == null) {
            instance = new DbManager();
            helper = dbHelper;
        }
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DbManager.class.getSimpleName() + " is not initialized, call initializeInstance first");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        // Only the first user asks the helper for a writable database. Later users share the same
        // object until the count falls back to 0.
        if (openCounter == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        openCounter--;
        // The connection closes only when the last user leaves. A later openDatabase opens it
        // again through the helper.
        if (openCounter == 0) {
            database.close();
        }
    }
}
