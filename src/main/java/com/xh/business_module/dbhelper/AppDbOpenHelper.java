/*
 * Opens one SQLite file shared by the DAO helpers in this package, through a lazily built
 * process-wide instance. onCreate makes five tables the first time the file is created. Other
 * helpers add their own tables later with CREATE TABLE IF NOT EXISTS on the same database. The
 * table-name constants are package-private so those helpers can share them. onUpgrade does
 * nothing, so raising DB_VERSION by itself leaves the existing tables as they are.
 */
package com.xh.business_module.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xh.common.util.Utils;

/**
 * The app's local database: one file, one helper for all DAO helpers.
 */
public class AppDbOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "teacher_app.db";
    /**
     * Stays 1 while onUpgrade is empty; a higher value would call onUpgrade and change no table.
     */
    private static final int DB_VERSION = 1;

    static final String T_TABLE_VERSION = "table_version";
    static final String T_MENU_DETAIL = "menu_detail";
    static final String T_CLASS_DETAIL = "class_detail";
    static final String T_CLASS_STUDENT_RELATION = "class_student_relation";
    static final String T_STUDENT = "student";

    /**
     * volatile so that the double-checked lock in getInstance sees a fully built helper from any
     * thread.
     */
    private static volatile AppDbOpenHelper instance;

    public static AppDbOpenHelper getInstance() {
        if (instance == null) {
            synchronized (AppDbOpenHelper.class) {
                // The second null check stops two threads that both passed the first check from
                // building two helpers.
                if (instance == null) {
                    instance = new AppDbOpenHelper(Utils.getContext());
                }
            }
        }
        return instance;
    }

    private AppDbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table_name key lets TableVersionDaoHelper's replace-insert keep one row per name.
        db.execSQL("CREATE TABLE " + T_TABLE_VERSION + " (table_name TEXT PRIMARY KEY, data_version INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + T_MENU_DETAIL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, tool_type INTEGER,"
                + " is_title INTEGER, imgsrc TEXT, tasksrc TEXT, tool_index INTEGER, second_tool TEXT)");
        db.execSQL("CREATE TABLE " + T_CLASS_DETAIL + " (class_id INTEGER PRIMARY KEY, class_name TEXT, class_type INTEGER,"
                + " member_num INTEGER)");
        // The composite key lets a student appear once in each class; a replace-insert of the same
        // pair overwrites only operate.
        db.execSQL("CREATE TABLE " + T_CLASS_STUDENT_RELATION + " (class_id INTEGER NOT NULL, stu_id INTEGER NOT NULL,"
                + " operate INTEGER, PRIMARY KEY (class_id, stu_id))");
        db.execSQL("CREATE TABLE " + T_STUDENT + " (user_id INTEGER PRIMARY KEY, user_name TEXT, letters TEXT,"
                + " school_class_names TEXT, attentioned INTEGER, attention_days INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 so far
    }
}
