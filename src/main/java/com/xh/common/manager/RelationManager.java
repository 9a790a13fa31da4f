package com.xh.common.manager;

import com.xh.commbean.ClassRoomStuListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The roster of the classroom the teacher is in: set by whoever loads the classroom's classes
 * and students (setTeaAllStudents), read by the in-class tools.
 */
public class RelationManager {

    private static final RelationManager INSTANCE = new RelationManager();

    public static RelationManager getInstance() {
        return INSTANCE;
    }

    private volatile ArrayList<ClassRoomStuListBean> teaAllStudents = new ArrayList<>();

    private RelationManager() {
    }

    /** Every student of the teacher's classes in this classroom, once each. */
    public ArrayList<ClassRoomStuListBean> getTeaAllStudents() {
        return teaAllStudents;
    }

    /** The student items of all the classroom's classes (the same students). */
    public ArrayList<ClassRoomStuListBean> getAllStudentClassItems() {
        return teaAllStudents;
    }

    public void setTeaAllStudents(List<ClassRoomStuListBean> students) {
        ArrayList<ClassRoomStuListBean> list = new ArrayList<>();
        if (students != null) {
            for (ClassRoomStuListBean bean : students) {
                if (!list.contains(bean)) {
                    list.add(bean);
                }
            }
        }
        teaAllStudents = list;
    }
}
