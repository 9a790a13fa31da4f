/*
 * Maps rows of the student table to Student objects and back through the shared AppDbOpenHelper.
 * Reads select COLUMNS and pass the cursor to read, which takes values by position. The boolean
 * attentioned is stored as 1 or 0 and read back as true only for 1. Inserts replace on user_id,
 * while updateStudentAttention changes only the two follow columns of a stored row.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.Student;

import java.util.ArrayList;

/**
 * The students of the teacher's classes in the local database.
 */
public class StudentDaoHelper {

    /**
     * read takes these by indexes 0 to 5, so any change here needs the same change there.
     */
    private static final String[] COLUMNS = {"user_id", "user_name", "letters", "school_class_names",
            "attentioned", "attention_days"};

    private static final StudentDaoHelper INSTANCE = new StudentDaoHelper();

    public static StudentDaoHelper getInstance() {
        return INSTANCE;
    }

    private StudentDaoHelper() {
    }

    public ArrayList<Student> queryAllStudentList() {
        ArrayList<Student> list = new ArrayList<>();
        SQLiteDatabase db = AppDbOpenHelper.getInstance().getReadableDatabase();
        // user_id is an INTEGER PRIMARY KEY and so is the rowid, which means the list comes sorted
        // by user id ascending.
        try (Cursor c = db.query(AppDbOpenHelper.T_STUDENT, COLUMNS, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    /**
     * null when the student is not stored.
     */
    public Student queryStudentByStudentId(long userId) {
        SQLiteDatabase db = AppDbOpenHelper.getInstance().getReadableDatabase();
        try (Cursor c = db.query(AppDbOpenHelper.T_STUDENT, COLUMNS, "user_id = ?",
                new String[]{String.valueOf(userId)}, null, null, null)) {
            // user_id is the key, so there is at most one row; an empty cursor gives null.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    /**
     * Stores the student, replacing a stored one with the same id.
     */
    public void insert(Student student) {
        ContentValues values = new ContentValues();
        values.put("user_id", student.getUserId());
        values.put("user_name", student.getUserName());
        values.put("letters", student.getLetters());
        values.put("school_class_names", student.getSchoolClassNames());
        // Stored as 1 or 0; read maps 1 to true and any other value to false.
        values.put("attentioned", student.getAttentioned() ? 1 : 0);
        values.put("attention_days", student.getAttentionDays());
        AppDbOpenHelper.getInstance().getWritableDatabase().insertWithOnConflict(AppDbOpenHelper.T_STUDENT,
                null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Follows (status true) or stops following the student; a new follow starts at day 1.
     */
    public void updateStudentAttention(long userId, boolean status) {
        ContentValues values = new ContentValues();
        values.put("attentioned", status ? 1 : 0);
        // Both columns change together. Following sets days to 1, so a student at 5 days who is
        // unfollowed and then followed again restarts at 1; unfollowing sets 0.
        values.put("attention_days", status ? 1 : 0);
        // Touches no row when the student is not stored; nothing is inserted.
        AppDbOpenHelper.getInstance().getWritableDatabase().update(AppDbOpenHelper.T_STUDENT, values,
                "user_id = ?", new String[]{String.valueOf(userId)});
    }

    public void deleteStudentById(long userId) {
        AppDbOpenHelper.getInstance().getWritableDatabase().delete(AppDbOpenHelper.T_STUDENT,
                "user_id = ?", new String[]{String.valueOf(userId)});
    }

    private static Student read(Cursor c) {
        Student student = new Student();
        student.setUserId(c.getLong(0));
        student.setUserName(c.getString(1));
        student.setLetters(c.getString(2));
        student.setSchoolClassNames(c.getString(3));
        student.setAttentioned(c.getInt(4) == 1);
        student.setAttentionDays(c.getLong(5));
        return student;
    }
}
