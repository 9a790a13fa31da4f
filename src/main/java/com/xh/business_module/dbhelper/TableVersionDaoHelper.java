/*
 * Keeps one data_version number per name in the table_version table. getTableVersion reads that
 * number and gives 0 when no row exists. tabVersionChange writes it as an insert-or-replace on the
 * table_name key.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.TableVersion;

/**
 * Data versions of locally cached data, one row per page/desktop id.
 */
public class TableVersionDaoHelper {

    private static final TableVersionDaoHelper INSTANCE = new TableVersionDaoHelper();

    public static TableVersionDaoHelper getInstance() {
        return INSTANCE;
    }

    private TableVersionDaoHelper() {
    }

    /**
     * The stored version of tableName; version 0 when none is stored.
     */
    public TableVersion getTableVersion(String tableName) {
        SQLiteDatabase db = AppDbOpenHelper.getInstance().getReadableDatabase();
        try (Cursor c = db.query(AppDbOpenHelper.T_TABLE_VERSION, new String[]{"data_version"},
                "table_name = ?", new String[]{String.valueOf(tableName)}, null, null, null)) {
            // A name that was never written reads as version 0, not null.
            long version = c.moveToFirst() ? c.getLong(0) : 0L;
            return new TableVersion(tableName, version);
        }
    }

    public void tabVersionChange(String tableName, long dataVersion) {
        ContentValues values = new ContentValues();
        // This method and getTableVersion both pass the name through String.valueOf, so a null
        // name is written and looked up as the same text.
        values.put("table_name", String.valueOf(tableName));
        values.put("data_version", dataVersion);
        // The table_name key makes this replace the old version, keeping one row per name.
        AppDbOpenHelper.getInstance().getWritableDatabase()
                .insertWithOnConflict(AppDbOpenHelper.T_TABLE_VERSION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
