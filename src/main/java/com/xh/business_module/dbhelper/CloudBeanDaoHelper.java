/*
 * Stores cloud courseware task timers in a cloud_bean_detail table that this class creates on
 * first use, not in AppDbOpenHelper.onCreate. db() runs CREATE TABLE IF NOT EXISTS once per
 * process and then returns the shared writable database. insert is the only operation.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.CloudBeanDetailEntity;

/**
 * Timers of the cloud courseware tasks on the class desktop in the local database.
 */
public class CloudBeanDaoHelper {

    private static final String T_CLOUD_BEAN = "cloud_bean_detail";

    private static final CloudBeanDaoHelper INSTANCE = new CloudBeanDaoHelper();
    /**
     * Set after the first create. If two threads race, both run the IF NOT EXISTS statement, which
     * leaves the table as it is.
     */
    private volatile boolean tableReady;

    public static CloudBeanDaoHelper getInstance() {
        return INSTANCE;
    }

    private CloudBeanDaoHelper() {
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = AppDbOpenHelper.getInstance().getWritableDatabase();
        if (!tableReady) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_CLOUD_BEAN + " (task_id TEXT PRIMARY KEY, start_time INTEGER,"
                    + " duration INTEGER)");
            tableReady = true;
        }
        return db;
    }

    /** Stores the timer, replacing the task's earlier one. */
    public void insert(CloudBeanDetailEntity entity) {
        ContentValues values = new ContentValues();
        values.put("task_id", entity.getTaskId());
        values.put("start_time", entity.getStartTime());
        values.put("duration", entity.getDuration());
        // task_id is the key, so a second timer for the same task replaces the first.
        db().insertWithOnConflict(T_CLOUD_BEAN, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
