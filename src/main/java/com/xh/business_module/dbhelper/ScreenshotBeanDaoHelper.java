/*
 * Stores screenshot records in a screenshot table keyed by a text id, with insert-or-replace
 * writes and single-row lookups. Unlike the singleton helpers, each newInstance call returns a new
 * object. db() runs CREATE TABLE IF NOT EXISTS on every call rather than once, because there is no
 * flag to remember that it already ran.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.ScreenshotBean;

/**
 * The screenshots asked for, in the local database (table made on first use).
 */
public class ScreenshotBeanDaoHelper {

    private static final String TABLE = "screenshot";

    public static ScreenshotBeanDaoHelper newInstance() {
        return new ScreenshotBeanDaoHelper();
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = AppDbOpenHelper.getInstance().getWritableDatabase();
        // Runs on each insert and query; IF NOT EXISTS makes the repeats leave the table
        // unchanged.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT PRIMARY KEY, type INTEGER, current_status INTEGER,"
                + " classroom_id TEXT, path TEXT)");
        return db;
    }

    public void insertOrReplaceData(ScreenshotBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("type", bean.getType());
        values.put("current_status", bean.getCurrentStatus());
        values.put("classroom_id", bean.getClassRoomId());
        values.put("path", bean.getPath());
        // The id key makes this an upsert: a bean with a stored id overwrites all four other
        // columns.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored screenshot with this id; null when none. */
    public ScreenshotBean query(String id) {
        try (Cursor c = db().query(TABLE, new String[]{"type", "current_status", "classroom_id", "path"},
                "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // id is not selected because the caller's argument already equals it. The bean is
            // built from the id and type, and the remaining fields are set afterwards.
            ScreenshotBean bean = new ScreenshotBean(id, c.getInt(0));
            bean.setCurrentStatus(c.getInt(1));
            bean.setClassRoomId(c.getString(2));
            bean.setPath(c.getString(3));
            return bean;
        }
    }
}
