/*
 * Runs at app start as a ContentProvider only to load the MSA native library, and records the
 * outcome in a static flag that isInited exposes. All data methods return null or 0.
 */
package com.garvobex.onesdk.common.oaid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.garvobex.onesdk.common.utils.LogUtil;

/**
 * Loads the MSA SDK 2.x native library when the app starts (a provider is created before the
 * Application). isInited tells whether it could be loaded. It serves no data.
 */
public class BtOaidProvider extends ContentProvider {
    private static final String MSA_LIBRARY = "msaoaidsec";
    /**
     * Volatile so threads that later call isInited see the value set in onCreate.
     */
    private static volatile boolean inited;

    public static boolean isInited() {
        return inited;
    }

    @Override
    public boolean onCreate() {
        try {
            System.loadLibrary(MSA_LIBRARY);
            inited = true;
        } catch (Throwable e) {
            LogUtil.p("BtOaidProvider load " + MSA_LIBRARY + " failed: " + e.getMessage());
            inited = false;
        }
        // Returns true even when loading failed, so the provider still counts as created.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
