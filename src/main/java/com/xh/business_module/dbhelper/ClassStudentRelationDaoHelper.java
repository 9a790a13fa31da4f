/*
 * Keeps the class_student_relation table, with one row per class-and-student pair plus an operate
 * value, mapped to ClassStudentRelation. Both list queries go through the private query, which
 * reads by position in COLUMNS and returns rows in rowid order. Writes replace on the (class_id,
 * stu_id) key. Deletes take either one pair or a whole class.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.ClassStudentRelation;

import java.util.ArrayList;

/**
 * Which students belong to which class or group, in the local database.
 */
public class ClassStudentRelationDaoHelper {

    private static final String[] COLUMNS = {"class_id", "stu_id", "operate"};

    private static final ClassStudentRelationDaoHelper INSTANCE = new ClassStudentRelationDaoHelper();

    public static ClassStudentRelationDaoHelper getInstance() {
        return INSTANCE;
    }

    private ClassStudentRelationDaoHelper() {
    }

    /**
     * Returns an empty list, never null, when the class has no rows.
     */
    public ArrayList<ClassStudentRelation> queryList(long classId) {
        return query("class_id = ?", new String[]{String.valueOf(classId)});
    }

    public ArrayList<ClassStudentRelation> queryAll() {
        return query(null, null);
    }

    /**
     * The key is the pair, so inserting a stored pair again only overwrites its operate value.
     */
    public void insertItem(ClassStudentRelation relation) {
        ContentValues values = new ContentValues();
        values.put("class_id", relation.getClassId());
        values.put("stu_id", relation.getStuId());
        values.put("operate", relation.getOperate());
        AppDbOpenHelper.getInstance().getWritableDatabase().insertWithOnConflict(
                AppDbOpenHelper.T_CLASS_STUDENT_RELATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteItem(ClassStudentRelation relation) {
        AppDbOpenHelper.getInstance().getWritableDatabase().delete(AppDbOpenHelper.T_CLASS_STUDENT_RELATION,
                "class_id = ? AND stu_id = ?",
                new String[]{String.valueOf(relation.getClassId()), String.valueOf(relation.getStuId())});
    }

    /**
     * Only this table is touched; the class_detail row stays until
     * ClassDetailDaoHelper.deleteClassById removes it.
     */
    public void deleteClassRelationByClassId(long classId) {
        AppDbOpenHelper.getInstance().getWritableDatabase().delete(AppDbOpenHelper.T_CLASS_STUDENT_RELATION,
                "class_id = ?", new String[]{String.valueOf(classId)});
    }

    private ArrayList<ClassStudentRelation> query(String selection, String[] args) {
        ArrayList<ClassStudentRelation> list = new ArrayList<>();
        SQLiteDatabase db = AppDbOpenHelper.getInstance().getReadableDatabase();
        // With a composite key the table keeps a separate rowid, so the order is insertion order.
        // A replaced pair moves to the end because replace deletes the old row and inserts a new
        // one.
        try (Cursor c = db.query(AppDbOpenHelper.T_CLASS_STUDENT_RELATION, COLUMNS, selection, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                ClassStudentRelation relation = new ClassStudentRelation();
                relation.setClassId(c.getLong(0));
                relation.setStuId(c.getLong(1));
                relation.setOperate(c.getInt(2));
                list.add(relation);
            }
        }
        return list;
    }
}
