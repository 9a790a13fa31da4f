/*
 * Keeps the menu_detail table as a full copy of one menu list: insert wipes the table and rewrites
 * it, and queryAll reads it back. Order survives because rows get rising AUTOINCREMENT _id values
 * in list order, and queryAll sorts by _id. Both methods use the shared AppDbOpenHelper.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.MenuDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the desktop tool menu.
 */
public class MenuDetailDaoHelper {

    private static final MenuDetailDaoHelper INSTANCE = new MenuDetailDaoHelper();

    public static MenuDetailDaoHelper getInstance() {
        return INSTANCE;
    }

    private MenuDetailDaoHelper() {
    }

    /**
     * Replaces the stored menu with list, keeping its order.
     */
    public void insert(List<MenuDetail> list) {
        SQLiteDatabase db = AppDbOpenHelper.getInstance().getWritableDatabase();
        // The delete and the inserts share one transaction, so a failure part way rolls back the
        // delete too and leaves the old menu in place.
        db.beginTransaction();
        try {
            // Clears every row, so an empty list leaves an empty menu. A null list throws at the
            // loop below, and the transaction then rolls the delete back.
            db.delete(AppDbOpenHelper.T_MENU_DETAIL, null, null);
            for (MenuDetail menu : list) {
                ContentValues values = new ContentValues();
                values.put("name", menu.getName());
                values.put("tool_type", menu.getToolType());
                values.put("is_title", menu.getIsTitle());
                values.put("imgsrc", menu.getImgsrc());
                values.put("tasksrc", menu.getTasksrc());
                values.put("tool_index", menu.getToolIndex());
                values.put("second_tool", menu.getSecondTool());
                // _id is left out so SQLite assigns it. With AUTOINCREMENT the ids keep rising
                // across rewrites and are not reused.
                db.insert(AppDbOpenHelper.T_MENU_DETAIL, null, values);
            }
            // Without this mark, endTransaction rolls back everything, the delete included.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored menu in its order.
     */
    public ArrayList<MenuDetail> queryAll() {
        ArrayList<MenuDetail> list = new ArrayList<>();
        SQLiteDatabase db = AppDbOpenHelper.getInstance().getReadableDatabase();
        // Sorting by _id returns the order of the list last passed to insert; for example, three
        // items stored as _id 7, 8 and 9 come back in that order.
        try (Cursor c = db.query(AppDbOpenHelper.T_MENU_DETAIL, new String[]{"name", "tool_type", "is_title", "imgsrc",
                "tasksrc", "tool_index", "second_tool"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                MenuDetail menu = new MenuDetail();
                menu.setName(c.getString(0));
                menu.setToolType(c.getLong(1));
                menu.setIsTitle(c.getInt(2));
                menu.setImgsrc(c.getString(3));
                menu.setTasksrc(c.getString(4));
                menu.setToolIndex(c.getInt(5));
                menu.setSecondTool(c.getString(6));
                list.add(menu);
            }
        }
        return list;
    }
}
