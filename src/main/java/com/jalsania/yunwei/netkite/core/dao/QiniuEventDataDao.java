/*
 * Stores monitoring events in the SQLite table "qiniueventdata" behind a lazily created singleton.
 * The constructor hands a QiniuDbHelper to DbManager.initializeInstance, so getInstance must run
 * before anything here calls DbManager.getInstance. Each public method pairs one openDatabase with
 * one closeDatabase around its work. All of them are synchronized on the single instance, so
 * database calls made through it run one at a time. Deletes match rows by their "time" column.
 */
package com.jalsania.yunwei.netkite.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuEventData;
import com.jalsania.yunwei.netkite.util.NetkiteLog;

import java.util.ArrayList;
import java.util.List;

public class QiniuEventDataDao {
    private static QiniuEventDataDao single = null;

    // 静态工厂方法
    public static synchronized QiniuEventDataDao getInstance(Context context) {
        if (single == null) {
            single = new QiniuEventDataDao(context);
        }
        return single;
    }

    private QiniuEventDataDao(Context context) {
        QiniuDbHelper helper = new QiniuDbHelper(context);
        DbManager.initializeInstance(helper);
    }

    public synchronized void add(QiniuEventData qiniuEventData) {
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        insert(qiniuEventData, database);
        DbManager.getInstance().closeDatabase();
    }

    /**
     * This does not open or close the database itself, so callers must pass one already opened.
     * Table insert returns -1 on failure, which is only logged, so add and addList never report a
     * failed row.
     */
    private synchronized void insert(QiniuEventData qiniuEventData, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("app_version", qiniuEventData.getAppVersion());
        values.put("name", qiniuEventData.getName());
        values.put("qiNiuData", qiniuEventData.getQiNiuData());
        values.put("sdk_imei", qiniuEventData.getSdk_imei());
        values.put("sdk_version", qiniuEventData.getSdkVersion());
        values.put("tag", qiniuEventData.getTag());
        values.put("time", qiniuEventData.getTime());
        values.put("type", qiniuEventData.getType());
        long rowId = database.insert("qiniueventdata", null, values);
        NetkiteLog.d("add " + rowId);
        if (rowId == -1) {
            NetkiteLog.e("不用管这个报错：SQLiteConstraintException");
        }
        values.clear();
    }


    /**
     * One open and close wraps the whole loop rather than each row; an empty list just opens and
     * closes the database.
     */
    public synchronized void addList(List<QiniuEventData> qiniuEventDatas) {
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        for (QiniuEventData qiniuEventData : qiniuEventDatas) {
            insert(qiniuEventData, database);
        }
        DbManager.getInstance().closeDatabase();
    }

    public synchronized void delete(QiniuEventData qiniuEventData) {
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        // Every row whose time equals the event's time is removed, so two events recorded in the
        // same millisecond are deleted together.
        int delete = database.delete("qiniueventdata", "time=?", new String[]{String.valueOf(qiniuEventData.getTime())});
        DbManager.getInstance().closeDatabase();
        NetkiteLog.d("delete " + delete);
    }

    public synchronized void deleteList(List<QiniuEventData> qiniuEventDatas) {
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        for (QiniuEventData qiniuEventData : qiniuEventDatas) {
            int delete = database.delete("qiniueventdata", "time=?", new String[]{String.valueOf(qiniuEventData.getTime())});
            NetkiteLog.d("delete " + delete);
        }
        DbManager.getInstance().closeDatabase();
    }

    // 删除三天前的缓存数据
    public synchronized void deleteOverTimeData() {
        // 259200000 ms = 3 × 24 × 60 × 60 × 1000, which is three days. With now = 300000000 the
        // cutoff is 40800000, and only rows with an earlier time are deleted.
        long t = System.currentTimeMillis() - 259200000L;
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        int delete = database.delete("qiniueventdata", "time<?", new String[]{String.valueOf(t)});
        DbManager.getInstance().closeDatabase();
        NetkiteLog.d("deleteOverTimeData " + delete);
    }

    public synchronized List<QiniuEventData> queryForAllByUpdateTime() {
        List<QiniuEventData> qiniuEventDatas = new ArrayList<>();
        SQLiteDatabase database = DbManager.getInstance().openDatabase();
        String[] columns = {"app_version", "name", "qiNiuData", "sdk_imei", "sdk_version", "tag", "time", "type"};
        String orderBy = "time asc";
        // There is no selection, so every row is returned in ascending time order; the cursor is
        // closed before the database is released.
        Cursor cursor = database.query("qiniueventdata", columns, null, null, null, null, orderBy);
        while (cursor.moveToNext()) {
            QiniuEventData qiniuEventData = new QiniuEventData();
            // Cursor indexes follow the columns array order, so reordering one means reordering
            // the other.
            qiniuEventData.setAppVersion(cursor.getString(0));
            qiniuEventData.setName(cursor.getString(1));
            qiniuEventData.setQiNiuData(cursor.getString(2));
            qiniuEventData.setSdk_imei(cursor.getString(3));
            qiniuEventData.setSdkVersion(cursor.getString(4));
            qiniuEventData.setTag(cursor.getString(5));
            // Time is read as a long so it stays numeric, matching the "time=?" and "time<?"
            // comparisons in the delete methods.
            qiniuEventData.setTime(cursor.getLong(6));
            qiniuEventData.setType(cursor.getString(7));
            qiniuEventDatas.add(qiniuEventData);
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();

        NetkiteLog.d("queryForAllByUpdateTime " + qiniuEventDatas);
        return qiniuEventDatas;
    }

}
