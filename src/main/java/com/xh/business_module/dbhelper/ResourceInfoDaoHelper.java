/*
 * Caches ResourceInfo entries in a resource_info table that this class creates on first use. Each
 * whole entry is stored as Gson JSON, next to the few columns used to select and order rows. Every
 * read goes through query, which fetches only the json column, sorted by download_time descending,
 * and parses each row back; rows that parse to null are dropped. Lookups by id, classroom and type
 * all share that path, and db() makes sure the table exists before any of them runs.
 */
package com.xh.business_module.dbhelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import android.content.ContentValues;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.common.util.GsonUtil;

import java.util.ArrayList;

/**
 * The downloaded resources in the local database (the whole entry as JSON), newest download
 * first.
 */
public class ResourceInfoDaoHelper {

    private static final String T_RESOURCE_INFO = "resource_info";
    /**
     * The type value that getPPtResource selects.
     */
    private static final int TYPE_PPT = 5;

    private static final ResourceInfoDaoHelper INSTANCE = new ResourceInfoDaoHelper();
    private volatile boolean tableReady;

    public static ResourceInfoDaoHelper getInstance() {
        return INSTANCE;
    }

    private ResourceInfoDaoHelper() {
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = AppDbOpenHelper.getInstance().getWritableDatabase();
        if (!tableReady) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_RESOURCE_INFO + " (source_id TEXT PRIMARY KEY, type INTEGER,"
                    + " classroom_id TEXT, download_time INTEGER, json TEXT NOT NULL)");
            tableReady = true;
        }
        return db;
    }

    /** Stores the resource, replacing a stored one with the same source id. */
    public void insert(ResourceInfo info) {
        // An entry without a source id can't fill the primary key, so it is skipped.
        if (info == null || info.getSourceId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("source_id", info.getSourceId());
        values.put("type", info.getType());
        values.put("classroom_id", info.getClassroomId());
        values.put("download_time", info.getDownloadTime());
        // The JSON holds the full object. Reads rebuild entries only from it, and the columns
        // above serve only for selecting and sorting.
        values.put("json", GsonUtil.toJsonStr(info));
        db().insertWithOnConflict(T_RESOURCE_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ResourceInfo getResourceById(String sourceId) {
        // String.valueOf passes a null id on as the text "null" instead of a null binding
        // argument.
        ArrayList<ResourceInfo> list = query("source_id = ?", new String[]{String.valueOf(sourceId)});
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteResourceById(String sourceId) {
        db().delete(T_RESOURCE_INFO, "source_id = ?", new String[]{String.valueOf(sourceId)});
    }

    public ArrayList<ResourceInfo> getAllResource() {
        return query(null, null);
    }

    /** The resources downloaded for the current classroom. */
    public ArrayList<ResourceInfo> getCourseResource() {
        // Reads the classroom id at call time, so the result follows whichever classroom is
        // current then.
        return query("classroom_id = ?", new String[]{String.valueOf(ClassRoomConfig.getInstance().getClassRoomId())});
    }

    public ArrayList<ResourceInfo> getPPtResource() {
        return query("type = ?", new String[]{String.valueOf(TYPE_PPT)});
    }

    private ArrayList<ResourceInfo> query(String selection, String[] args) {
        ArrayList<ResourceInfo> list = new ArrayList<>();
        // Newest download first; rows with equal download_time come back in no fixed order.
        try (Cursor c = db().query(T_RESOURCE_INFO, new String[]{"json"}, selection, args, null, null, "download_time DESC")) {
            while (c.moveToNext()) {
                ResourceInfo info = GsonUtil.fromJson(ResourceInfo.class, c.getString(0));
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }
}
