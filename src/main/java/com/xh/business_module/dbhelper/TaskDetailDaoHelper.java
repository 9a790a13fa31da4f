package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.common.util.GsonUtil;
import com.xh.responsebean.DragSortResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of the classroom desktops in the local database: the whole task as JSON, plus the
 * columns the lists are selected and ordered by. Virtual sign-in (-1) and sign-out (-2) tasks are
 * kept too but left out of the lists.
 */
public class TaskDetailDaoHelper {

    static final String T_TASK_DETAIL = "task_detail";
    private static final int SIGN_IN_VIRTUAL = -1;
    private static final int SIGN_OUT_VIRTUAL = -2;
    private static final int TYPE_PPT = 8;
    private static final int TYPE_AI_ASSISTANT = 30;
    /** Task status of a material the students can't open until the teacher unlocks it. */
    private static final int STATUS_LOCKED = 2;
    /** Index at which a task counts as pinned to the top. */
    private static final int TOP_INDEX = 1000;

    private static final String REAL = " AND task_type >= 0";
    private static final String PINNED_FIRST = "(CASE WHEN idx >= " + TOP_INDEX + " THEN idx ELSE 0 END) DESC, ";

    private static final TaskDetailDaoHelper INSTANCE = new TaskDetailDaoHelper();
    private volatile boolean tableReady;

    public static TaskDetailDaoHelper getInstance() {
        return INSTANCE;
    }

    private TaskDetailDaoHelper() {
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = AppDbOpenHelper.getInstance().getWritableDatabase();
        if (!tableReady) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + T_TASK_DETAIL + " (task_id TEXT PRIMARY KEY, desktop_id TEXT,"
                    + " task_type INTEGER, idx INTEGER, create_time INTEGER, only_teacher_see INTEGER, task_status INTEGER,"
                    + " json TEXT NOT NULL)");
            tableReady = true;
        }
        return db;
    }

    /**
     * Stores the tasks, replacing stored ones with the same id. A null list stores nothing.
     */
    public void insert(List<TaskDetail> tasks) {
        if (tasks == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (TaskDetail task : tasks) {
                insert(task);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insert(TaskDetail task) {
        if (task == null || task.getTaskId() == null) {
            return;
        }
        db().insertWithOnConflict(T_TASK_DETAIL, null, toValues(task), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes the task over the stored one with its id; stores it when there is none.
     */
    public void updateTaskDetail(TaskDetail task) {
        insert(task);
    }

    public TaskDetail queryTaskDetailById(String taskId) {
        List<TaskDetail> list = query("task_id = ?", new String[]{String.valueOf(taskId)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteTaskByTaskId(String taskId) {
        db().delete(T_TASK_DETAIL, "task_id = ?", new String[]{String.valueOf(taskId)});
    }

    public void deleteTasks(List<String> taskIds) {
        if (taskIds == null) {
            return;
        }
        for (String taskId : taskIds) {
            deleteTaskByTaskId(taskId);
        }
    }

    public void deleteTaskByDeskTopId(String desktopId) {
        db().delete(T_TASK_DETAIL, "desktop_id = ?", new String[]{String.valueOf(desktopId)});
    }

    /**
     * The desktop's tasks by their sort index; desc reverses the order (the prepare desktop's
     * "newest last" switch).
     */
    public ArrayList<TaskDetail> queryAllTaskListByOrder(String desktopId, boolean desc) {
        return query("desktop_id = ?" + REAL, new String[]{String.valueOf(desktopId)},
                desc ? "idx DESC, create_time DESC" : "idx ASC, create_time ASC");
    }

    public ArrayList<TaskDetail> queryAllTaskListAsc(String desktopId) {
        return queryAllTaskListByOrder(desktopId, false);
    }

    /**
     * Like queryAllTaskListAsc, with the tasks only the teacher sees.
     */
    public ArrayList<TaskDetail> queryAllTaskListAscAndOnlyTeaSee(String desktopId) {
        return query("desktop_id = ? AND only_teacher_see = 1" + REAL, new String[]{String.valueOf(desktopId)},
                "idx ASC, create_time ASC");
    }

    /**
     * The class desktop's order: pinned tasks first (highest index first), then newest first.
     */
    public ArrayList<TaskDetail> queryAllTaskByDescCreateTime(String desktopId) {
        return query("desktop_id = ?" + REAL, new String[]{String.valueOf(desktopId)},
                PINNED_FIRST + "create_time DESC");
    }

    public ArrayList<TaskDetail> queryAllTaskByDescCreateTimeExcludeAI(String desktopId) {
        return query("desktop_id = ? AND task_type != " + TYPE_AI_ASSISTANT + REAL,
                new String[]{String.valueOf(desktopId)}, PINNED_FIRST + "create_time DESC");
    }

    /**
     * What a student sees of the desktop: the tasks not kept for the teacher only.
     */
    public ArrayList<TaskDetail> queryAllTaskByDescCreateTimeByStudent(String desktopId) {
        return query("desktop_id = ? AND only_teacher_see = 0" + REAL, new String[]{String.valueOf(desktopId)},
                PINNED_FIRST + "create_time DESC");
    }

    /**
     * The student-visible material tasks of the desktop, newest first.
     */
    public ArrayList<TaskDetail> queryMaterialTaskByDescCreateTime(String desktopId) {
        ArrayList<TaskDetail> list = new ArrayList<>();
        for (TaskDetail task : queryAllTaskByDescCreateTimeByStudent(desktopId)) {
            if (DeskTopTaskHelper.isMaterial((int) task.getTaskType())) {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * The prepare desktop's tasks, in the order the prepare desktop shows them, for sending to the
     * given class desktop (the current classroom's); empty for another class desktop.
     */
    public ArrayList<TaskDetail> queryPrepareDesktopList(String beginDesktopId) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        if (beginDesktopId == null || !beginDesktopId.equals(config.getBeginClassRoomDeskTopId())) {
            return new ArrayList<>();
        }
        return queryAllTaskListByOrder(config.getPrepareClassRoomDeskTopId(), false);
    }

    public TaskDetail queryVirtualSignInTask(String desktopId) {
        return virtual(desktopId, SIGN_IN_VIRTUAL);
    }

    public TaskDetail queryVirtualSignOutTask(String desktopId) {
        return virtual(desktopId, SIGN_OUT_VIRTUAL);
    }

    private TaskDetail virtual(String desktopId, int type) {
        List<TaskDetail> list = query("desktop_id = ? AND task_type = ?",
                new String[]{String.valueOf(desktopId), String.valueOf(type)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Takes the indexes the server gave after a drag sort.
     */
    public void updateIndex(List<DragSortResponse.TaskIndex> indexes) {
        if (indexes == null) {
            return;
        }
        for (DragSortResponse.TaskIndex one : indexes) {
            TaskDetail task = queryTaskDetailById(one.getTaskId());
            if (task != null) {
                task.setIndex(one.getIndex());
                insert(task);
            }
        }
    }

    public void updateDeskTopDefaultByTaskId(String taskId, String defaultDesktopId, String defaultDesktopName) {
        TaskDetail task = queryTaskDetailById(taskId);
        if (task != null) {
            task.setDefaultDesktopId(defaultDesktopId);
            task.setDefaultDesktopName(defaultDesktopName);
            insert(task);
        }
    }

    /**
     * Whether the current class desktop holds a locked PPT, which stays locked for the students
     * after the teacher leaves unless it is unlocked.
     */
    public boolean hasTutorExitLockPptTask() {
        return hasExitLockPptTask(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
    }

    public boolean hasExitLockPptTask(String desktopId) {
        try (Cursor c = db().query(T_TASK_DETAIL, new String[]{"task_id"},
                "desktop_id = ? AND task_type = ? AND task_status = ?",
                new String[]{String.valueOf(desktopId), String.valueOf(TYPE_PPT), String.valueOf(STATUS_LOCKED)},
                null, null, null, "1")) {
            return c.moveToFirst();
        }
    }

    private ArrayList<TaskDetail> query(String selection, String[] args, String orderBy) {
        ArrayList<TaskDetail> list = new ArrayList<>();
        try (Cursor c = db().query(T_TASK_DETAIL, new String[]{"json"}, selection, args, null, null, orderBy)) {
            while (c.moveToNext()) {
                TaskDetail task = GsonUtil.fromJson(TaskDetail.class, c.getString(0));
                if (task != null) {
                    list.add(task);
                }
            }
        }
        return list;
    }

    private static ContentValues toValues(TaskDetail task) {
        ContentValues values = new ContentValues();
        values.put("task_id", task.getTaskId());
        values.put("desktop_id", task.getDesktopId());
        values.put("task_type", task.getTaskType());
        values.put("idx", task.getIndex());
        values.put("create_time", task.getCreateTime());
        values.put("only_teacher_see", task.isOnlyTeacherSee() ? 1 : 0);
        values.put("task_status", task.getTaskStatus());
        values.put("json", GsonUtil.toJsonStr(task));
        return values;
    }
}
