/*
 * Reads and writes rows of the class_detail table through the shared AppDbOpenHelper, mapping each
 * row to a ClassDetail and back. The queries select COLUMNS and hand the cursor to read, which
 * takes values by position. Writes go through toValues, which puts the same four columns. The
 * singleton keeps no state of its own.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.ClassDetail;

import java.util.ArrayList;

/**
 * The teacher's classes and groups in the local database.
 */
public class ClassDetailDaoHelper {

    /**
     * read takes indexes 0 to 3 in this order, so adding or moving a column needs the same change
     * there.
     */
    private static final String[] COLUMNS = {"class_id", "class_name", "class_type", "member_num"};

    private static final ClassDetailDaoHelper INSTANCE = new ClassDetailDaoHelper();

    public static ClassDetailDaoHelper getInstance() {
        return INSTANCE;
    }

    private ClassDetailDaoHelper() {
    }

    /**
     * @param onlyTeachClass true: only the classes the teacher is bound to (administrative and added
     *                       classes, types 0 and 3); false: every class and group
     */
    public ArrayList<ClassDetail> queryClassList(boolean onlyTeachClass) {
        // A null selection and null args make db.query return every row; otherwise the two
        // placeholders are filled with 0 and 3.
        String selection = onlyTeachClass ? "class_type IN (?, ?)" : null;
        String[] args = onlyTeachClass ? new String[]{"0", "3"} : null;
        ArrayList<ClassDetail> list = new ArrayList<>();
        SQLiteDatabase db = AppDbOpenHelper.getInstance().getReadableDatabase();
        // class_id is an INTEGER PRIMARY KEY and so is the rowid itself, which means this sorts by
        // class id ascending.
        try (Cursor c = db.query(AppDbOpenHelper.T_CLASS_DETAIL, COLUMNS, selection, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    /**
     * null when the class is not stored.
     */
    public ClassDetail queryClassDetailById(long classId) {
        SQLiteDatabase db = AppDbOpenHelper.getInstance().getReadableDatabase();
        try (Cursor c = db.query(AppDbOpenHelper.T_CLASS_DETAIL, COLUMNS, "class_id = ?",
                new String[]{String.valueOf(classId)}, null, null, null)) {
            // class_id is the key, so there is at most one row; moveToFirst is false on an empty
            // cursor, giving null.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    /**
     * Stores the class, replacing a stored one with the same id.
     */
    public void insert(ClassDetail classDetail) {
        // CONFLICT_REPLACE deletes a row with the same class_id before inserting, so insert also
        // works as an upsert.
        AppDbOpenHelper.getInstance().getWritableDatabase().insertWithOnConflict(AppDbOpenHelper.T_CLASS_DETAIL,
                null, toValues(classDetail), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(ClassDetail classDetail) {
        // Unlike insert, this changes nothing when no row has this id.
        AppDbOpenHelper.getInstance().getWritableDatabase().update(AppDbOpenHelper.T_CLASS_DETAIL,
                toValues(classDetail), "class_id = ?", new String[]{String.valueOf(classDetail.getClassId())});
    }

    public void deleteClassById(long classId) {
        AppDbOpenHelper.getInstance().getWritableDatabase().delete(AppDbOpenHelper.T_CLASS_DETAIL,
                "class_id = ?", new String[]{String.valueOf(classId)});
    }

    private static ContentValues toValues(ClassDetail classDetail) {
        ContentValues values = new ContentValues();
        values.put("class_id", classDetail.getClassId());
        values.put("class_name", classDetail.getClassName());
        values.put("class_type", classDetail.getClassType());
        values.put("member_num", classDetail.getMemberNum());
        return values;
    }

    private static ClassDetail read(Cursor c) {
        ClassDetail detail = new ClassDetail();
        detail.setClassId(c.getLong(0));
        detail.setClassName(c.getString(1));
        detail.setClassType(c.getInt(2));
        detail.setMemberNum(c.getInt(3));
        return detail;
    }
}
