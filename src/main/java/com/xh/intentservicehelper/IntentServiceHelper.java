/*
 * Runs store jobs on one daemon worker thread, so callers return at once and jobs run one at a
 * time in the order they were submitted. The start-page job parses the json and writes the role,
 * the classes with their member relations and the students. On a full set it prunes rows that are
 * missing, then records the new version. The viewer job adds one user id to a task's
 * comma-separated viewer list and announces the updated task.
 */
package com.xh.intentservicehelper;

import com.xh.business_module.classroomconfig.UserVipConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles bulky server data off the main thread, one job after another.
 */
public class IntentServiceHelper {

    private static final String TAG = "IntentServiceHelper";

    private static final IntentServiceHelper INSTANCE = new IntentServiceHelper();

    public static IntentServiceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The daemon flag keeps this thread from holding the process open. The single thread means
     * jobs submitted here never overlap.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "IntentServiceHelper");
        thread.setDaemon(true);
        return thread;
    });

    private IntentServiceHelper() {
    }

    /**
     * Stores the teacher start data (json of /api/v4/app/tea/start): the special role, the
     * teacher's classes with their students, the students, and the data version under tableName.
     * dataVersion is the version the request asked from (0: the full data set, which also drops the
     * stored classes and students it no longer has).
     */
    public void startDoHandleTeacherStartPageService(final String json, final long dataVersion, final String tableName) {
        worker.execute(() -> {
            try {
                handleTeacherStartPage(json, dataVersion, tableName);
            } catch (Exception e) {
                HLog.e(TAG, "start data not stored: " + e);
            }
        });
    }

    /**
     * A student finished watching a courseware video task: the student joins the task's viewers
     * in the local store and the task's row is refreshed.
     */
    public void startTeacherDoHandCwpReadService(final String taskId, final long userId) {
        worker.execute(() -> {
            com.xh.business_module.db.TaskDetail task =
                    com.xh.business_module.dbhelper.TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
            if (task == null) {
                return;
            }
            // The LinkedHashSet drops repeated ids and keeps first-seen order. For example, stored
            // "5,9" plus user 12 becomes "5,9,12" with a count of 3.
            java.util.LinkedHashSet<String> viewers = new java.util.LinkedHashSet<>();
            String viewedIds = task.getViewedIds();
            if (viewedIds != null && !viewedIds.isEmpty()) {
                viewers.addAll(java.util.Arrays.asList(viewedIds.split(",")));
            }
            // add returns false when the id is already listed. The task is then left unchanged and
            // no refresh message is sent.
            if (!viewers.add(String.valueOf(userId))) {
                return;
            }
            task.setViewedIds(String.join(",", viewers));
            // The count is the number of distinct ids, so repeated ids in the stored string are
            // counted once.
            task.setViewedNum(viewers.size());
            com.xh.business_module.dbhelper.TaskDetailDaoHelper.getInstance().updateTaskDetail(task);
            com.xh.common.util.ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", task);
        });
    }

    private void handleTeacherStartPage(String json, long dataVersion, String tableName) {
        // A null parse result or a missing data object ends the job before anything is written,
        // including the role and the version.
        TeacherStartBean bean = GsonUtil.fromJson(TeacherStartBean.class, json);
        if (bean == null || bean.data == null) {
            return;
        }
        UserVipConfig.getInstance().setUserRole(bean.data.specialRole);
        int classCount = 0;
        List<Long> classIds = new ArrayList<>();
        if (bean.data.classes != null) {
            for (StartClass startClass : bean.data.classes) {
                ClassDetail classDetail = new ClassDetail();
                classDetail.setClassId(startClass.classId);
                classDetail.setClassName(startClass.className);
                classDetail.setClassType(startClass.classType);
                // A class without a stuIds list is stored with 0 members.
                classDetail.setMemberNum(startClass.stuIds == null ? 0 : startClass.stuIds.size());
                ClassDetailDaoHelper.getInstance().insert(classDetail);
                classIds.add(startClass.classId);
                // The class's members are replaced by the server's list.
                ClassStudentRelationDaoHelper.getInstance().deleteClassRelationByClassId(startClass.classId);
                // The relations were deleted just above, so a class with no stuIds list keeps no
                // members at all.
                if (startClass.stuIds != null) {
                    for (Long stuId : startClass.stuIds) {
                        ClassStudentRelation relation = new ClassStudentRelation();
                        relation.setClassId(startClass.classId);
                        relation.setStuId(stuId);
                        ClassStudentRelationDaoHelper.getInstance().insertItem(relation);
                    }
                }
                classCount++;
            }
        }
        List<Long> userIds = new ArrayList<>();
        if (bean.data.users != null) {
            for (StartUser user : bean.data.users) {
                Student student = new Student();
                student.setUserId(user.userId);
                student.setUserName(user.userName);
                student.setLetters(user.letters);
                student.setSchoolClassNames(user.schoolClassNames);
                student.setAttentioned(user.attentioned);
                student.setAttentionDays(user.attentionDays);
                StudentDaoHelper.getInstance().insert(student);
                userIds.add(user.userId);
            }
        }
        // Only version 0 marks a full set. For any other version nothing is pruned, because rows
        // absent from an incremental set may simply be unchanged.
        if (dataVersion == 0) {
            // A full data set: stored classes and students missing from it were removed on the server.
            for (ClassDetail stored : ClassDetailDaoHelper.getInstance().queryClassList(false)) {
                // A stored class not in this response loses its row and its member relations. The
                // relations of kept classes were already replaced above.
                if (!classIds.contains(stored.getClassId())) {
                    ClassDetailDaoHelper.getInstance().deleteClassById(stored.getClassId());
                    ClassStudentRelationDaoHelper.getInstance().deleteClassRelationByClassId(stored.getClassId());
                }
            }
            // Students are matched only against this response's users list. With version 0, a
            // student missing from users is deleted even if a kept class still lists that id in
            // stuIds.
            for (Student stored : StudentDaoHelper.getInstance().queryAllStudentList()) {
                if (!userIds.contains(stored.getUserId())) {
                    StudentDaoHelper.getInstance().deleteStudentById(stored.getUserId());
                }
            }
        }
        // Written after all other writes. If an exception stops the job earlier, the stored
        // version does not advance, and the next request asks from the old one.
        TableVersionDaoHelper.getInstance().tabVersionChange(tableName, bean.data.t);
        HLog.d(TAG, "start data stored from version " + dataVersion + ": " + classCount + " classes, version " + bean.data.t);
    }

    /**
     * Top-level shape the response json is parsed into. Only its data object is read.
     */
    static class TeacherStartBean {
        private StartData data;
    }

    static class StartData {
        private int specialRole;
        private List<StartClass> classes;
        // the students of those classes (asked with isNeedUsers=1)
        private List<StartUser> users;
        // server time of this data set: the version the next request asks from
        private long t;
    }

    static class StartUser {
        private long userId;
        private String userName;
        private String letters;
        private String schoolClassNames;
        private boolean attentioned;
        private long attentionDays;
    }

    static class StartClass {
        private long classId;
        private String className;
        private int classType;
        /**
         * Ids of the class's students. When absent, the class is stored with 0 members and no
         * relations.
         */
        private List<Long> stuIds;
    }
}
